// Stand-in for the jiecao video player (fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard), in the
// form the app calls (a locally modified player; the served AAR lacks setAllControlsViewVisible
// and the static cannotChangeProgress / cannotChangePosition). Adds to JCVideoPlayer a thumbnail,
// a cover image, a loading spinner and a thin bottom progress bar.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

public class JCVideoPlayerStandard extends JCVideoPlayer {

    /** 为 true 时不能拖动进度条（对之后的所有播放器有效） */
    public static boolean cannotChangeProgress = false;
    /** 为 true 时不能在画面上滑动改变播放位置 */
    public static boolean cannotChangePosition = false;

    public ImageView thumbImageView;
    protected ImageView coverImageView;
    protected ProgressBar loadingProgressBar;
    protected ProgressBar bottomProgressBar;

    public JCVideoPlayerStandard(Context context) {
        this(context, null);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbImageView = new ImageView(context);
        thumbImageView.setId(R.id.thumb);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumbImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onStartClick();
            }
        });
        coverImageView = new ImageView(context);
        coverImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverImageView.setVisibility(INVISIBLE);
        loadingProgressBar = new ProgressBar(context);
        loadingProgressBar.setVisibility(INVISIBLE);
        bottomProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        bottomProgressBar.setMax(100);
        bottomProgressBar.setVisibility(INVISIBLE);

        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(coverImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(loadingProgressBar, new LayoutParams(dp(40), dp(40), Gravity.CENTER));
        addView(bottomProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, dp(2), Gravity.BOTTOM));
        addControls();
        setUiWithState(CURRENT_STATE_NORMAL);
    }

    /** 依次设置：顶栏、底栏、开始按钮、加载圈、缩略图、封面、底部细进度条 */
    public void setAllControlsVisible(int topCon, int bottomCon, int startBtn, int loadingPro,
                                      int thumbImg, int coverImg, int bottomPro) {
        topContainer.setVisibility(topCon);
        bottomContainer.setVisibility(bottomCon);
        startButton.setVisibility(startBtn);
        loadingProgressBar.setVisibility(loadingPro);
        thumbImageView.setVisibility(thumbImg);
        coverImageView.setVisibility(coverImg);
        bottomProgressBar.setVisibility(bottomPro);
    }

    /** 控制类控件（顶栏、底栏、加载圈、底部细进度条）统一设置；缩略图和开始按钮不变 */
    public void setAllControlsViewVisible(int visibility) {
        topContainer.setVisibility(visibility);
        bottomContainer.setVisibility(visibility);
        loadingProgressBar.setVisibility(visibility);
        bottomProgressBar.setVisibility(visibility);
    }

    @Override
    protected void setUiWithState(int state) {
        super.setUiWithState(state);
        if (thumbImageView == null) {
            // 父类构造期间调用，控件还没建好
            return;
        }
        switch (state) {
            case CURRENT_STATE_NORMAL:
            case CURRENT_STATE_ERROR:
                setAllControlsVisible(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
                break;
            // The spinner shows only while preparing; with no buffering state here, it does not
            // come back when playback stalls, as it does in the library.
            case CURRENT_STATE_PREPARING:
                setAllControlsVisible(VISIBLE, INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                break;
            case CURRENT_STATE_PLAYING:
            case CURRENT_STATE_PAUSE:
                // During play and pause the bars stay shown; the library hides them after a few
                // seconds, leaving the thin bottom bar, and brings them back on a tap.
                setAllControlsVisible(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE);
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                setAllControlsVisible(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean canSeek() {
        return !cannotChangeProgress && super.canSeek();
    }

    @Override
    protected boolean canChangePosition() {
        return !cannotChangePosition && super.canChangePosition();
    }

    @Override
    protected void onProgress(int percent) {
        bottomProgressBar.setProgress(percent);
    }
}
