/*
 * Captures one photo with the back camera and reports the result through a callback kept in the
 * companion object. openCamera stores the callback and starts the activity. startCamera binds
 * preview and capture to the activity lifecycle and only then publishes imageCapture, and
 * takePicture writes a JPEG into the cache directory. Each outcome takes the callback and clears
 * it before calling it and finishing, so one openCamera call gets at most one result. Pressing
 * back clears it without calling either method.
 */
package com.dornenex.mvpbase.ui.camer

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.dornenex.mvpbase.R
import com.dornenex.mvpbase.ui.AppActivity
import java.io.File

/**
 * 拍照：预览后置摄像头，点击拍照键保存为 JPEG，通过 [CameraCallback] 交给调用方后关闭。
 */
class CameraActivity : AppActivity() {

    interface CameraCallback {
        fun onCaptured(file: File)
        fun onError(details: String)
    }

    companion object {
        /** Held statically like the crop listener: it is read by the camera screen this call opens. */
        private var callback: CameraCallback? = null

        fun openCamera(context: Context, callback: CameraCallback) {
            this.callback = callback
            val intent = Intent(context, CameraActivity::class.java)
            // Starting an activity from a context that is not an Activity, such as an application
            // context, needs FLAG_ACTIVITY_NEW_TASK.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    private val previewView: PreviewView? by lazy { findViewById(R.id.capture_preview) }
    private val captureButton: View? by lazy { findViewById(R.id.capture_button) }
    private var imageCapture: ImageCapture? = null

    override fun getLayoutId(): Int = R.layout.activity_capture

    override fun initView() {
        captureButton?.setOnClickListener { takePicture() }
    }

    override fun initData() {
        val preview = previewView ?: return
        // started once the preview is laid out, as the food camera does
        preview.post { startCamera(preview) }
    }

    private fun startCamera(preview: PreviewView) {
        val providerFuture = ProcessCameraProvider.getInstance(this)
        providerFuture.addListener({
            try {
                val provider = providerFuture.get()
                val cameraPreview = Preview.Builder().build()
                cameraPreview.setSurfaceProvider(preview.surfaceProvider)
                val capture = ImageCapture.Builder().setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY).build()
                provider.unbindAll()
                provider.bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, cameraPreview, capture)
                // Assigned only after binding succeeds, so taps on the capture button before then
                // do nothing.
                imageCapture = capture
            } catch (e: Exception) {
                // A failure to get the provider or to bind goes to onError and closes the screen.
                deliverError(e.message ?: e.toString())
            }
        }, ContextCompat.getMainExecutor(this))
    }

    private fun takePicture() {
        val capture = imageCapture ?: return
        // Named by the current time in milliseconds, so captures made at different milliseconds
        // get separate files in the app's cache directory.
        val file = File(cacheDir, "camera_" + System.currentTimeMillis() + ".jpg")
        val options = ImageCapture.OutputFileOptions.Builder(file).build()
        // The callbacks run on the main executor, so the caller's callback and finish both run on
        // the main thread.
        capture.takePicture(options, ContextCompat.getMainExecutor(this), object : ImageCapture.OnImageSavedCallback {
            override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                val cb = callback
                callback = null
                cb?.onCaptured(file)
                finish()
            }

            override fun onError(exception: ImageCaptureException) {
                // A failed capture also closes the screen instead of allowing another try.
                deliverError(exception.message ?: exception.toString())
            }
        })
    }

    private fun deliverError(details: String) {
        val cb = callback
        callback = null
        cb?.onError(details)
        finish()
    }

    override fun onBackPressed() {
        callback = null
        super.onBackPressed()
    }
}
