package com.dornenex.toolsutils;

public final class R {
    public static final class drawable {
        public static final int image_error_ic = 2131231396;
        public static final int image_loading_ic = 2131231397;
    }
}
