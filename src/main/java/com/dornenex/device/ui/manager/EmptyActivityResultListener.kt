/*
 * Empty callback passed when launching the TTS data installer, ignoring whatever result comes
 * back.
 */
package com.dornenex.device.ui.manager

import android.content.Intent
import com.dornenex.mvpbase.ui.BaseActivity

// 安装语音数据后无需处理返回结果
class EmptyActivityResultListener : BaseActivity.ActivityResultCallback {
    override fun onActivityResult(resultCode: Int, data: Intent?) {}
}
