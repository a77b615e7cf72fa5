/*
 * Reads a code either from the live back-camera stream or from a picture the user picks, and
 * returns the first value found to the caller as an activity result. Camera frames go through
 * startCamera and analyze, and gallery pictures come back through onActivityResult. Both pass ML
 * Kit's result list to onScanned, which hands the first raw value to deliver. deliver acts once
 * per screen, plays the beep, sets the result and finishes.
 */
package com.dornenex.mvpbase.googlezxing

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.OptIn
import androidx.camera.core.CameraSelector
import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.king.camera.scan.CameraScan
import com.dornenex.mvpbase.R
import com.dornenex.mvpbase.ui.AppActivity
import kotlinx.coroutines.asExecutor
import java.io.IOException
import unnamed.BeepManager
import kotlinx.coroutines.Dispatchers
import unnamed.InactivityTimer
import unnamed.initInputHandling
import unnamed.initViews

/**
 * 扫码（扫码登录 / 添加设备）：相机预览中识别二维码或条码，也可从相册选图识别，或在添加设备模式下手输 SN；
 * 结果以 [CameraScan.SCAN_RESULT] 返回给调用方（RESULT_OK）。界面和输入由 QRCodeLoginHelper 建立。
 */
class MultipleQRCodeScanningActivity : AppActivity() {

    /**
     * Being lateinit, reading any of these before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mBackIV: ImageView
    lateinit var mSNInputEditText: EditText
    lateinit var mScanHintTV: TextView
    lateinit var mImageIV: ImageView
    /**
     * Both are optional; deliver and onDestroy skip them while they are null.
     */
    var inactivityTimer: InactivityTimer? = null
    var beepManager: BeepManager? = null

    private val previewView: PreviewView? by lazy { findViewById(R.id.mScanPreviewView) }
    private val scanner by lazy { BarcodeScanning.getClient() }
    /**
     * Becomes true on the first delivered code, so later camera frames, gallery results or deliver
     * calls have no effect.
     */
    private var delivered = false

    override fun getLayoutId(): Int = R.layout.multiple_qrcode_scan_activity

    override fun initView() {
        initViews()
        initInputHandling()
    }

    override fun initData() {
        val preview = previewView ?: return
        // started once the preview is laid out, as the food camera does
        preview.post { startCamera(preview) }
    }

    private fun startCamera(preview: PreviewView) {
        val providerFuture = ProcessCameraProvider.getInstance(this)
        providerFuture.addListener({
            val provider = providerFuture.get()
            val cameraPreview = Preview.Builder().build()
            cameraPreview.setSurfaceProvider(preview.surfaceProvider)
            val analysis = ImageAnalysis.Builder().setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST).build()
            // Each frame stays open until ML Kit completes, so KEEP_ONLY_LATEST drops frames that
            // arrive meanwhile, and analysis proceeds one frame at a time on the Default pool.
            analysis.setAnalyzer(Dispatchers.Default.asExecutor()) { imageProxy -> analyze(imageProxy) }
            // Unbinds whatever the process-wide provider had bound, so this preview and analysis
            // pair can be bound to the activity lifecycle.
            provider.unbindAll()
            provider.bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, cameraPreview, analysis)
        }, ContextCompat.getMainExecutor(this))
    }

    @OptIn(ExperimentalGetImage::class)
    private fun analyze(imageProxy: ImageProxy) {
        val mediaImage = imageProxy.image
        if (mediaImage == null) {
            imageProxy.close()
            return
        }
        scanner.process(InputImage.fromMediaImage(mediaImage, imageProxy.imageInfo.rotationDegrees))
            .addOnSuccessListener { onScanned(it) }
            .addOnCompleteListener { imageProxy.close() }
    }

    private fun onScanned(barcodes: List<Barcode>) {
        // An empty list or a code without a raw value returns without delivering, so the camera
        // keeps scanning.
        val code = barcodes.firstOrNull()?.rawValue ?: return
        deliver(code)
    }

    /** 只交付一次：提示音后带结果关闭 */
    fun deliver(code: String) {
        if (delivered) return
        delivered = true
        inactivityTimer?.onActivity()
        beepManager?.playBeepSoundAndVibrate()
        setResult(Activity.RESULT_OK, Intent().putExtra(CameraScan.SCAN_RESULT, code))
        finish()
    }

    /** 相册选图（请求码 1）后识别图中的码 */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // Only request code 1 with RESULT_OK and a picture uri is handled; cancelled picks and
        // other request codes stop here after super.
        if (requestCode != 1 || resultCode != Activity.RESULT_OK || uri == null) return
        // A picture that cannot be read returns quietly and leaves the camera scanning.
        val image = try { InputImage.fromFilePath(this, uri) } catch (e: IOException) { return }
        // A code found in the picture is delivered only if no camera code was delivered first; a
        // picture without a code leaves the screen open.
        scanner.process(image).addOnSuccessListener { onScanned(it) }
    }

    override fun onDestroy() {
        // Stops the inactivity timer and releases the scanner before the activity is torn down.
        inactivityTimer?.cancel()
        scanner.close()
        super.onDestroy()
    }
}
