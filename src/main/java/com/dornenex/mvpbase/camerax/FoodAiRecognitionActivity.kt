/*
 * Runs a camera screen with two modes: photographing food for recognition and scanning barcodes. A
 * shutter photo is saved, rotated and cropped to the mask frame; that crop, or a picked gallery
 * image, opens a web page along with the weight in grams, and this screen closes. A barcode,
 * either detected by ML Kit in analyzer frames or typed in, opens a web page whose meal type
 * depends on the hour. `mIsFoodAiRecognition` drives the tab views, the gallery/torch button and
 * whether the analyzer runs. The camera use cases exist only after the bind callback in
 * `initCamerax` runs; until then, capture and scanning return early.
 */
package com.dornenex.mvpbase.camerax

import unnamed.ApiManager
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.OptIn
import androidx.camera.core.AspectRatio
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.exifinterface.media.ExifInterface

import com.google.mlkit.vision.barcode.BarcodeScanner
import com.hjq.bar.TitleBar
import com.dornenex.layout.widget.shape.view.ShapeTextView
import com.dornenex.mvpbase.R
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.mvpbase.ui.WebBrowserActivity
import com.dornenex.mvpbase.widget.MaskView
import com.dornenex.ppbase.util.Logger
import com.dornenex.toolsutils.log.LogUtils

import java.io.File
import java.io.FileOutputStream
import java.util.Calendar

import kotlin.math.max

import unnamed.AppPreferences
import com.google.mlkit.vision.barcode.BarcodeScanning
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor
import unnamed.H5UrlBuilder
import unnamed.ImageCompressor
import unnamed.NetworkChecker
import com.google.mlkit.vision.common.InputImage
import unnamed.ToastUtils

class FoodAiRecognitionActivity : AppActivity() {

    /**
     * Torch state, used only in barcode mode; switching back to the food tab resets it to false
     * and turns the torch off.
     */
    private var mTorchEnable: Boolean = false

    /**
     * Each view is looked up once, on first access, and may be null; callers use `?.`, so a
     * missing view is skipped rather than crashing.
     */
    private val recognition_preview: PreviewView? by lazy {
        findViewById(R.id.recognition_preview)
    }

    private val recognition_titlebar: TitleBar? by lazy {
        findViewById(R.id.recognition_titlebar)
    }

    private val recognition_mask_rangeview: MaskView? by lazy {
        findViewById(R.id.recognition_mask_rangeview)
    }

    private val recognition_tips_layout: View? by lazy {
        findViewById(R.id.recognition_tips_layout)
    }
    private val recognition_tips: TextView? by lazy {
        findViewById(R.id.recognition_tips)
    }

    private val recognition_barcode_input_layout: View? by lazy {
        findViewById(R.id.recognition_barcode_input_layout)
    }

    private val recognition_barcode_input_edittext: EditText? by lazy {
        findViewById(R.id.recognition_barcode_input_edittext)
    }

    private val recognition_barcode_input_search: TextView? by lazy {
        findViewById(R.id.recognition_barcode_input_search)
    }

    private val recognition_capture: ImageView? by lazy {
        findViewById(R.id.recognition_capture)
    }
    private val recognition_gallery: ImageView? by lazy {
        findViewById(R.id.recognition_gallery)
    }

    private val recognition_recognition_layout: View? by lazy {
        findViewById(R.id.recognition_recognition_layout)
    }

    private val recognition_recognition_title: ShapeTextView? by lazy {
        findViewById(R.id.recognition_recognition_title)
    }

    private val recognition_recognition_indicator: ImageView? by lazy {
        findViewById(R.id.recognition_recognition_indicator)
    }

    private val recognition_barcode_layout: View? by lazy {
        findViewById(R.id.recognition_barcode_layout)
    }

    private val recognition_barcode_title: ShapeTextView? by lazy {
        findViewById(R.id.recognition_barcode_title)
    }

    private val recognition_barcode_indicator: ImageView? by lazy {
        findViewById(R.id.recognition_barcode_indicator)
    }

    /**
     * These stay null until the provider callback in `initCamerax` binds the camera; `capture`,
     * `enableBarcodeScanning` and `setTorch` do nothing while they are null.
     */
    private var imageCapture: ImageCapture? = null
    private var imageAnalysis: ImageAnalysis? = null
    private var camera: Camera? = null

