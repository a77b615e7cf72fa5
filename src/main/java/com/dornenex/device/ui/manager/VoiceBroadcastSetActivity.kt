/*
 * Settings screen with one switch that turns voice broadcast on or off, stored through
 * AppPreferences. Clicks only flip the switch, and the switch's change listener alone writes the
 * preference. For languages other than zh or en, it first asks TTSManagerX to set the app
 * language. If that fails, the switch is turned back off and the user is offered TTS data
 * installation or shown a toast.
 */
package com.dornenex.device.ui.manager

import android.content.Intent
import android.speech.tts.TextToSpeech
import android.view.View
import com.dornenex.layout.widget.view.SettingBar
import com.dornenex.layout.widget.view.SwitchButton
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.MessageDialog
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.toolsutils.tts.TTSManagerX
import com.dornenex.xin.device.R
import unnamed.AppPreferences
import unnamed.ColorSchemeHelper
import unnamed.ToastUtils

class VoiceBroadcastSetActivity : AppActivity() {
    /**
     * Both views are looked up lazily on first access and are nullable, so each use goes through
     * ?. and does nothing if the id is missing from the layout.
     */
    val mVoiceBroadcastSB: SwitchButton? by lazy {findViewById(R.id.mVoiceBroadcastSB)}
    val mVoiceBroadcastSettingBar: SettingBar? by lazy {findViewById(R.id.mVoiceBroadcastSettingBar)}

    override fun applyColorScheme() {
        super.applyColorScheme()
        ColorSchemeHelper.applyTo(mVoiceBroadcastSB)
    }
    override fun getLayoutId(): Int = R.layout.activity_voice_broadcast_set_layout
    override fun initView() {
        setBigTitle(AppPreferences.translate("YU_YIN_BO_BAO"))
        mVoiceBroadcastSettingBar?.setLeftText(AppPreferences.translate("YU_YIN_BO_BAO"))
        val isVoiceBroadcast = AppPreferences.isVoiceBroadcast()
        // The switch is set before the listener below is attached, so showing the stored state
        // neither writes the preference nor runs the language check.
        mVoiceBroadcastSB?.isChecked = isVoiceBroadcast
        setOnClickListener(mVoiceBroadcastSettingBar)
        mVoiceBroadcastSB?.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: SwitchButton, isChecked: Boolean) {
                LogUtils.logInfoTagged("xiao_", "状态回调：$isChecked")
                if(isChecked){
                    var enable = true
                    // zh and en skip the check and are enabled directly. For any other code,
                    // setLanguageByCode decides: a code that returns false keeps broadcast off.
                    if(!(AppPreferences.getLanguageCode().equals("zh", ignoreCase = true) || AppPreferences.getLanguageCode().equals("en", ignoreCase = true))){
                        enable = TTSManagerX.getInstance().setLanguageByCode(AppPreferences.getLanguageCode())
                    }
                    if(enable){
                        AppPreferences.setVoiceBroadcast(true)
                    }else{
                        // Turns the switch back off, since the preference was never set to true.
                        button.isChecked = false
                        showTTSNotSupported()
                    }

                }else{
                    AppPreferences.setVoiceBroadcast(false)
                }

            }
        })
    }

    override fun initData() {}

    override fun onClick(view: View) {
        super.onClick(view)
        if(view == mVoiceBroadcastSettingBar || view == mVoiceBroadcastSB){
            // The new state is the opposite of the stored preference, not of the switch's current
            // look.
            val isVoiceBroadcast = AppPreferences.isVoiceBroadcast()
            mVoiceBroadcastSB?.isChecked = !isVoiceBroadcast
        }
    }

    fun showTTSNotSupported() {
        if (TTSManagerX.isTtsDataInstallable(this)) {
            // TTS引擎存在，但不支持用户语言（弹窗：提示去安装语言包）
            MessageDialog.DialogBuilder(this)
                .setTitle(AppPreferences.translate("YU_YIN_BAO_QUE_SHI"))
                .setConfirm(AppPreferences.translate("LI_JI_SHE_DING"))
                .setCancel(AppPreferences.translate("QU_XIAO"))
                .setMessage(AppPreferences.translate("YU_YAN_BAO_QUE_SHI_XIANG_QING"))
                .setCanceledOnTouchOutside(false) // 设置点击外部不可取消
                .setAutoDismiss(true) // 设置点击后自动消失
                .setCancelable(true) // 设置弹窗可取消
                .setListener(object : MessageDialog.DialogCallback{
                    override fun onCancel(dialog: BaseDialog?) {
                        dialog?.dismiss()
                    }

                    override fun onConfirm(dialog: BaseDialog?) {
                        dialog?.dismiss()
                        val intent = Intent(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA)
                        // Opens the platform TextToSpeech install-data screen. Because
                        // TtsInstallResultListener ignores the result, the user must toggle the
                        // switch again after installing.
                        startActivityForResult(intent, TtsInstallResultListener())
                    }
                })
                .show()
        } else {
            // TTS引擎不存在，直接提示
            ToastUtils.show(AppPreferences.translate("YU_YAN_BAO_QUE_SHI_XIANG_QING"))
        }
    }
}
