/*
 * Binds ImpedanceErrorVO items to the rows of a BaseQuickAdapter list, each row showing an
 * optional title, a hint text and an image taken from the item.
 */
package com.dornenex.device.ui.manager;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dornenex.xin.device.R;

import org.jetbrains.annotations.Nullable;

public final class MeasureBodyFatImpedanceAdapter extends BaseQuickAdapter<ImpedanceErrorVO ,BaseViewHolder> {
    public MeasureBodyFatImpedanceAdapter() {
        super(R.layout.impedace_all_error_item_layout);
    }

    @Override
    public void convert(@Nullable BaseViewHolder holder, @Nullable ImpedanceErrorVO impedanceErrorVO) {
        // The title view is shown (0 is VISIBLE) only for a non-empty title and hidden (8 is GONE)
        // otherwise, so a recycled row never keeps an old title.
        TextView titleView = holder != null ? (TextView) holder.getView(R.id.mImpedanceErrorHintTitleTV) : null;
        CharSequence title = impedanceErrorVO != null ? impedanceErrorVO.getTitle() : null;
        if (title != null && title.length() != 0) {
            if (titleView != null) {
                titleView.setText(impedanceErrorVO != null ? impedanceErrorVO.getTitle() : null);
            }
            if (titleView != null) {
                titleView.setVisibility(0);
            }
        } else if (titleView != null) {
            titleView.setVisibility(8);
        }
        TextView hintView = holder != null ? (TextView) holder.getView(R.id.mImpedanceErrorHintTV) : null;
        ImageView errorIv = holder != null ? (ImageView) holder.getView(R.id.mImpedanceErrorTipsImageView) : null;
        if (hintView != null) {
            String hint = impedanceErrorVO != null ? impedanceErrorVO.getHint() : null;
            // A missing hint becomes an empty string, which clears text left over from a reused
            // row.
            hintView.setText(hint == null ? "" : hint);
        }
        if (errorIv != null) {
            // A null item passes resource id 0, which leaves the image view without a drawable.
            errorIv.setImageResource(impedanceErrorVO != null ? impedanceErrorVO.getImage() : 0);
        }
    }
}
