/*
 * Runs the gesture lock screen in one of two modes chosen once in onCreate. With no saved pattern
 * hash, it asks the user to draw a pattern twice and saves it; otherwise it checks each drawn
 * pattern against the saved hash. LockPatternView reports each finished drawing to
 * onPatternDetected, which routes it to onSetPattern or onCheckPattern. Both either end the screen
 * with setResult and finish, or call showWrong, which freezes input and schedules clearRunnable to
 * reset the view after CLEAR_DELAY. The saved hash, the lock flag and the error count all live in
 * ShareUtils, so the error count survives leaving and reopening this screen.
 */
package com.lorvinia.gesturelock.unlock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvinia.gesturelock.R;

import java.util.List;

/**
 * 手势密码：未设置时（布局 frist_activity）绘制两次一致即保存；已设置时（布局 main）绘制解锁。
 * 结果码 1 为解锁/设置成功，0 为放弃或多次输错（调用方据此退出）
 */
public class MainActivity extends Activity implements LockPatternView.OnPatternListener, View.OnClickListener {

    /** 至少连接的点数 */
    private static final int MIN_CELLS = 4;

    /** 解锁允许的输错次数 */
    private static final int MAX_ERRORS = 5;

    /** 错误图案保留显示的时长 */
    private static final long CLEAR_DELAY = 1000;

    private LockPatternView lockPatternView;

    private TextView titleText;

    /**
     * True when no pattern hash is stored. It is fixed for the activity's lifetime and decides
     * both the layout and how each drawn pattern is handled.
     */
    private boolean settingMode;

    /** 设置模式下第一次绘制的图案摘要 */
    private String firstPattern;

    private final Handler handler = new Handler();

    /**
     * Posted by showWrong to undo the Wrong display and re-enable input. Paths that start a new
     * drawing, reset the screen or destroy it remove it first, so a stale post cannot clear a
     * pattern being drawn.
     */
    private final Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            lockPatternView.clearPattern();
            lockPatternView.enableInput();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TextUtils.isEmpty covers both the "" default from ShareUtils.getPattern and a null
        // value.
        settingMode = TextUtils.isEmpty(ShareUtils.getPattern(this));
        if (settingMode) {
            setContentView(R.layout.frist_activity);
            Button replse = (Button) findViewById(R.id.replse);
            replse.setOnClickListener(this);
        } else {
            setContentView(R.layout.main);
            Button button = (Button) findViewById(R.id.button);
            button.setOnClickListener(this);
        }
        // Both layouts must provide title_text and lpv_lock, because they are looked up after the
        // branch.
        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(settingMode ? R.string.tsqhzndssmm : R.string.tsqsrssmm);
        lockPatternView = (LockPatternView) findViewById(R.id.lpv_lock);
        lockPatternView.setOnPatternListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.replse) {
            // 重新设置：丢弃第一次绘制的图案
            firstPattern = null;
            // Cancel any pending reset before clearing by hand, so it cannot fire later on the
            // fresh pattern.
            handler.removeCallbacks(clearRunnable);
            lockPatternView.clearPattern();
            lockPatternView.enableInput();
            titleText.setText(R.string.tsqhzndssmm);
        } else if (v.getId() == R.id.button) {
            confirmExit();
        }
    }

    /** 确认后放弃解锁，调用方按结果码 0 退出 */
    private void confirmExit() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.ts)
                .setMessage(R.string.tsqdtc)
                .setPositiveButton(R.string.tsqd, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        setResult(0);
                        finish();
                    }
                })
                .setNegativeButton(R.string.tsqx, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void onBackPressed() {
        // Back counts as giving up and returns the same result code 0 as the exit dialog.
        setResult(0);
        super.onBackPressed();
    }

    @Override
    public void onPatternStart() {
        // A new drawing started during the error display cancels the delayed reset, so it does not
        // wipe the new stroke.
        handler.removeCallbacks(clearRunnable);
    }

    @Override
    public void onPatternCleared() {
        handler.removeCallbacks(clearRunnable);
    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        if (settingMode) {
            onSetPattern(pattern);
        } else {
            onCheckPattern(pattern);
        }
    }

    private void onSetPattern(List<LockPatternView.Cell> pattern) {
        // Short patterns are rejected without touching firstPattern, so in the confirm step a
        // short drawing keeps the first one. For example, 3 cells against MIN_CELLS 4 only shows
        // the message.
        if (pattern.size() < MIN_CELLS) {
            showWrong(getString(com.example.risenstapp.R.string.gesturelock_min_cells, MIN_CELLS));
            return;
        }
        String hash = LockPatternView.patternToHash(pattern);
        // The first valid drawing is stored and the view cleared at once, without the wrong
        // display. The second drawing must hash to the same string.
        if (firstPattern == null) {
            firstPattern = hash;
            titleText.setText(R.string.tszychzmm);
            lockPatternView.clearPattern();
        } else if (firstPattern.equals(hash)) {
            // The pattern is saved before setIsLock(true), which leaves the pattern key as it is.
            ShareUtils.setPattern(this, hash);
            ShareUtils.setIsLock(this, true);
            Toast.makeText(this, R.string.tsmmszcg, Toast.LENGTH_SHORT).show();
            setResult(1);
            finish();
        } else {
            // 两次不一致：从头再设
            firstPattern = null;
            showWrong(getString(R.string.tscxhz));
        }
    }

    private void onCheckPattern(List<LockPatternView.Cell> pattern) {
        // Compared as hashes; since settingMode was false, the saved value here is non-empty.
        if (LockPatternView.patternToHash(pattern).equals(ShareUtils.getPattern(this))) {
            // Success resets the persisted counter, so the next unlock starts with the full
            // MAX_ERRORS tries.
            ShareUtils.setErrorCount(this, 0);
            setResult(1);
            finish();
            return;
        }
        // The counter is stored before deciding, so closing the screen midway keeps the count.
        // Example: with 3 earlier errors this wrong try makes 4, remain is 1 and one try is shown
        // as left; the next wrong try gives remain 0.
        int errorCount = ShareUtils.getErrorCount(this) + 1;
        ShareUtils.setErrorCount(this, errorCount);
        int remain = MAX_ERRORS - errorCount;
        if (remain <= 0) {
            // 多次输错：关闭手势锁，调用方清除登录信息后重新登录
            ShareUtils.setIsLock(this, false);
            Toast.makeText(this, R.string.tsmmsrcw, Toast.LENGTH_SHORT).show();
            setResult(0);
            finish();
            return;
        }
        showWrong(getString(R.string.tsmmsrcw) + getString(R.string.tssrcs, remain));
    }

    private void showWrong(String message) {
        titleText.setText(message);
        // Input stays disabled until clearRunnable runs, so no drawing can be detected during the
        // CLEAR_DELAY window.
        lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        lockPatternView.disableInput();
        // Removing before posting means repeated errors keep a single pending reset, timed from
        // the latest one.
        handler.removeCallbacks(clearRunnable);
        handler.postDelayed(clearRunnable, CLEAR_DELAY);
    }

    @Override
    protected void onDestroy() {
        // Drop any pending reset so it does not run against the views after the activity is gone.
        handler.removeCallbacks(clearRunnable);
        super.onDestroy();
    }
}
