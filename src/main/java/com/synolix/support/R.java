package com.synolix.support;

public final class R {
    private R() {}

    public static final class string {
        public static int app_name = 0x7f090001;
        private string() {}
    }

    public static final class drawable {
        public static int ic_notif_chat = 0x7f040007;
        public static int ic_launcher_foreground = 0x7f040006;
        private drawable() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f080000;
        private mipmap() {}
    }

    public static final class color {
        public static int ic_launcher_bg = 0x7f020004;
        private color() {}
    }

    public static final class style {
        public static int Theme_SynolixSupport = 0x7f0a0008;
        private style() {}
    }
}
