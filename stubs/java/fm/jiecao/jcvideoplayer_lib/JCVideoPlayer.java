// Stand-in for the jiecao video player (fm.jiecao.jcvideoplayer_lib.JCVideoPlayer). The served AAR
// lacks members the app calls (the app was built against a modified player), so it is not used.
// A FrameLayout-based player on android.widget.VideoView: start button (play / pause), top bar with
// the title, bottom bar with time and seek bar, one fullscreen player on top of an activity's
// content (startFullscreen / backPress), and releaseAllVideos for the one playing now.
package fm.jiecao.jcvideoplayer_lib;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.lang.ref.WeakReference;
import java.util.Locale;

public abstract class JCVideoPlayer extends FrameLayout {

    private static final String TAG = "JCVideoPlayer";

    public static final int SCREEN_LAYOUT_NORMAL = 0;
    /**
     * Only the normal and fullscreen screen kinds are defined here; the library also has list and
     * tiny-window ones, and a buffering state among the play states.
     */
    public static final int SCREEN_WINDOW_FULLSCREEN = 2;

    protected static final int CURRENT_STATE_NORMAL = 0;
    protected static final int CURRENT_STATE_PREPARING = 1;
    protected static final int CURRENT_STATE_PLAYING = 2;
    protected static final int CURRENT_STATE_PAUSE = 5;
    protected static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    protected static final int CURRENT_STATE_ERROR = 7;

    /** 正在播放（或准备中）的播放器 */
    private static WeakReference<JCVideoPlayer> sCurrentPlayer;
    /** startFullscreen 加到界面上的全屏播放器 */
    private static WeakReference<JCVideoPlayer> sFullscreenPlayer;

    public ImageView startButton;
    protected VideoView videoView;
    protected LinearLayout topContainer;
    protected LinearLayout bottomContainer;
    protected TextView titleTextView;
    protected TextView currentTimeTextView;
    protected TextView totalTimeTextView;
    protected SeekBar progressBar;

