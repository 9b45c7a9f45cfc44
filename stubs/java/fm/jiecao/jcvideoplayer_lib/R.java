// Stand-in for the R class of the jiecao video player library (fm.jiecao.jcvideoplayer_lib.R). The
// library's AAR is not used (it lacks members the app calls), so no aapt R exists for it. Only
// the ids the app compares against: the player's thumbnail and start button carry them.
package fm.jiecao.jcvideoplayer_lib;

import android.view.View;

public final class R {

    public static final class id {
        /** JCVideoPlayerStandard.thumbImageView */
        public static final int thumb = View.generateViewId();
        /** JCVideoPlayer.startButton */
        public static final int start = View.generateViewId();
    }
}
