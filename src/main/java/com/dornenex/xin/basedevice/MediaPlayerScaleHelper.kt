/*
 * Plays spoken prompts for each stage of a scale measurement and reads the final result aloud, as
 * one shared singleton. Each stage function first checks the voice-broadcast setting. All of them
 * except playStartMeasure then compare a step key with the shared audioStep, skip a stage already
 * announced, and record the new key. Each then speaks a translated string through TTSManagerX when
 * that engine is ready, or otherwise plays a bundled raw clip picked by device model and language.
 * playStartMeasure resets audioStep to UNKNOWN, which lets the later stages of a new measurement
 * speak again. Clip playback always goes through the one shared mediaPlayer, which each new clip
 * releases and replaces and which stopPlayback releases and clears.
 */
package com.dornenex.xin.basedevice

import android.media.MediaPlayer
import com.dornenex.theme.R
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.toolsutils.tts.TTSManagerX
import com.dornenex.xin.db.bean.BodyFat
import unnamed.AppPreferences
import unnamed.DeviceConfigRepository
import unnamed.WeightUnitFormatter

/**
 * Being an object, its two fields are process-wide, so every caller shares one step record and one
 * player.
 */
object MediaPlayerScaleHelper {

    /**
     * 测量步骤枚举
     */
    enum class AudioStep {
        /**
         * UNKNOWN is the starting value and the value playStartMeasure sets. No stage function
         * with a step parameter defaults to it, so after a reset the next stage prompt is never
         * taken for a duplicate.
         */
        UNKNOWN,
        START_MEASURE,
        DATA_MEASURE,
        HEART_MEASURE,
        WEIGHT_STABLE,
        MEASURE_COMPLETE
    }

    /**
     * The last step key announced, shared by all stage functions. A function returns early when
     * its key equals this value. It overwrites the value before trying to play, so the key is
     * recorded even when no prompt exists for the model or language, and a repeat call with the
     * same key will not retry.
     */
    var audioStep: AudioStep = AudioStep.UNKNOWN

    /**
     * The one player for bundled clips. It is null before the first clip played without TTS and
     * again after stopPlayback. Every clip path releases the held player before assigning a new
     * one, so this field holds at most one player at a time.
     */
    var mediaPlayer: MediaPlayer? = null

    /**
     * 播报测量结果
     *
     * @param fatScaleDataBean 测量数据
     *
     */
    fun announceResult(fatScaleDataBean: BodyFat?, audioStep: AudioStep = AudioStep.UNKNOWN) {
        // The result readout goes only through TTS: if the engine is not ready or the data is
        // null, nothing is spoken and no clip is played. Unlike the stage functions, it neither
        // checks the voice-broadcast setting nor reads or changes audioStep.
        if (TTSManagerX.getInstance().isReady() && fatScaleDataBean != null) {
            // 播报：体重：多少公斤
            var weightStr = WeightUnitFormatter.formatWeightForDeviceName(
                fatScaleDataBean.weightKg,
                fatScaleDataBean.accuracyType,
                true,
                fatScaleDataBean.deviceSettingCode
            )
            // 追加单位
            weightStr = weightStr + AppPreferences.getWeightUnitString() + ","
            // weightNum holds the BMI value, not the weight; its toString form is what fills the
            // BMI template below.
            val weightNum = fatScaleDataBean.bmi
            val fatNum = fatScaleDataBean.fat
            // Each template from translate is filled by replacing its {0} placeholder; a template
            // without {0} is left as it is and the value is not spoken.
            var weight =
                AppPreferences.translate("YU_YIN_TI_ZHONG").replace("{0}", weightStr)
            var bmi = AppPreferences.translate("YU_YIN_BMI").replace("{0}", weightNum.toString())
            var resultStr = weight + bmi
            // 如果脂肪有效，则追加播报脂肪信息
            if (fatNum > 0) {
                var fat =
                    AppPreferences.translate("YU_YIN_TI_ZHI_LV").replace("{0}", fatNum.toString())
                        .toString() + "%"
                // With fat above zero, the string is rebuilt with a comma before the fat part.
                // Zero or negative fat keeps weight plus BMI only. Example: the formatter returns
                // 60.5 and the unit string is kg, so weightStr is "60.5kg,". With bmi 22.1 and fat
                // 18.5, the result is the weight template filled with "60.5kg,", then the BMI
                // template filled with 22.1, then a comma, then the fat template filled with 18.5.
                // The % sign follows the whole fat template, so it lands at the end of that text,
                // not next to the number.
                resultStr = "$weight$bmi,$fat"
            }
            // The whole readout goes to TTS as one string, so weight, BMI and fat are spoken in
            // that order.
            TTSManagerX.getInstance().speakText(resultStr, false)
        }
    }

