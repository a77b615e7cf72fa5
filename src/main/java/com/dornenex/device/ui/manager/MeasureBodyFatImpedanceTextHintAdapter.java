/*
 * List adapter that shows each String item in the single text view of a fixed row layout, built on
 * BaseQuickAdapter.
 */
package com.dornenex.device.ui.manager;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dornenex.xin.device.R;

import org.jetbrains.annotations.Nullable;

public final class MeasureBodyFatImpedanceTextHintAdapter
        extends BaseQuickAdapter<String, BaseViewHolder> {

    public MeasureBodyFatImpedanceTextHintAdapter() {
        super(R.layout.impedace_error_text_item);
    }

    @Override
    public void convert(@Nullable BaseViewHolder holder,
                        @Nullable String item) {
        TextView textView = holder != null ? (TextView) holder.getView(R.id.mImpedanceErrorHintTextView) : null;
        if (textView != null) {
            // A null item is shown as an empty string, which clears any text left from a recycled
            // row.
            textView.setText(item == null ? "" : item);
        }
    }
}
