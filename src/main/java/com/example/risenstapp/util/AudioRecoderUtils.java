/*
 * Records microphone audio as AMR narrowband into the app's external voice folder, reporting level
 * and elapsed time while recording. startRecord creates and starts one MediaRecorder, then begins
 * a main-thread loop that calls onUpdate every SPACE milliseconds. stopRecord stops and releases
 * the recorder, calls onStop with the file path and returns the length. mMediaRecorder is the
 * shared state: a non-null value means recording, and both the loop and the public methods check
 * it.
 */
package com.example.risenstapp.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.example.basiclibery.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 录音（AMR），按住开始、松开结束；录音中定时回调音量分贝与已录时长
 */
public class AudioRecoderUtils {
    private static final String TAG = "AudioRecoderUtils";
    /** 音量刷新间隔 */
    private static final int SPACE = 100;

    public interface OnAudioStatusUpdateListener {
        /**
         * @param db   当前音量分贝
         * @param time 已录时长（毫秒）
         */
        void onUpdate(double db, long time);

        /**
         * @param filePath 录音文件路径
         */
        void onStop(String filePath);
    }

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaRecorder mMediaRecorder;
    private String filePath;
    private long startTime;
    private OnAudioStatusUpdateListener audioStatusUpdateListener;

    /**
     * updateMicStatus reschedules this runnable itself, and releaseRecorder removes pending runs
     * to stop the loop.
     */
    private final Runnable mUpdateMicStatusTimer = new Runnable() {
        public void run() {
            updateMicStatus();
        }
    };

    public AudioRecoderUtils(Context context) {
        this.mContext = context;
    }

    public void setOnAudioStatusUpdateListener(OnAudioStatusUpdateListener listener) {
        this.audioStatusUpdateListener = listener;
    }

    /**
     * 开始录音，文件存到应用外部目录 voice/ 下
     */
    public void startRecord() {
        // A second start while recording is ignored, and the first file is kept.
        if (mMediaRecorder != null) {
            return;
        }
        File dir = new File(mContext.getExternalFilesDir(null), "voice");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        filePath = new File(dir, new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + ".mp3")
                .getAbsolutePath();
        try {
            mMediaRecorder = new MediaRecorder();
            // MediaRecorder requires this order of source, format, encoder, output file, prepare
            // and start. A different order throws IllegalStateException, which is caught below.
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mMediaRecorder.setOutputFile(filePath);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            // startTime is taken after start, so the reported durations exclude setup time.
            startTime = SystemClock.elapsedRealtime();
            updateMicStatus();
        } catch (IOException | RuntimeException e) {
            LogUtil.e(TAG, "录音失败 " + e);
            releaseRecorder();
        }
    }

    /**
     * 停止录音，回调 onStop(文件路径)
     *
     * @return 录音时长（毫秒），未在录音时为 0
     */
    public long stopRecord() {
        if (mMediaRecorder == null) {
            return 0L;
        }
        // The end time is taken before stop, so any delay inside stop is not counted.
        long endTime = SystemClock.elapsedRealtime();
        try {
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            // 录音太短时 stop 会抛异常
            LogUtil.e(TAG, "stop " + e);
        }
        // Release also cancels the level loop before onStop is delivered.
        releaseRecorder();
        if (audioStatusUpdateListener != null) {
            audioStatusUpdateListener.onStop(filePath);
        }
        // Both times come from elapsedRealtime, which wall-clock changes do not affect. A start at
        // 10,000 and a stop at 13,500 give 3500 ms.
        return endTime - startTime;
    }

    private void releaseRecorder() {
        mHandler.removeCallbacks(mUpdateMicStatusTimer);
        if (mMediaRecorder != null) {
            try {
                // reset comes before release. Any exception is printed, and the field is still
                // cleared below.
                mMediaRecorder.reset();
                mMediaRecorder.release();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            mMediaRecorder = null;
        }
    }

    private void updateMicStatus() {
        if (mMediaRecorder == null) {
            return;
        }
        double ratio = 0;
        try {
            // getMaxAmplitude gives the peak since the previous call, up to 32767.
            ratio = (double) mMediaRecorder.getMaxAmplitude();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // Converts to decibels relative to an amplitude of 1: 1000 gives 60. Values of 1 or less
        // give 0, which avoids the log of zero.
        double db = ratio > 1 ? 20 * Math.log10(ratio) : 0;
        if (audioStatusUpdateListener != null) {
            audioStatusUpdateListener.onUpdate(db, SystemClock.elapsedRealtime() - startTime);
        }
        // Reschedules the loop, which ends once mMediaRecorder is null or releaseRecorder removes
        // the callback.
        mHandler.postDelayed(mUpdateMicStatusTimer, SPACE);
    }
}