    protected String url = "";
    protected int currentScreen = SCREEN_LAYOUT_NORMAL;
    protected int currentState = CURRENT_STATE_NORMAL;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private float downX;
    private int downPosition;
    private boolean seekingByDrag;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (currentState == CURRENT_STATE_PLAYING) {
                handler.postDelayed(this, 500);
            }
        }
    };

    public JCVideoPlayer(Context context) {
        this(context, null);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        topContainer = new LinearLayout(context);
        topContainer.setOrientation(LinearLayout.HORIZONTAL);
        topContainer.setPadding(dp(10), dp(6), dp(10), dp(6));
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setSingleLine(true);
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        topContainer.addView(titleTextView);

        bottomContainer = new LinearLayout(context);
        bottomContainer.setOrientation(LinearLayout.HORIZONTAL);
        bottomContainer.setGravity(Gravity.CENTER_VERTICAL);
        bottomContainer.setPadding(dp(10), dp(4), dp(10), dp(4));
        bottomContainer.setBackgroundColor(0x66000000);
        currentTimeTextView = makeTimeText(context);
        progressBar = new SeekBar(context);
        totalTimeTextView = makeTimeText(context);
        bottomContainer.addView(currentTimeTextView);
        bottomContainer.addView(progressBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bottomContainer.addView(totalTimeTextView);

        startButton = new ImageView(context);
        startButton.setId(R.id.start);
        startButton.setImageResource(android.R.drawable.ic_media_play);

        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This seeks on every change while the thumb is dragged; the library seeks once,
                // in onStopTrackingTouch, from the final progress.
                if (fromUser && canSeek()) {
                    videoView.seekTo((int) ((long) progress * videoView.getDuration() / 100));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onStartClick();
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (currentState == CURRENT_STATE_PREPARING) {
                    videoView.start();
                    setUiWithState(CURRENT_STATE_PLAYING);
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setUiWithState(CURRENT_STATE_AUTO_COMPLETE);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e(TAG, "play error " + what + "," + extra + " " + url);
                setUiWithState(CURRENT_STATE_ERROR);
                return true;
            }
        });
    }

    /** 子类加完自己的图层后调用：顶栏、底栏和开始按钮放在最上层 */
    protected void addControls() {
        addView(topContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        addView(bottomContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        addView(startButton, new LayoutParams(dp(48), dp(48), Gravity.CENTER));
    }

    /** 设置地址；objects[0] 是标题 */
    public void setUp(String url, int screen, Object... objects) {
        if (currentState != CURRENT_STATE_NORMAL) {
            release();
        }
        this.url = url == null ? "" : url;
        this.currentScreen = screen;
        titleTextView.setText(objects != null && objects.length > 0 && objects[0] != null ? objects[0].toString() : "");
        setUiWithState(CURRENT_STATE_NORMAL);
    }

    /** 点开始按钮：未播放则开始，播放中则暂停，暂停则继续 */
    protected void onStartClick() {
        // An empty address is only logged here, where the library shows a toast.
        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, "no url");
            return;
        }
        if (currentState == CURRENT_STATE_PLAYING) {
            videoView.pause();
            setUiWithState(CURRENT_STATE_PAUSE);
        } else if (currentState == CURRENT_STATE_PAUSE) {
            videoView.start();
            setUiWithState(CURRENT_STATE_PLAYING);
        } else if (currentState != CURRENT_STATE_PREPARING) {
            // Playback starts at once on any network; the library first asks in a dialog when the
            // device is not on Wi-Fi.
            startVideo();
        }
    }

    protected void startVideo() {
        JCVideoPlayer current = sCurrentPlayer == null ? null : sCurrentPlayer.get();
        if (current != null && current != this) {
            current.release();
        }
        sCurrentPlayer = new WeakReference<>(this);
        setUiWithState(CURRENT_STATE_PREPARING);
        videoView.setVideoURI(Uri.parse(url));
    }

    /** 停止并回到初始界面 */
    protected void release() {
        videoView.stopPlayback();
        setUiWithState(CURRENT_STATE_NORMAL);
        if (sCurrentPlayer != null && sCurrentPlayer.get() == this) {
            sCurrentPlayer = null;
        }
    }

    protected void setUiWithState(int state) {
        currentState = state;
        handler.removeCallbacks(progressTask);
        startButton.setImageResource(state == CURRENT_STATE_PLAYING
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        startButton.setVisibility(state == CURRENT_STATE_PREPARING ? INVISIBLE : VISIBLE);
        if (state == CURRENT_STATE_PLAYING) {
            handler.post(progressTask);
        } else if (state == CURRENT_STATE_NORMAL) {
            progressBar.setProgress(0);
            currentTimeTextView.setText(stringForTime(0));
            totalTimeTextView.setText(stringForTime(0));
        }
        progressBar.setEnabled(canSeek());
    }

    /** 是否允许拖动进度条 */
    protected boolean canSeek() {
        return currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE;
    }

    /** 是否允许在画面上横向滑动改变播放位置 */
    protected boolean canChangePosition() {
        return canSeek();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a horizontal drag is handled, in any screen kind, with no feedback until the finger
        // lifts; the library handles drags in fullscreen only, shows a progress dialog while
        // dragging, and turns vertical drags into volume or brightness changes.
        if (!canChangePosition() || videoView.getDuration() <= 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downPosition = videoView.getCurrentPosition();
                seekingByDrag = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > dp(20)) {
                    seekingByDrag = true;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (seekingByDrag && getWidth() > 0) {
                    int duration = videoView.getDuration();
                    int target = (int) (downPosition + (event.getX() - downX) * duration / getWidth());
                    videoView.seekTo(Math.max(0, Math.min(duration, target)));
                    updateProgress();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private void updateProgress() {
        int position = videoView.getCurrentPosition();
        int duration = videoView.getDuration();
        if (duration > 0) {
            progressBar.setProgress((int) ((long) position * 100 / duration));
        }
        currentTimeTextView.setText(stringForTime(position));
        totalTimeTextView.setText(stringForTime(Math.max(duration, 0)));
        onProgress(duration > 0 ? (int) ((long) position * 100 / duration) : 0);
    }

    /** 播放进度（百分比）变化时调用 */
    protected void onProgress(int percent) {
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(progressTask);
        super.onDetachedFromWindow();
    }

    /** 返回键：有全屏播放器则关闭它并返回 true */
    public static boolean backPress() {
        // No time guard here: the library ignores, returning false, a back press that comes right
        // after fullscreen was entered, and it restores the screen orientation when it leaves
        // fullscreen.
        JCVideoPlayer fullscreen = sFullscreenPlayer == null ? null : sFullscreenPlayer.get();
        if (fullscreen == null) {
            return false;
        }
        sFullscreenPlayer = null;
        fullscreen.release();
        ViewGroup parent = (ViewGroup) fullscreen.getParent();
        if (parent != null) {
            parent.removeView(fullscreen);
        }
        return true;
    }

    /** 停止正在播放的视频，并关闭全屏播放器 */
    public static void releaseAllVideos() {
        JCVideoPlayer current = sCurrentPlayer == null ? null : sCurrentPlayer.get();
        if (current != null) {
            current.release();
        }
        backPress();
    }

    /** 在 context 所在界面上盖一个全屏播放器并开始播放 */
    public static void startFullscreen(Context context, Class _class, String url, Object... objects) {
        Activity activity = scanForActivity(context);
        if (activity == null) {
            Log.e(TAG, "startFullscreen needs an Activity context");
            return;
        }
        // Unlike the library, this neither hides the action bar nor turns the activity to
        // landscape, and it starts playback by calling startVideo rather than by clicking the
        // start button.
        backPress();
        ViewGroup content = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
        try {
            JCVideoPlayer player = (JCVideoPlayer) _class.getConstructor(Context.class).newInstance(activity);
            content.addView(player, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            sFullscreenPlayer = new WeakReference<>(player);
            player.setUp(url, SCREEN_WINDOW_FULLSCREEN, objects);
            player.startVideo();
        } catch (Exception e) {
            Log.e(TAG, "startFullscreen failed", e);
        }
    }

    private static Activity scanForActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = context instanceof ContextWrapper ? ((ContextWrapper) context).getBaseContext() : null;
        }
        return null;
    }

    private TextView makeTimeText(Context context) {
        TextView tv = new TextView(context);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tv.setText(stringForTime(0));
        return tv;
    }

    protected int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private static String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
