/*
 * Shows one image, loaded by Glide from a url passed through start, and closes when the image is
 * tapped. The url travels as an intent extra under INTENT_KEY_IN_IMAGE_URL; when none is found,
 * nothing is loaded.
 */
package com.dornenex.mvpbase.ui.camer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.ImageView
import com.dornenex.mvpbase.R
import com.dornenex.mvpbase.ui.AppActivity
import com.bumptech.glide.Glide

/**
 * 图片预览：全屏显示一张图片（如用户头像），点击图片关闭。
 */
class ImagePreviewActivity : AppActivity() {

    companion object {
        private const val INTENT_KEY_IN_IMAGE_URL = "imageUrl"

        fun start(context: Context, url: String) {
            val intent = Intent(context, ImagePreviewActivity::class.java)
            intent.putExtra(INTENT_KEY_IN_IMAGE_URL, url)
            // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    private val imageView: ImageView? by lazy { findViewById(R.id.iv_image_preview) }

    override fun getLayoutId(): Int = R.layout.activity_image_preview

    override fun initView() {
        imageView?.setOnClickListener { finish() }
    }

    override fun initData() {
        val url = getString(INTENT_KEY_IN_IMAGE_URL) ?: return
        // Glide.with(this) ties the load to this activity's lifecycle.
        imageView?.let { Glide.with(this).load(url).into(it) }
    }
}