    /**
     * 播放数据测量中
     *
     * @param deviceModel  设备型号
     */
    fun playDataMeasuring(deviceModel: Int?, audioStep: AudioStep = AudioStep.DATA_MEASURE) {
        // 判断 设置 中是否关闭提示音
        if (!AppPreferences.isVoiceBroadcast()) return
        // 防止重复播放
        if (this.audioStep == audioStep) return
        // Example: two playDataMeasuring calls in a row play once, because the second one returns
        // at the check above. A playHeartRateMeasuring call in between changes the stored key, so
        // a later playDataMeasuring plays again. A caller that passes a different audioStep
        // argument makes that value the duplicate key instead.
        this.audioStep = audioStep
        // 如果TTS语音就绪，则播放TTS语音
        if (TTSManagerX.getInstance().isReady()) {
            // 语音字符
            var voiceStr = ""
            // 如果是模拟了 cf4 的设备复合
            if (DeviceConfigRepository.isModel4(deviceModel)) voiceStr =
                AppPreferences.translate("YU_YIN_4_2")
            // 如果是模拟了 cf8 的设备复合
            if (DeviceConfigRepository.isModel8(deviceModel)) voiceStr =
                AppPreferences.translate("YU_YIN_8_2")
            // 如果是模拟了 cf610 的设备复合
            if (DeviceConfigRepository.isModel610(deviceModel)) voiceStr =
                AppPreferences.translate("YU_YIN_610_3")
            // The three model checks are separate ifs. If more than one returns true, the last
            // match wins: 610 over cf8 over cf4. With no match, voiceStr stays empty and that
            // empty text is still passed to speak.
            TTSManagerX.getInstance().speak(voiceStr)
        } else {
            // 模拟了 cf4 的设备复合
            if (DeviceConfigRepository.isModel4(deviceModel)) {
                // 如果是中文
                if (AppPreferences.getLanguageCode().equals("zh", ignoreCase = true)) {
                    //播放语音 正在测量数据，不要动
                    if (mediaPlayer != null) mediaPlayer!!.release()
                    // The clip path runs only when TTS is not ready. The held player is released
                    // first so its resources are freed before the reference is overwritten.
                    // MediaPlayer.create returns null when the clip cannot be prepared, which is
                    // why start is called through a safe call.
                    mediaPlayer = MediaPlayer.create(
                        AppConfigCommon.getAppContext(),
                        R.raw.v_4_zh_data_measuring
                    )
                    mediaPlayer?.start()
                } else if (AppPreferences.getLanguageCode().equals("en", ignoreCase = true)) {
                    //播放语音 正在测量数据，不要动
                    if (mediaPlayer != null) mediaPlayer!!.release()
                    mediaPlayer = MediaPlayer.create(
                        AppConfigCommon.getAppContext(),
                        R.raw.v_4_en_data_measuring
                    )
                    mediaPlayer?.start()
                }
            }
            // 当前是模拟的 cf8 的设备
            if (DeviceConfigRepository.isModel8(deviceModel)) {
                // Only the language codes zh and en, compared ignoring case, have clips. Any other
                // language plays nothing in this branch, while the step key stays recorded.
                if (AppPreferences.getLanguageCode().equals("zh", ignoreCase = true)) {
                    //播放语音 正在测量数据，不要动
                    if (mediaPlayer != null) mediaPlayer!!.release()
                    mediaPlayer = MediaPlayer.create(
                        AppConfigCommon.getAppContext(),
                        R.raw.v_8_zh_data_measuring
                    )
                    mediaPlayer?.start()
                } else if (AppPreferences.getLanguageCode().equals("en", ignoreCase = true)) {
                    //播放语音 正在测量数据，不要动
                    if (mediaPlayer != null) mediaPlayer!!.release()
                    mediaPlayer = MediaPlayer.create(
                        AppConfigCommon.getAppContext(),
                        R.raw.v_8_en_bodyfat_measurement
                    )
                    mediaPlayer?.start()
                }
            }
            // 当前设备是模拟的 cf610
            if (DeviceConfigRepository.isModel610(deviceModel)) {
                // The model checks in this branch are also separate ifs. If several matched, each
                // would release the previous player and start its own clip, leaving only the last
                // one held in mediaPlayer.
                if (AppPreferences.getLanguageCode().equals("zh", ignoreCase = true)) {
                    //播放语音 正在测量数据，不要动
                    if (mediaPlayer != null) mediaPlayer!!.release()
                    mediaPlayer = MediaPlayer.create(
                        AppConfigCommon.getAppContext(),
                        R.raw.cf610_zh_data_measuring
                    )
                    mediaPlayer?.start()
                } else if (AppPreferences.getLanguageCode().equals("en", ignoreCase = true)) {
                    //播放语音 正在测量数据，不要动
                    if (mediaPlayer != null) mediaPlayer!!.release()
                    mediaPlayer = MediaPlayer.create(
                        AppConfigCommon.getAppContext(),
                        R.raw.cf610_en_data_measuring
                    )
                    mediaPlayer?.start()
                }
            }
        }
    }

