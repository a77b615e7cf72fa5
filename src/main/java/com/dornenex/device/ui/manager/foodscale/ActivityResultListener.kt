/*
 * Activity result callback whose handler is empty, so every result code and intent is ignored.
 */
package com.dornenex.device.ui.manager.foodscale

import android.content.Intent
import com.dornenex.mvpbase.ui.BaseActivity

/**
 * ActivityResult 的响应包装
 */
class ActivityResultListener : BaseActivity.ActivityResultCallback {

    override fun onActivityResult(resultCode: Int, data: Intent?) {

    }

}
