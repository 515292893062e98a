package com.dalsalor.toolkit.window_tools;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int a_sdk_toolkit_window_background = 2131034302;
        public static final int a_sdk_toolkit_window_close = 2131034303;
        public static final int a_sdk_toolkit_window_expand = 2131034304;

        private drawable() {
        }
    }

    public static final class id {
        public static final int iv_expand = 2131100099;
        public static final int iv_close = 2131100096;
        public static final int layout_control_container = 2131100116;
        public static final int layout_game_container = 2131100117;

        private id() {
        }
    }

    public static final class layout {
        public static final int a_sdk_toolkit_float_window = 2131230826;

        private layout() {
        }
    }
}