    /**
     * 播放正在测量心率
     *
     * @param deviceModel  设备型号
     */
    fun playHeartRateMeasuring(deviceModel: Int?, audioStep: AudioStep = AudioStep.HEART_MEASURE) {
        // This follows the same order as playDataMeasuring with the HEART_MEASURE key: setting
        // check, duplicate check, then TTS text or a clip.
        if (!AppPreferences.isVoiceBroadcast()) return
        // 防止重复播放
        if (this.audioStep == audioStep) return
        // Example: once playDataMeasuring has stored DATA_MEASURE, this key differs and the prompt
        // plays. A second heart-rate call made before any other step returns early.
        this.audioStep = audioStep
        // 如果TTS语音就绪，则播放TTS语音
        if (TTSManagerX.getInstance().isReady()) {
            // 语音字符
            var voiceStr = ""
            // 如果是模拟了 cf4 的设备复合
            if (DeviceConfigRepository.isModel4(deviceModel)) voiceStr =
                AppPreferences.translate("YU_YIN_4_3")
            // 如果是模拟了 cf8 的设备复合
            if (DeviceConfigRepository.isModel8(deviceModel)) voiceStr =
                AppPreferences.translate("YU_YIN_8_3")
            // 如果是模拟了610的设备复合
            if (DeviceConfigRepository.isModel610(deviceModel)) voiceStr =
                AppPreferences.translate("YU_YIN_610_4")
            // Only the model picks the TTS key, and the language comes from the translated
            // template. The clip branch below picks zh or en files itself.
            TTSManagerX.getInstance().speak(voiceStr)
        } else {
            // 模拟了 cf4 的设备复合
            if (DeviceConfigRepository.isModel4(deviceModel)) {
                // 如果是中文
                if (AppPreferences.getLanguageCode().equals("zh", ignoreCase = true)) {
                    //播放语音 正在测量心率，不要动
                    if (mediaPlayer != null) mediaPlayer!!.release()
                    mediaPlayer = MediaPlayer.create(
                        AppConfigCommon.getAppContext(),
                        R.raw.v_4_zh_heart_rate_measuring
                    )
                    mediaPlayer?.start()
                } else if (AppPreferences.getLanguageCode().equals("en", ignoreCase = true)) {
                    // 播放语音 正在测量心率，不要动
                    if (mediaPlayer != null) mediaPlayer!!.release()
                    mediaPlayer = MediaPlayer.create(
                        AppConfigCommon.getAppContext(),
                        R.raw.v_4_en_heart_rate_measuring
                    )
                    mediaPlayer?.start()
                }
            }
            // 当前是模拟的 cf8 的设备
            if (DeviceConfigRepository.isModel8(deviceModel)) {
                if (AppPreferences.getLanguageCode().equals("zh", ignoreCase = true)) {
                    // 播放语音 测量心率
                    if (mediaPlayer != null) mediaPlayer!!.release()
                    mediaPlayer = MediaPlayer.create(
                        AppConfigCommon.getAppContext(),
                        R.raw.v_8_zh_heart_rate_measuring
                    )
                    mediaPlayer?.start()
                } else if (AppPreferences.getLanguageCode().equals("en", ignoreCase = true)) {
                    // 播放语音 测量心率
                    if (mediaPlayer != null) mediaPlayer!!.release()
                    mediaPlayer = MediaPlayer.create(
                        AppConfigCommon.getAppContext(),
                        R.raw.v_8_en_measuring_heartrate
                    )
                    mediaPlayer?.start()
                }
            }
            // 当前设备是模拟的 cf610
            if (DeviceConfigRepository.isModel610(deviceModel)) {
                if (AppPreferences.getLanguageCode().equals("zh", ignoreCase = true)) {
                    //播放语音 正在测量心率，不要动
                    if (mediaPlayer != null) mediaPlayer!!.release()
                    mediaPlayer = MediaPlayer.create(
                        AppConfigCommon.getAppContext(),
                        R.raw.cf610_zh_heart_rate_measuring
                    )
                    mediaPlayer?.start()
                } else if (AppPreferences.getLanguageCode().equals("en", ignoreCase = true)) {
                    // 播放语音 正在测量心率，不要动
                    if (mediaPlayer != null) mediaPlayer!!.release()
                    mediaPlayer = MediaPlayer.create(
                        AppConfigCommon.getAppContext(),
                        R.raw.cf610_en_heart_rate_measuring
                    )
                    mediaPlayer?.start()
                }
            }
        }
    }

