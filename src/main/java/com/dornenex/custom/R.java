package com.dornenex.custom;

public final class R {
    public static final class layout {
        public static final int fragment_custom_model_layout = 2131493184;
    }
}
