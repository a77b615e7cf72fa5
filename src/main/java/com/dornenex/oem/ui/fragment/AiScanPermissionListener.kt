/*
 * Opens the food AI recognition screen from the diet fragment once a permission request reports
 * that every requested permission was granted; a partial grant does nothing.
 */
package com.dornenex.oem.ui.fragment

import android.content.Intent
import com.dornenex.mvpbase.camerax.FoodAiRecognitionActivity
import com.dornenex.mvpbase.ui.AppActivity

/**
 * AI扫描权限监听器
 */
internal class AiScanPermissionListener(
    private val fragment: DietFragment
) : AppActivity.PermissionCallback {

    override fun onGranted(permissions: List<String?>, all: Boolean) {
        if (all) {
            val intent = Intent(fragment.mContext, FoodAiRecognitionActivity::class.java)
            fragment.startActivity(intent)
        }
    }

}
