/*
 * Serves as its own InputFilter: filter builds the text as it would read after the edit and drops
 * the inserted characters unless the whole result matches mPattern. setInputRegex compiles the
 * pattern and adds this view to the filter array through addFilters, which keeps existing filters
 * and skips duplicates.
 */
package com.dornenex.layout.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.dornenex.layout.widget.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * EditText that only accepts input matching a regular expression (attribute inputRegex or
 * setInputRegex), and to which further input filters can be added.
 */
public class RegexEditText extends AppCompatEditText implements InputFilter {

    private Pattern mPattern;

    public RegexEditText(Context context) {
        this(context, null);
    }

    public RegexEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public RegexEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RegexEditText);
        String regex = a.getString(R.styleable.RegexEditText_inputRegex);
        a.recycle();
        if (regex != null) setInputRegex(regex);
    }

    /** Only text matching the expression can be typed, e.g. "[0-9]*". */
    public void setInputRegex(String regex) {
        // A null or empty expression leaves any earlier pattern in place; an invalid one makes
        // Pattern.compile throw.
        if (regex == null || regex.isEmpty()) return;
        mPattern = Pattern.compile(regex);
        addFilters(this);
    }

    public String getInputRegex() {
        return mPattern == null ? null : mPattern.pattern();
    }

    /** Adds filters to those already set (setFilters would replace them). */
    public void addFilters(InputFilter... filters) {
        if (filters == null) return;
        List<InputFilter> list = new ArrayList<>(Arrays.asList(getFilters()));
        for (InputFilter filter : filters) {
            // contains() stops this view from being added twice when setInputRegex is called
            // again; filter reads mPattern on each call, so a new pattern still takes effect.
            if (!list.contains(filter)) list.add(filter);
        }
        setFilters(list.toArray(new InputFilter[0]));
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (mPattern == null) return source;
        // Example: dest "12" with the cursor at 2 and "a" typed gives "12a", which fails "[0-9]*".
        String result = dest.toString().substring(0, dstart) + source.subSequence(start, end) + dest.toString().substring(dend);
        // matches() needs the whole text to fit. Returning "" still removes dest's dstart..dend
        // range, so deletions and replaced selections go through and only the new characters are
        // dropped.
        return mPattern.matcher(result).matches() ? source : "";
    }
}
