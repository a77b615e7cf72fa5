/*
 * Confirms a scan with a short beep, played only when the ringer mode is normal, followed by a 200
 * ms vibration.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator

/** Confirms a scan: a short beep (when the ringer is on normal) and a short vibration. */
class BeepManager(private val activity: Activity) {

    fun playBeepSoundAndVibrate() {
        val audio = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        if (audio?.ringerMode == AudioManager.RINGER_MODE_NORMAL) {
            // The tone plays on the music stream at volume 80 on ToneGenerator's 0 to 100 scale.
            val tone = ToneGenerator(AudioManager.STREAM_MUSIC, 80)
            tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150)
            // The generator is released after 150 ms, the tone's own length, on the main looper,
            // so the callback works from a thread that has no looper.
            Handler(Looper.getMainLooper()).postDelayed({ tone.release() }, 150L)
        }
        val vibrator = activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
        vibrator?.vibrate(VibrationEffect.createOneShot(200L, VibrationEffect.DEFAULT_AMPLITUDE))
    }
}