    /**
     * True for the food-photo tab, false for the barcode tab; `onResume` and `onPause` also read
     * it to decide whether to start or stop the analyzer.
     */
    private var mIsFoodAiRecognition = true


    /**
     * Photo path: check quota, write to a fixed file in `filesDir`, then crop on the main thread.
     * A capture error leaves the screen as it was.
     */
    private fun capture() {
        //判断是否可以识别
        if (!checkFoodAiRecognitionAvailable()) {
            return
        }
        val imageCapture = this.imageCapture ?: return
        //保存到文件
        val photoFile = File(filesDir, CAPTURE_FILE_NAME)
        if (photoFile.exists()) {
            photoFile.delete()
        }
        val outputFileOptions = ImageCapture.OutputFileOptions.Builder(photoFile).build()
        imageCapture.takePicture(outputFileOptions, ContextCompat.getMainExecutor(this), object : ImageCapture.OnImageSavedCallback {
            override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                //裁剪图片
                cropMaskRangeImage(photoFile)
            }

            override fun onError(exception: ImageCaptureException) {
                //拍照失败
            }
        })
    }

    /**
     * The count comes from preferences, which `QuotaObserver` updates; zero or a negative count
     * shows a toast and blocks both capture and gallery pick.
     */
    private fun checkFoodAiRecognitionAvailable():Boolean{
        if (AppPreferences.instance.getDailyFoodAiCount()<=0){
            ToastUtils.show(AppPreferences.instance.translate("AI_CI_SHU_YONG_JIN"))
            return false
        }
        return true
    }

    /**
     * Returns grams as a whole-number string, for example "1.5" with "KG" gives 1500.0, so "1500";
     * "2" with "lb" gives 907.18474, truncated to "907". An empty, "--", non-numeric or
     * non-positive weight gives "0", and a null or unknown unit is taken as grams.
     */
    private fun computeFoodWeightInGrams(weight: String?, unit: String?): String {
        if (weight.isNullOrEmpty() || weight == "--") {
            return "0"
        }
        val numericWeight = weight.toDoubleOrNull() ?: return "0"
        if (numericWeight <= 0.0) {
            return "0"
        }
        val weightInGrams = when (unit?.lowercase()) {
            "kg" -> numericWeight * 1000
            "lb" -> numericWeight * 453.592370
            "oz" -> numericWeight * 28.3495231
            else -> numericWeight
        }
        return weightInGrams.toInt().toString()
    }

    /**
     * Maps the mask's frame from preview coordinates back into bitmap pixels, undoing the
     * FILL_CENTER scaling, and crops to it. Any null view, mask ratio or decode failure stops
     * without a result.
     */
    private fun cropMaskRangeImage(photoFile: File) {
        if (!photoFile.exists()) {
            return
        }
        val originalBitmap = BitmapFactory.decodeFile(photoFile.absolutePath) ?: return
        // Rotation comes first, so the bitmap has the same orientation as the preview before the
        // coordinates are mapped.
        val rotatedBitmap = rotateBitmap(photoFile.absolutePath, originalBitmap)
        val bitmapWidth = rotatedBitmap.width
        val bitmapHeight = rotatedBitmap.height
        //预览区域（和 xml 一致）
        val preview = recognition_preview ?: return
        val viewWidthPx = preview.width.toFloat()
        val viewHeightPx = preview.height.toFloat()
        //maskRangeView 中定义的矩形
        val mask = recognition_mask_rangeview ?: return
        // The ratios are fractions of the preview's width and height.
        val ratio = mask.getRangeRatio() ?: return //{left, top, right, bottom} 比例
        val cropRectOnView = RectF(ratio.left * viewWidthPx, ratio.top * viewHeightPx, ratio.right * viewWidthPx, ratio.bottom * viewHeightPx)
        //PreviewView 是 Fill 模式
        val scaleX = viewWidthPx / bitmapWidth.toFloat()
        val scaleY = viewHeightPx / bitmapHeight.toFloat()
        // Example: a 1080x2000 view with a 1080x1920 bitmap gives scaleX 1.0 and scaleY about
        // 1.0417, so scale is 1.0417. The image is then 1125 wide on screen, with offsetX 22.5. A
        // left ratio of 0.1 puts the left edge at 108 on the view, which maps to
        // (108+22.5)/1.0417, about 125 in the bitmap.
        val scale = max(scaleX, scaleY) //CENTER_CROP = max
        // 实际显示后的图像大小
        val imageWidthOnView = bitmapWidth.toFloat() * scale
        val imageHeightOnView = bitmapHeight.toFloat() * scale
        // 居中后图像偏移量
        val offsetX = (imageWidthOnView - viewWidthPx) / 2f
        val offsetY = (imageHeightOnView - viewHeightPx) / 2f
        // 映射到原始 bitmap 坐标
        val cropLeft = ((cropRectOnView.left + offsetX) / scale).toInt()
        val cropTop = ((cropRectOnView.top + offsetY) / scale).toInt()
        val cropRight = ((cropRectOnView.right + offsetX) / scale).toInt()
        val cropBottom = ((cropRectOnView.bottom + offsetY) / scale).toInt()
        val cropRect = Rect(cropLeft, cropTop, cropRight, cropBottom)
        // The mask can reach past the part of the image that is shown, so each edge is clamped to
        // the bitmap; a crop area that ends up empty quits silently.
        cropRect.left = cropRect.left.coerceIn(0, bitmapWidth)
        cropRect.top = cropRect.top.coerceIn(0, bitmapHeight)
        cropRect.right = cropRect.right.coerceIn(0, bitmapWidth)
        cropRect.bottom = cropRect.bottom.coerceIn(0, bitmapHeight)
        if (cropRect.width() <= 0 || cropRect.height() <= 0) {
            return
        }
        val croppedBitmap = Bitmap.createBitmap(rotatedBitmap, cropRect.left, cropRect.top, cropRect.width(), cropRect.height())
        //保存成文件
        photoFile.delete()
        val cropFile = File(filesDir, CAPTURE_CROP_FILE_NAME.replace(".JPG", "_${System.currentTimeMillis()}.JPG"))
        FileOutputStream(cropFile).use { out ->
            croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
        }

        startAiFoodRecognition(cropFile.absolutePath, mWeight, mWeightUnit)
    }

    /**
     * When enabled, each frame is converted with its rotation and passed to ML Kit on a background
     * executor. The frame is closed only in the complete listener; with KEEP_ONLY_LATEST, CameraX
     * delivers no new frame until then, so frames are decoded one after another. Every early exit
     * also closes the frame.
     */
    @OptIn(ExperimentalGetImage::class)
    private fun enableBarcodeScanning(enable: Boolean) {
        val imageAnalysis = this.imageAnalysis ?: return
        if (enable) {
            imageAnalysis.setAnalyzer(Dispatchers.Default.asExecutor()) { imageProxy ->
                val mediaImage = imageProxy.image
                if (mediaImage == null) {
                    imageProxy.close()
                    return@setAnalyzer
                }
                val rotationDegrees = imageProxy.imageInfo.rotationDegrees
                val inputImage = InputImage.fromMediaImage(mediaImage, rotationDegrees)
                //ML Kit 扫描
                val scanner = barcodeScanner
                if (scanner == null) {
                    imageProxy.close()
                    return@setAnalyzer
                }
                // The Task listeners are registered without an executor, so they run on the main
                // thread. The first barcode with a raw value stops the analyzer before navigating,
                // so one result opens one page.
                scanner.process(inputImage).addOnSuccessListener { barcodes ->
                    if (barcodes.isNotEmpty()) {
                        val result = barcodes[0].rawValue ?: return@addOnSuccessListener
                        enableBarcodeScanning(false)
                        startBarcode(result)
                    }
                }.addOnFailureListener {
                    // 扫描失败时忽略
                }.addOnCompleteListener {
                    imageProxy.close()
                }
            }
        } else {
            // Only the analyzer is removed; the use case stays bound, so enabling it again just
            // sets a new analyzer.
            imageAnalysis.clearAnalyzer()
        }
    }

    /**
     * Runs after layout via `post`, so `previewView.display` is available for the capture
     * rotation. Preview, capture and analysis all request 16:9, which keeps the photo's framing
     * close to what the preview shows. `cropMaskRangeImage` relies on that.
     */
    private fun initCamerax() {
        val previewView = recognition_preview ?: return
        previewView.post {
            previewView.setScaleType(PreviewView.ScaleType.FILL_CENTER)
            //初始化CameraX
            val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
            cameraProviderFuture.addListener({
                val cameraProvider = cameraProviderFuture.get()
                //图片预览
                val preview = Preview.Builder().setTargetAspectRatio(AspectRatio.RATIO_16_9).build()
                //图片拍照
                val rotation = previewView.display?.rotation ?: 0
                imageCapture = ImageCapture.Builder().setTargetAspectRatio(AspectRatio.RATIO_16_9).setTargetRotation(rotation).setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY).build()
                //图片分析
                imageAnalysis = ImageAnalysis.Builder().setTargetAspectRatio(AspectRatio.RATIO_16_9).setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST).build()
                preview.setSurfaceProvider(previewView.getSurfaceProvider())
                //绑定部分
                cameraProvider.unbindAll()
                //选择后置摄像头
                val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
                camera = cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageCapture, imageAnalysis)
            }, ContextCompat.getMainExecutor(this))
        }
    }

    private fun initLanguage() {
        // Puts the stored daily count into the `{0}` placeholder. Because this also runs in
        // `onResume`, the tip shows whatever count is stored at that moment.
        recognition_tips?.setText(AppPreferences.instance.translate("MIAN_FEI_SHENG_X").replace("{0}", AppPreferences.instance.getDailyFoodAiCount().toString()))
        recognition_recognition_title?.setText(AppPreferences.instance.translate("AI_PAI_SHI_WU"))
        recognition_barcode_title?.setText(AppPreferences.instance.translate("SAO_TIAO_XING_MA"))
        recognition_barcode_input_edittext?.setHint(AppPreferences.instance.translate("QING_SHU_RU_TIAO_MA"))
        recognition_barcode_input_search?.setText(AppPreferences.instance.translate("SOU_SUO"))
    }

    /**
     * Raw strings from the intent; either may be null when `start` was called without them.
     */
    private var mWeight: String? = null
    private var mWeightUnit: String? = null

    override fun initView() {
        // 接收食物重量参数
        mWeight = intent?.getStringExtra(INTENT_KEY_WEIGHT)
        mWeightUnit = intent?.getStringExtra(INTENT_KEY_WEIGHT_UNIT)

        LogUtils.instance.logDefault("onCreate", "FoodAiRecognitionActivity weight=$mWeight, unit=$mWeightUnit")
        // Pads the root layout by the system bar insets so content sits clear of the status and
        // navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.layout)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(
                systemBars.left,
                systemBars.top,
                systemBars.right,
                systemBars.bottom
            )
            insets
        }
        updateTabView()
        recognition_titlebar?.getLeftView()?.setOnClickListener {
            finish()
        }
        // The keyboard's Done action searches like the button does, but ignores empty input
        // without a toast. It still returns true, so the keyboard treats the action as handled.
        recognition_barcode_input_edittext?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                val content = recognition_barcode_input_edittext?.text.toString()
                if (content.isNotEmpty()) {
                    startBarcode(content)
                }
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        // Clicks on these ids are routed to `onClick`.
        setOnClickListener(
            R.id.recognition_barcode_input_search,
            R.id.recognition_capture,
            R.id.recognition_gallery,
            R.id.recognition_recognition_layout,
            R.id.recognition_barcode_layout,
        )
        initLanguage()
    }

    /**
     * The observer writes the returned remaining count into preferences, where
     * `checkFoodAiRecognitionAvailable` reads it.
     */
    fun getFoodAiRecognizeQuota(){
        val observable =  ApiManager.getUserApi().getFoodAiRecognizeQuota()
        observable.subscribe(QuotaObserver())
    }

    /**
     * Without a connection the quota is not refreshed, and the count stored earlier is used. The
     * camera is set up either way.
     */
    override fun initData() {
        if (NetworkChecker.instance!!.isInternetAvailable(this)){
            getFoodAiRecognizeQuota()
        }
        initCamerax()
    }

    override fun getLayoutId(): Int = R.layout.activity_food_recognition

    override fun onClick(view: View) {
        val viewId = view.id
        if (viewId == R.id.recognition_barcode_input_search) {
            val content = recognition_barcode_input_edittext?.text.toString()
            if (content.isEmpty()) {
                ToastUtils.show(AppPreferences.instance.translate("QING_SHU_RU_TIAO_MA"))
            } else {
                LogUtils.instance.logWithAppTag("输入条形码的结果：$content")
                startBarcode(content)
            }
        } else if (viewId == R.id.recognition_capture) {
            capture()
        } else if (viewId == R.id.recognition_gallery) {
            // The same button picks a gallery image in food mode and toggles the torch in barcode
            // mode.
            if (mIsFoodAiRecognition) {
                selectPic()
            } else {
                mTorchEnable = !mTorchEnable
                setTorch(mTorchEnable)
                recognition_gallery?.setImageResource(if (mTorchEnable) R.drawable.icon_ai_barcode_torch_on else R.drawable.icon_ai_barcode_torch_off)
            }
        } else if (viewId == R.id.recognition_recognition_layout) {
            // Leaving barcode mode turns the torch off and stops the analyzer, so neither keeps
            // running on the food tab.
            mIsFoodAiRecognition = true
            mTorchEnable = false
            setTorch(false)
            updateTabView()
            enableBarcodeScanning(false)
        } else if (viewId == R.id.recognition_barcode_layout) {
            // Entering barcode mode shows the torch-off icon via `updateTabView`, which matches
            // `mTorchEnable` having been reset.
            mIsFoodAiRecognition = false
            updateTabView()
            enableBarcodeScanning(true)
        }
    }

    /**
     * Registered as a property initializer so that registration happens before the activity
     * starts, which the Activity Result API requires. A null uri (picker cancelled) does nothing;
     * an empty path is only logged.
     */
    private val pickImageLauncher = registerForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri ->
        if (uri != null) {
            val path = ImageCompressor.getFilePathFromUri(this, uri)
            Logger.e("dev_", "选择照片文件路径：$path")
            if (!TextUtils.isEmpty(path)) {
                //进行图片识别
                startAiFoodRecognition(path!!, mWeight, mWeightUnit)
            } else {
                Logger.e("dev_", "选择照片文件路径错误")
            }
        }
    }

    /**
     * The quota is checked before the picker opens, as it is for the shutter.
     */
    private fun selectPic() {
        if (!checkFoodAiRecognitionAvailable()){
            return
        }
        pickImageLauncher.launch("image/*")
    }

    private fun setTorch(enable: Boolean) {
        camera?.cameraControl?.enableTorch(enable)
    }

    /**
     * Sets every tab-dependent view from `mIsFoodAiRecognition`, including different mask margins
     * for each mode. The mask's scanning state is on only in barcode mode.
     */
    private fun updateTabView() {
        recognition_recognition_title?.setSelected(mIsFoodAiRecognition)
        recognition_recognition_indicator?.setVisibility(if (mIsFoodAiRecognition) View.VISIBLE else View.INVISIBLE)
        recognition_tips_layout?.setVisibility(if (mIsFoodAiRecognition) View.VISIBLE else View.INVISIBLE)
        recognition_barcode_input_layout?.setVisibility(if (mIsFoodAiRecognition) View.GONE else View.VISIBLE)
        recognition_barcode_title?.setSelected(!mIsFoodAiRecognition)
        recognition_barcode_indicator?.setVisibility(if (!mIsFoodAiRecognition) View.VISIBLE else View.INVISIBLE)
        recognition_capture?.setVisibility(if (mIsFoodAiRecognition) View.VISIBLE else View.INVISIBLE)
        recognition_gallery?.setImageResource(if (mIsFoodAiRecognition) R.drawable.icon_ai_discern_gallery else R.drawable.icon_ai_barcode_torch_off)
        recognition_mask_rangeview?.let {
            if (mIsFoodAiRecognition) {
                it.setRangeMargins(it.context.resources.getDimension(com.dornenex.theme.R.dimen.dp_20), it.context.resources.getDimension(com.dornenex.theme.R.dimen.dp_125), it.context.resources.getDimension(com.dornenex.theme.R.dimen.dp_20), it.context.resources.getDimension(com.dornenex.theme.R.dimen.dp_200))
            } else {
                it.setRangeMargins(it.context.resources.getDimension(com.dornenex.theme.R.dimen.dp_20), it.context.resources.getDimension(com.dornenex.theme.R.dimen.dp_250), it.context.resources.getDimension(com.dornenex.theme.R.dimen.dp_20), it.context.resources.getDimension(com.dornenex.theme.R.dimen.dp_250))
            }
            it.setScanning(!mIsFoodAiRecognition)
        }
    }

    /**
     * This screen finishes after handing the image path and URL to the browser, so going back does
     * not return to the camera.
     */
    private fun startAiFoodRecognition(
        imagePath: String,
        weight: String?,
        weightUnit: String?,
    ) {
        val weightInGrams = computeFoodWeightInGrams(weight, weightUnit)
        val url = H5UrlBuilder.getAiFoodRecognitionUrl(weightInGrams)
        WebBrowserActivity.startAiFoodRecognitionBrowser(this, imagePath, url)
        finish()
    }

    /**
     * Chooses the meal type from the local hour: 0–9 gives 0, 10–15 gives 1 and 16–23 gives 2. For
     * example, 14:30 is hour 14, so type 1. The screen stays open; the analyzer was cleared before
     * this call from scanning, and `onResume` turns it back on on return.
     */
    private fun startBarcode(barcode: String) {
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        val type = when {
            hour in 0..9 -> 0             // 早餐
            hour in 10..15 -> 1           // 午餐
            hour in 16..23 -> 2           // 晚餐
            else -> 0
        }
        val baseUrl = H5UrlBuilder.getEatFoodSelectUrl(eatTimeType = type)
        // 拼接 qrcode
        val url = "$baseUrl&qrcode=$barcode"
        Logger.e("dev_", "地址：$url")
        WebBrowserActivity.startWebBrowser(this@FoodAiRecognitionActivity, url)
    }

    /**
     * Pairs with `onPause`, so the analyzer runs only while the screen is visible in barcode mode.
     */
    override fun onResume() {
        super.onResume()
        if (!mIsFoodAiRecognition) {
            enableBarcodeScanning(true)
        }
        initLanguage()
    }

    override fun onPause() {
        super.onPause()
        if (!mIsFoodAiRecognition) {
            enableBarcodeScanning(false)
        }
    }

    /**
     * The scanner is closed and set to null; any frame that arrives later sees null and just
     * closes the frame.
     */
    override fun onDestroy() {
        super.onDestroy()
        recognition_mask_rangeview?.setScanning(false)
        barcodeScanner?.close()
        barcodeScanner = null
    }

    private val CAPTURE_FILE_NAME = "FOOD_AI_CAPTURE.JPG"
    private val CAPTURE_CROP_FILE_NAME = "FOOD_AI_CAPTURE_CROP.JPG"

    /**
     * Created with default options when the activity is constructed, and released in `onDestroy`.
     */
    private var barcodeScanner: BarcodeScanner? = BarcodeScanning.getClient()

    /**
     * Reads the EXIF orientation from the saved file and applies only the 90, 180 or 270 degree
     * rotations. For example, a 4000x3000 photo tagged ROTATE_90 becomes 3000x4000. Any other tag,
     * including the mirrored ones, returns the input bitmap as it is.
     */
    fun rotateBitmap(path: String, bitmap: Bitmap): Bitmap {
        val exif = ExifInterface(path)
        val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)

        val matrix = Matrix()
        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> matrix.postRotate(90f)
            ExifInterface.ORIENTATION_ROTATE_180 -> matrix.postRotate(180f)
            ExifInterface.ORIENTATION_ROTATE_270 -> matrix.postRotate(270f)
            else -> return bitmap
        }

        return Bitmap.createBitmap(
            bitmap,
            0,
            0,
            bitmap.width,
            bitmap.height,
            matrix,
            true
        )
    }

    /**
     * All three `start` overloads end in the last one. Empty or null values add no extra, so
     * `initView` reads null for them.
     */
    companion object {

        const val INTENT_KEY_WEIGHT = "intent_key_weight"
        const val INTENT_KEY_WEIGHT_UNIT = "intent_key_weight_unit"

        @JvmStatic
        fun start(context: Context) {
            start(context, null)
        }

        @JvmStatic
        fun start(context: Context, weight: String?) {
            start(context, weight, null)
        }

        @JvmStatic
        fun start(context: Context, weight: String?, weightUnit: String?) {
            val intent = Intent(context, FoodAiRecognitionActivity::class.java)
            if (!weight.isNullOrEmpty()) {
                intent.putExtra(INTENT_KEY_WEIGHT, weight)
            }
            if (!weightUnit.isNullOrEmpty()) {
                intent.putExtra(INTENT_KEY_WEIGHT_UNIT, weightUnit)
            }
            // Android needs NEW_TASK when the context used to start an activity is not itself an
            // activity.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
