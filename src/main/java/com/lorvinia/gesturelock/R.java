package com.lorvinia.gesturelock;

public final class R {
    private R(){}

    public static final class attr {
        private attr(){}

        public static final int aspect = 2130968621;

    }

    public static final class id {
        private id(){}

        public static final int button = 2131296387;

        public static final int lpv_lock = 2131296954;

        public static final int replse = 2131297081;

        public static final int title_text = 2131297275;

    }

    public static final class layout {
        private layout(){}

        public static final int frist_activity = 2131427492;

        public static final int main = 2131427630;

    }

    public static final class mipmap {
        private mipmap(){}

        public static final int ic_launcher = 2131558556;

        public static final int ic_launcher_round = 2131558557;

        public static final int indicator_code_lock_drag_direction_green_up_holo = 2131558825;

        public static final int indicator_code_lock_drag_direction_red_up_holo = 2131558826;

        public static final int indicator_code_lock_point_area_default_holo = 2131558827;

        public static final int indicator_code_lock_point_area_green_holo = 2131558828;

        public static final int indicator_code_lock_point_area_red_holo = 2131558829;

    }

    public static final class string {
        private string(){}

        public static final int app_name = 2131689509;

        public static final int lockscreen_access_pattern_cell_added = 2131689574;

        public static final int lockscreen_access_pattern_cleared = 2131689575;

        public static final int lockscreen_access_pattern_detected = 2131689576;

        public static final int lockscreen_access_pattern_start = 2131689577;

        public static final int ts = 2131689797;

        public static final int tsc = 2131689799;

        public static final int tscxhz = 2131689802;

        public static final int tskyhz = 2131689808;

        public static final int tsmmsrcw = 2131689810;

        public static final int tsmmszcg = 2131689811;

        public static final int tsqd = 2131689812;

        public static final int tsqdtc = 2131689813;

        public static final int tsqhzndssmm = 2131689814;

        public static final int tsqsrssmm = 2131689815;

        public static final int tsqx = 2131689816;

        public static final int tssrcs = 2131689821;

        public static final int tszychzmm = 2131689838;

    }

    public static final class styleable {
        private styleable(){}

        public static final int[] LockPatternView = { 2130968621 };

        public static final int LockPatternView_aspect = 0;

    }

}