    /**
     * 播放测量完毕...开始打印
     *
     * @param deviceModel  设备型号
     */
    fun playMeasureCompleted(deviceModel: Int?, audioStep: AudioStep = AudioStep.MEASURE_COMPLETE) {
        // 判断 设置 中是否关闭提示音
        if (!AppPreferences.isVoiceBroadcast()) return
        // 防止重复播放
        if (this.audioStep == audioStep) return
        // The key is recorded before playback. stopPlayback does not clear it, so after a stop
        // another completion call is ignored until the step changes or playStartMeasure resets it.
        this.audioStep = audioStep
        // 如果TTS语音就绪，则播放TTS语音
        if (TTSManagerX.getInstance().isReady()) {
            // 语音字符
            var voiceStr = ""
            // 如果是模拟了 cf4 的设备复合
            if (DeviceConfigRepository.isModel4(deviceModel)) voiceStr =
                AppPreferences.translate("YU_YIN_4_4")
            // 如果是模拟了 cf8 的设备复合
            if (DeviceConfigRepository.isModel8(deviceModel)) voiceStr =
                AppPreferences.translate("YU_YIN_8_4")
            // 如果是模拟了 cf610 的设备复合
            if (DeviceConfigRepository.isModel610(deviceModel)) voiceStr =
                AppPreferences.translate("YU_YIN_610_5")
            // Key numbers follow the order of the stages. For cf4 and cf8 they are start _1, data
            // _2, heart _3, complete _4. Model 610 puts its weight-stable prompt at _2, so its
            // data, heart and complete keys are _3, _4 and _5.
            TTSManagerX.getInstance().speak(voiceStr)
        } else {
            // 模拟了 cf4 的设备复合
            if (DeviceConfigRepository.isModel4(deviceModel)) {
                // 如果是中文
                if (AppPreferences.getLanguageCode().equals("zh", ignoreCase = true)) {
                    //播放语音 测量完毕，开始打印
                    if (mediaPlayer != null) mediaPlayer!!.release()
                    mediaPlayer = MediaPlayer.create(
                        AppConfigCommon.getAppContext(),
                        R.raw.v_4_zh_measure_completed
                    )
                    mediaPlayer?.start()
                } else if (AppPreferences.getLanguageCode().equals("en", ignoreCase = true)) {
                    //播放语音 测量完毕，开始打印
                    if (mediaPlayer != null) mediaPlayer!!.release()
                    mediaPlayer = MediaPlayer.create(
                        AppConfigCommon.getAppContext(),
                        R.raw.v_4_en_measure_completed
                    )
                    mediaPlayer?.start()
                }
            }
            // 当前是模拟的 cf8 的设备
            if (DeviceConfigRepository.isModel8(deviceModel)) {
                if (AppPreferences.getLanguageCode().equals("zh", ignoreCase = true)) {
                    //播放语音 测量完毕!
                    if (mediaPlayer != null) mediaPlayer!!.release()
                    mediaPlayer = MediaPlayer.create(
                        AppConfigCommon.getAppContext(),
                        R.raw.v_8_zh_measure_completed
                    )
                    mediaPlayer?.start()
                } else if (AppPreferences.getLanguageCode().equals("en", ignoreCase = true)) {
                    //播放语音 测量完毕!
                    if (mediaPlayer != null) mediaPlayer!!.release()
                    mediaPlayer = MediaPlayer.create(
                        AppConfigCommon.getAppContext(),
                        R.raw.v_8_en_measurement_complete
                    )
                    mediaPlayer?.start()
                }
            }
            // 当前设备是模拟的 cf610
            if (DeviceConfigRepository.isModel610(deviceModel)) {
                if (AppPreferences.getLanguageCode().equals("zh", ignoreCase = true)) {
                    //播放语音 测量完毕
                    if (mediaPlayer != null) mediaPlayer!!.release()
                    mediaPlayer = MediaPlayer.create(
                        AppConfigCommon.getAppContext(),
                        R.raw.cf610_zh_measure_completed
                    )
                    mediaPlayer?.start()
                } else if (AppPreferences.getLanguageCode().equals("en", ignoreCase = true)) {
                    //播放语音 测量完毕
                    if (mediaPlayer != null) mediaPlayer!!.release()
                    mediaPlayer = MediaPlayer.create(
                        AppConfigCommon.getAppContext(),
                        R.raw.cf610_en_measure_completed
                    )
                    mediaPlayer?.start()
                }
            }
        }
    }

