package com.dornenex.xin;

public final class R {

    public static final class array {
        public static final int logcat_filter_list = 0x7f030004;
    }

    public static final class color {
        public static final int black = 0x7f06002c;
        public static final int logcat_level_debug_color = 0x7f06010c;
        public static final int logcat_level_error_color = 0x7f06010d;
        public static final int logcat_level_info_color = 0x7f06010e;
        public static final int logcat_level_other_color = 0x7f06010f;
        public static final int logcat_level_verbose_color = 0x7f060110;
        public static final int logcat_level_warn_color = 0x7f060111;
        public static final int purple_200 = 0x7f060463;
        public static final int purple_500 = 0x7f060464;
        public static final int purple_700 = 0x7f060465;
        public static final int teal_200 = 0x7f060475;
        public static final int teal_700 = 0x7f060476;
        public static final int white = 0x7f060491;
    }

    public static final class id {
        public static final int dl_crash_drawer = 0x7f0900f1;
        public static final int iv_crash_info = 0x7f090171;
        public static final int iv_crash_restart = 0x7f090172;
        public static final int iv_crash_share = 0x7f090173;
        public static final int ll_crash_bar = 0x7f0901a1;
        public static final int ll_crash_info = 0x7f0901a2;
        public static final int tv_crash_info = 0x7f090834;
        public static final int tv_crash_message = 0x7f090835;
        public static final int tv_crash_title = 0x7f090836;
    }

    public static final class layout {
        public static final int crash_activity = 0x7f0c00fd;
    }

    public static final class string {
        public static final int app_name = 0x7f11002c;
    }

    public static final class style {
        public static final int FlutterRouteTheme = 0x7f120139;
        public static final int Theme_Xin = 0x7f1202d8;
    }

    public static final class xml {
        public static final int backup_rules = 0x7f140000;
        public static final int data_extraction_rules = 0x7f140001;
        public static final int file_paths = 0x7f140002;
    }
}
