package com.dornenex.layout.widget.colorpickerview;

import android.graphics.Color;

import java.util.Locale;

/** A picked colour, as an int and as its hex code (AARRGGBB, without '#'). */
public class ColorEnvelope {
    private final int mColor;

    public ColorEnvelope(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }

    public String getHexCode() {
        return String.format(Locale.US, "%02X%02X%02X%02X",
                Color.alpha(mColor), Color.red(mColor), Color.green(mColor), Color.blue(mColor));
    }
}
