/*
 * Counts down the time left to verify, once a second, and writes it as mm:ss into the activity's
 * tvTime through a translated template.
 */
package com.dornenex.mine.ui.user

import android.os.CountDownTimer
import unnamed.AppPreferences

class EmailVerifyCountDown : CountDownTimer {
    private var activity: EmailVerifyActivity

    constructor(millisInFuture: Long, activity: EmailVerifyActivity) : super(
        millisInFuture,
        1000
    ) {
        this.activity = activity
    }

    override fun onTick(millisUntilFinished: Long) {
        // Example: 1799500 ms left gives 1799 s, which is 29 minutes and 59 seconds, shown as
        // 29:59.
        val totalSeconds: Long = millisUntilFinished / 1000
        val minutes: Long = totalSeconds / 60
        val seconds: Long = totalSeconds % 60
        val timeFormatted = String.format("%02d:%02d", minutes, seconds)

        // The template marks the time with {0}; turning that into %s lets String.format insert the
        // formatted time.
        val template = AppPreferences
            .translate("YAN_ZHENG_JIANG_GUO").replace("{0}", "%s")

        activity.tvTime?.let {
            it.text = String.format(template, timeFormatted)
        }
    }

    override fun onFinish() {
    }
}
