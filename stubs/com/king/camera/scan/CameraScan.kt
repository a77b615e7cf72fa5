// Stand-in for CameraScan of com.github.jenly1314:camera-scan, which no registry here serves in a usable form
// (its POM needs CameraX 1.3.4); only the result key and the result parser are used by the app.
package com.king.camera.scan

import android.content.Intent

object CameraScan {
    /** Extra under which a scanner screen returns the decoded text. */
    const val SCAN_RESULT = "SCAN_RESULT"

    /** The decoded text a scanner screen returned, or null. */
    @JvmStatic
    fun parseScanResult(data: Intent?): String? = data?.getStringExtra(SCAN_RESULT)
}
