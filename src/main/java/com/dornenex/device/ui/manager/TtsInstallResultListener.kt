/*
 * Result callback for the TTS data install screen. It ignores every result, so returning changes
 * no setting.
 */
package com.dornenex.device.ui.manager

import android.content.Intent
import com.dornenex.mvpbase.ui.BaseActivity

/**
 * 【TTS 语音数据安装结果回调】
 * 用于接收点击“安装 TTS 语音数据”后返回的结果。
 */
class TtsInstallResultListener : BaseActivity.ActivityResultCallback {
    override fun onActivityResult(resultCode: Int, intent: Intent?) {

    }
}
