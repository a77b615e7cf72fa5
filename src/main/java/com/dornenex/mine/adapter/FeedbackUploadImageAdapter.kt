/*
 * Shows feedback image attachments in a list where each item's viewType picks its row: the image
 * type gets a rounded thumbnail with a delete button, and any other value gets an add button. The
 * rows keep no list state; both buttons pass the work to the presenter given to the constructor,
 * which removes an item or asks for a new image.
 */
package com.dornenex.mine.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.RelativeLayout
import android.view.ViewGroup

import com.dornenex.mine.R
import com.dornenex.mvpbase.adapter.AppAdapter

import unnamed.DensityUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import unnamed.FeedbackPresenter

class FeedbackUploadImageAdapter @JvmOverloads constructor(context: Context, feedbackPresenter: FeedbackPresenter) :
    AppAdapter<FeedbackUploadImageItem>(context) {
    /**
     * Set once from the constructor and shared by both holder types; it is nullable, so a click
     * does nothing when it is null.
     */
    private var mFeedbackPresenter: FeedbackPresenter? = feedbackPresenter

    override fun getItemViewType(position: Int): Int {
        return getItem(position).viewType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        // Only the IMAGE ordinal selects the thumbnail row; every other viewType, unknown values
        // included, falls through to the add row.
        return if (viewType ==
            ViewType.IMAGE.ordinal) {
            ViewHolder()
        } else {
            AddImageViewHolder()
        }
    }

    /**
     * 图片Item
     */
    internal inner class ViewHolder : AppViewHolder(R.layout.adapter_feedback_upload_image_item_layout) {
        private val mUploadImageIV by lazy { findViewById<ImageView>(R.id.mUploadImageIV) }
        private val mFeedbackDeleteImageIV by
        lazy { findViewById<ImageView>(R.id.mFeedbackDeleteImageIV) }

        override fun onBindView(position: Int) {
            mUploadImageIV?.let {
                // Loads the image at 56dp square, converted to pixels for the screen density, and
                // rounds its corners with a 24 pixel radius.
                Glide.with(context).load(getItem(position).imageUrl).override(DensityUtils.dp2px(context,
                    56),
                    DensityUtils.dp2px(context, 56)
                ).apply(RequestOptions().transform(RoundedCorners(24
                ))).into(it)
            }
            // 删除
            mFeedbackDeleteImageIV?.setOnClickListener {
                // Hands the presenter the item at the position this row was bound with, so the
                // presenter decides how the list changes.
                mFeedbackPresenter?.removeImage(getItem(position))
            }
        }
    }

    /**
     * 添加Item
     */
    internal inner class AddImageViewHolder : AppViewHolder(R.layout.adapter_feedback_add_image_item_layout) {
        private val mFeedbackAddImageRL by lazy { findViewById<RelativeLayout>(R.id.mFeedbackAddImageRL) }

        override fun onBindView(position: Int) {
            // 添加
            mFeedbackAddImageRL?.setOnClickListener {
                // Only notifies the presenter; choosing and adding the image happens outside this
                // adapter.
                mFeedbackPresenter?.requestAddImage()
            }
        }
    }
}