    /**
     * 播放 开始测量
     *
     * @param deviceModel  设备型号
     */
    fun playStartMeasure(deviceModel: Int?) {
        // 判断 设置 中是否关闭提示音
        if (!AppPreferences.isVoiceBroadcast()) return
        // This function has no duplicate check and resets the key to UNKNOWN. It therefore plays
        // on each call when voice is enabled and the model matches, and it reopens every later
        // stage prompt for the new measurement. Example: after a cycle that ended on
        // MEASURE_COMPLETE, this call stores UNKNOWN, so the next playDataMeasuring plays instead
        // of returning.
        audioStep = AudioStep.UNKNOWN
        // 如果TTS语音就绪，则播放TTS语音
        if (TTSManagerX.getInstance().isReady()) {
            // 语音字符
            var voiceStr = ""
            // 如果是模拟了 cf4 的设备复合
            if (DeviceConfigRepository.isModel4(deviceModel)) voiceStr =
                AppPreferences.translate("YU_YIN_4_1")
            // 如果是模拟了 cf8 的设备复合
            if (DeviceConfigRepository.isModel8(deviceModel)) voiceStr =
                AppPreferences.translate("YU_YIN_8_1")
            // 如果是模拟了 cf610 的设备复合
            if (DeviceConfigRepository.isModel610(deviceModel)) voiceStr =
                AppPreferences.translate("YU_YIN_610_1")
            TTSManagerX.getInstance().speak(voiceStr)
        } else {
            // 模拟了 cf4 的设备复合
            if (DeviceConfigRepository.isModel4(deviceModel)) {
                if (AppPreferences.getLanguageCode().equals("zh", ignoreCase = true)) {
                    //播放语音 请赤脚站上测量秤
                    if (mediaPlayer != null) mediaPlayer!!.release()
                    mediaPlayer = MediaPlayer.create(
                        AppConfigCommon.getAppContext(),
                        R.raw.v_4_zh_start_mearsure
                    )
                    mediaPlayer?.start()
                } else if (AppPreferences.getLanguageCode().equals("en", ignoreCase = true)) {
                    // 播放语音 请赤脚站上测量秤
                    if (mediaPlayer != null) mediaPlayer!!.release()
                    mediaPlayer = MediaPlayer.create(
                        AppConfigCommon.getAppContext(),
                        R.raw.v_4_en_start_mearsure
                    )
                    mediaPlayer?.start()
                }
            }
            // 当前是模拟的 cf8 的设备
            if (DeviceConfigRepository.isModel8(deviceModel)) {
                if (AppPreferences.getLanguageCode().equals("zh", ignoreCase = true)) {
                    // 播放语音 请赤脚站上测量秤
                    if (mediaPlayer != null) mediaPlayer!!.release()
                    mediaPlayer = MediaPlayer.create(
                        AppConfigCommon.getAppContext(),
                        R.raw.v_8_zh_start_mearsure
                    )
                    mediaPlayer?.start()
                } else if (AppPreferences.getLanguageCode().equals("en", ignoreCase = true)) {
                    // 播放语音 请赤脚站上测量秤
                    if (mediaPlayer != null) mediaPlayer!!.release()
                    mediaPlayer = MediaPlayer.create(
                        AppConfigCommon.getAppContext(),
                        R.raw.v_8_en_start_measure
                    )
                    mediaPlayer?.start()
                }
            }
            // 当前设备是模拟的 cf610
            if (DeviceConfigRepository.isModel610(deviceModel)) {
                if (AppPreferences.getLanguageCode().equals("zh", ignoreCase = true)) {
                    // 播放语音 请赤脚站上测量秤
                    if (mediaPlayer != null) mediaPlayer!!.release()
                    mediaPlayer = MediaPlayer.create(
                        AppConfigCommon.getAppContext(),
                        R.raw.cf610_zh_start_mearsure
                    )
                    mediaPlayer?.start()
                } else if (AppPreferences.getLanguageCode().equals("en", ignoreCase = true)) {
                    // 播放语音 请赤脚站上测量秤
                    if (mediaPlayer != null) mediaPlayer!!.release()
                    mediaPlayer = MediaPlayer.create(
                        AppConfigCommon.getAppContext(),
                        R.raw.cf610_en_start_mearsure
                    )
                    mediaPlayer?.start()
                }
            }
        }
    }

