/*
 * Shows a back-camera preview, runs every analysis frame through an ML Kit barcode scanner and
 * posts the first raw barcode value as an EventBus event before finishing. initData posts
 * startCamera to the preview, and startCamera binds preview and analysis to this activity's
 * lifecycle. analyze feeds frames to the scanner, and onBarcode delivers the result once.
 */
package com.dornenex.mvpbase.googlezxing

import androidx.annotation.OptIn
import androidx.camera.core.CameraSelector
import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage
import com.dornenex.mvpbase.R
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.toolsutils.vo.CommonMessageEvent
import kotlinx.coroutines.asExecutor
import org.greenrobot.eventbus.EventBus
import unnamed.AppPreferences
import kotlinx.coroutines.Dispatchers

/**
 * 条形码扫描：H5 食物页（UPLOADUPC）请求扫码时打开，扫到的第一个条码通过
 * [CommonMessageEvent.ACTION_SCANNING_BARCODE] 发给浏览器页，然后关闭。
 */
class BarcodeScannerActivity : AppActivity() {

    private val previewView: PreviewView? by lazy { findViewById(R.id.barcode_scanner_preview) }
    private val scanner by lazy { BarcodeScanning.getClient() }
    /**
     * Set by the first delivered barcode, so results still in flight after it post no second
     * event; it is read and written on the main thread, where the ML Kit success listener runs.
     */
    private var delivered = false

    override fun getLayoutId(): Int = R.layout.activity_barcode_scanner

    override fun initView() {
        setTitle(AppPreferences.translate("SAO_TIAO_XING_MA"))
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
            // The analyzer runs on the Default coroutine pool; with KEEP_ONLY_LATEST, frames
            // arriving while one is still open are dropped.
            analysis.setAnalyzer(Dispatchers.Default.asExecutor()) { imageProxy -> analyze(imageProxy) }
            // Clears use cases bound earlier on the process-wide provider, so this preview and
            // analysis pair can be bound to the activity lifecycle.
            provider.unbindAll()
            provider.bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, cameraPreview, analysis)
        }, ContextCompat.getMainExecutor(this))
    }

    @OptIn(ExperimentalGetImage::class)
    private fun analyze(imageProxy: androidx.camera.core.ImageProxy) {
        val mediaImage = imageProxy.image
        if (mediaImage == null) {
            imageProxy.close()
            return
        }
        val inputImage = InputImage.fromMediaImage(mediaImage, imageProxy.imageInfo.rotationDegrees)
        scanner.process(inputImage).addOnSuccessListener { barcodes ->
            val code = barcodes.firstOrNull()?.rawValue ?: return@addOnSuccessListener
            onBarcode(code)
        }.addOnCompleteListener {
            // Closing only after ML Kit completes, on success or failure, means the analyzer gets
            // no new frame while this one is processed.
            imageProxy.close()
        }
    }

    /** 只交付一次，之后关闭页面 */
    fun onBarcode(code: String) {
        if (delivered) return
        delivered = true
        EventBus.getDefault().post(CommonMessageEvent(CommonMessageEvent.ACTION_SCANNING_BARCODE, commDataStr = code))
        finish()
    }

    override fun onDestroy() {
        scanner.close()
        super.onDestroy()
    }
}