    /**
     * 播放 体重稳定输出心率
     *
     * @param deviceModel  设备型号
     */
    fun playWeightStable(deviceModel: Int?, audioStep: AudioStep = AudioStep.WEIGHT_STABLE) {
        // 判断 设置 中是否关闭提示音
        if (!AppPreferences.isVoiceBroadcast()) return
        // 防止重复播放
        if (this.audioStep == audioStep) return
        // Only model 610 has a weight-stable prompt. For cf4 or cf8 the key is still stored as
        // WEIGHT_STABLE, and nothing is spoken or played.
        this.audioStep = audioStep
        // 如果TTS语音就绪，则播放TTS语音
        if (TTSManagerX.getInstance().isReady()) {
            // 当前设备是模拟的 cf610
            if (DeviceConfigRepository.isModel610(deviceModel)) {
                // Unlike the other stage functions, the TTS path here speaks only inside the 610
                // check, so an unmatched model gets no speak call at all.
                TTSManagerX.getInstance()
                    .speak(AppPreferences.translate("YU_YIN_610_2"))
            }
        } else {
            // 当前设备是模拟的 cf610
            if (DeviceConfigRepository.isModel610(deviceModel)) {
                if (AppPreferences.getLanguageCode().equals("zh", ignoreCase = true)) {
                    //播放语音 体重测量完毕...
                    if (mediaPlayer != null) mediaPlayer!!.release()
                    mediaPlayer = MediaPlayer.create(
                        AppConfigCommon.getAppContext(),
                        R.raw.cf610_zh_weight_measurement_complete
                    )
                    mediaPlayer?.start()
                } else if (AppPreferences.getLanguageCode().equals("en", ignoreCase = true)) {
                    //播放语音 体重測量完毕...
                    if (mediaPlayer != null) mediaPlayer!!.release()
                    mediaPlayer = MediaPlayer.create(
                        AppConfigCommon.getAppContext(),
                        R.raw.cf610_en_weight_measurement_complete
                    )
                    mediaPlayer?.start()
                }
            }
        }

    }

    /**
     * 停止播放
     */
    fun stopPlayback() {
        // Stops the current clip, releases the player and clears the reference. The next play call
        // creates a new player.
        mediaPlayer?.stop()
        mediaPlayer?.release()
        // Clearing the reference makes the next clip path skip its release step, because its null
        // check then fails. audioStep is left as it was.
        mediaPlayer = null
    }

}
