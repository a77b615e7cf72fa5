/*
 * Shows an image in a crop view, lets the user crop it, and writes the crop as a JPEG to a given
 * path. A caller starts it through one of the two companion methods, which pack the source Uri,
 * output path, aspect ratio and output size into the Intent. onCreate reads them back, then a
 * worker thread decodes the image and hands it to the UI thread. Confirm crops and saves on
 * another worker thread. The outcome reaches both the Activity result and an optional static
 * CropListener, which is cleared once it has been notified.
 */
package com.dornenex.mvpbase.ui.camer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import com.dornenex.mvpbase.R
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import unnamed.AppPreferences

/**
 * 图片裁剪Activity - 用于接收和显示裁剪界面
 */
class ImageCropActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate only after both extras are found, so every later method can read them
     * without a null check.
     */
    private lateinit var inputUri: Uri
    private lateinit var outputPath: String
    /**
     * Defaults give a square crop and are overwritten from the Intent; a non-positive value on
     * either axis means setAspectRatio is never called.
     */
    private var aspectX = 1
    private var aspectY = 1
    /**
     * Pixel size of the saved image; performCrop scales only when both values are positive.
     */
    private var outputX = 400
    private var outputY = 400

    private lateinit var tvTitle: TextView
    private lateinit var btnCancel: Button
    private lateinit var btnConfirm: Button
    private lateinit var btnReset: Button
    private lateinit var cropImageView: CropImageView
    private lateinit var progressBar: ProgressBar

    /**
     * Kept so resetCrop can put the uncropped image back, and recycled in onDestroy.
     */
    private var originalBitmap: Bitmap? = null

    companion object {
        private const val TAG = "ImageCropActivity"
        private const val EXTRA_INPUT_URI = "input_uri"
        private const val EXTRA_OUTPUT_PATH = "output_path"
        private const val EXTRA_ASPECT_X = "aspect_x"
        private const val EXTRA_ASPECT_Y = "aspect_y"
        private const val EXTRA_OUTPUT_X = "output_x"
        private const val EXTRA_OUTPUT_Y = "output_y"
        /**
         * Lives in the companion object, so it outlives any single Activity instance and is shared
         * by all of them until cancelCrop or finishWithResult sets it back to null.
         */
        private var cropListener: CropListener? = null

        /**
         * 启动裁剪Activity的静态方法
         */
        fun startFromUri(
            context: Context,
            inputUri: Uri,
            outputPath: String,
            aspectX: Int = 1,
            aspectY: Int = 1,
            outputX: Int = 400,
            outputY: Int = 400
        ) {
            // The extra keys must match the ones onCreate reads, or it cancels at once.
            val intent = Intent(context, ImageCropActivity::class.java).apply {
                putExtra(EXTRA_INPUT_URI, inputUri)
                putExtra(EXTRA_OUTPUT_PATH, outputPath)
                putExtra(EXTRA_ASPECT_X, aspectX)
                putExtra(EXTRA_ASPECT_Y, aspectY)
                putExtra(EXTRA_OUTPUT_X, outputX)
                putExtra(EXTRA_OUTPUT_Y, outputY)
            }
            // Only an Activity can receive a result; any other Context has no task of its own, so
            // the Intent needs FLAG_ACTIVITY_NEW_TASK.
            if (context is Activity) {
                context.startActivityForResult(intent, 1001)
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }

        /**
         * Unlike startFromUri, this reports through a listener and fixes the output size at 400 by
         * 400.
         */
        fun startFromFile(
            context: Context,
            sourceFile: File,
            aspectX: Int,
            aspectY: Int,
            listener: CropListener
        ) {
            this.cropListener = listener

            val inputUri = Uri.fromFile(sourceFile)
            // The output path is the source file's own path, so a confirmed crop replaces the
            // original file.
            val outputPath = sourceFile.absolutePath

            val intent = Intent(context, ImageCropActivity::class.java).apply {
                putExtra(EXTRA_INPUT_URI, inputUri)
                putExtra(EXTRA_OUTPUT_PATH, outputPath)
                putExtra(EXTRA_ASPECT_X, aspectX)
                putExtra(EXTRA_ASPECT_Y, aspectY)
                putExtra(EXTRA_OUTPUT_X, 400)
                putExtra(EXTRA_OUTPUT_Y, 400)
            }

            if (context is Activity) {
                context.startActivityForResult(intent, 1001)
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
    }

    /**
     * 裁剪监听器接口
     */
    interface CropListener {
        /**
         * Receives a file Uri built from outputPath and that file's bare name.
         */
        fun onSuccess(croppedImageUri: Uri, croppedImageName: String)
        fun onCancel()
        fun onError(error: String)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_crop)

        // 获取传递的参数
        val inputUri = intent.getParcelableExtra<Uri>(EXTRA_INPUT_URI)
        // A missing Uri or path ends the Activity before initViews runs, so the lateinit views are
        // never touched.
        if (inputUri == null) {
            setResult(RESULT_CANCELED)
            finish()
            return
        }
        this.inputUri = inputUri

        val outputPath = intent.getStringExtra(EXTRA_OUTPUT_PATH)
        if (outputPath == null) {
            setResult(RESULT_CANCELED)
            finish()
            return
        }
        this.outputPath = outputPath

        // Absent extras fall back to a 1:1 ratio and a 400 by 400 output.
        aspectX = intent.getIntExtra(EXTRA_ASPECT_X, 1)
        aspectY = intent.getIntExtra(EXTRA_ASPECT_Y, 1)
        outputX = intent.getIntExtra(EXTRA_OUTPUT_X, 400)
        outputY = intent.getIntExtra(EXTRA_OUTPUT_Y, 400)

        // 初始化视图
        initViews()

        // 加载图片
        loadImage()

        // 处理返回键
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleBackPressed()
            }
        })
    }

    /**
     * Both the dispatcher callback and this override end in cancelCrop, so Back always counts as a
     * cancel.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        handleBackPressed()
    }

    /**
     * 处理返回键
     */
    private fun handleBackPressed() {
        cancelCrop()
    }

    /**
     * 初始化视图
     */
    private fun initViews() {
        tvTitle = findViewById(R.id.tv_title)
        btnCancel = findViewById(R.id.btn_cancel)
        btnConfirm = findViewById(R.id.btn_confirm)
        btnReset = findViewById(R.id.btn_reset)
        cropImageView = findViewById(R.id.crop_image_view)
        progressBar = findViewById(R.id.progress_bar)

        // 先设置标题为空
        tvTitle.text = ""

        // 为按钮设置多语言文本和点击监听器
        btnConfirm.text = AppPreferences.translate("confirm")
        // The labels come from AppPreferences.translate with the keys as written; the reset button
        // keeps its layout text.
        btnCancel.text = AppPreferences.translate("QU_XIAO")

        btnCancel.setOnClickListener {
            cancelCrop()
        }

        btnConfirm.setOnClickListener {
            performCrop()
        }

        btnReset.setOnClickListener {
            resetCrop()
        }
    }

    /**
     * 加载图片
     */
    private fun loadImage() {
        // The outer catch only sees failures while setting up or starting the thread; decode
        // errors are caught inside the thread and posted back.
        try {
            progressBar.visibility = View.VISIBLE
            cropImageView.visibility = View.GONE

            // 在后台线程加载图片
            Thread {
                try {
                    // 加载图片
                    val inputStream = contentResolver.openInputStream(inputUri)
                    // Decodes the whole image at full size; decodeStream returns null for data it
                    // cannot read, which leads to the error branch.
                    val bitmap = BitmapFactory.decodeStream(inputStream)
                    inputStream?.close()

                    if (bitmap != null) {
                        // Set on the worker thread before the UI update is posted, so resetCrop
                        // can use it once the buttons are enabled.
                        originalBitmap = bitmap

                        // 在主线程更新UI
                        runOnUiThread {
                            // UI changes must run on the main thread, hence runOnUiThread.
                            progressBar.visibility = View.GONE
                            cropImageView.visibility = View.VISIBLE

                            // 设置图片到裁剪视图
                            cropImageView.setImageBitmap(bitmap)

                            // 设置宽高比
                            if (aspectX > 0 && aspectY > 0) {
                                cropImageView.setAspectRatio(aspectX, aspectY)
                            }

                            // 启用按钮
                            btnConfirm.isEnabled = true
                            btnReset.isEnabled = true
                        }
                    } else {
                        runOnUiThread {
                            showError("无法加载图片")
                        }
                    }
                } catch (e: Exception) {
                    runOnUiThread {
                        showError("加载图片失败: ${e.message}")
                    }
                }
            }.start()
        } catch (e: Exception) {
            showError("加载图片异常: ${e.message}")
        }
    }

    /**
     * 执行裁剪
     */
    private fun performCrop() {
        // Disabled while the crop runs so a second tap cannot start a second save to the same
        // file.
        btnConfirm.isEnabled = false
        btnReset.isEnabled = false

        Thread {
            try {
                // 获取裁剪后的位图
                val croppedBitmap = cropImageView.croppedBitmap

                if (croppedBitmap != null) {
                    // 调整大小（如果需要）
                    val finalBitmap = if (outputX > 0 && outputY > 0) {
                        // createScaledBitmap stretches to exactly outputX by outputY, so an
                        // 800x600 crop with the 400x400 default is saved at 400x400.
                        Bitmap.createScaledBitmap(croppedBitmap, outputX, outputY, true)
                    } else {
                        croppedBitmap
                    }

                    // 保存图片到文件
                    val saved = saveBitmapToFile(finalBitmap, outputPath)

                    // A good save ends the Activity with RESULT_OK; a failed save shows a toast
                    // and then finishes with an error.
                    runOnUiThread {
                        if (saved) {
                            // 保存成功，设置结果并关闭
                            finishWithResult(true)
                        } else {
                            showError("保存失败")
                            btnConfirm.isEnabled = true
                            btnReset.isEnabled = true
                            finishWithResult(false, "保存失败")
                        }
                    }

                    // 回收位图
                    if (finalBitmap != croppedBitmap) {
                        // The scaled copy is a separate bitmap, so only the unscaled crop is
                        // recycled here; when no scaling happened, the one bitmap is left alone.
                        croppedBitmap.recycle()
                    }
                } else {
                    // A null crop keeps the Activity open and turns the buttons back on so the
                    // user can try again.
                    runOnUiThread {
                        showError("裁剪失败")
                        btnConfirm.isEnabled = true
                        btnReset.isEnabled = true
                    }
                }
            } catch (e: Exception) {
                // Also catches runtime exceptions from scaling or saving, since saveBitmapToFile
                // handles only IOException.
                runOnUiThread {
                    showError("裁剪异常: ${e.message}")
                    btnConfirm.isEnabled = true
                    btnReset.isEnabled = true
                    finishWithResult(false, "裁剪异常: ${e.message}")
                }
            }
        }.start()
    }

    /**
     * 重置裁剪
     */
    private fun resetCrop() {
        // Does nothing if the image never loaded; otherwise it sets the original bitmap again and
        // reapplies the ratio.
        originalBitmap?.let {
            cropImageView.setImageBitmap(it)
            // 重新设置宽高比
            if (aspectX > 0 && aspectY > 0) {
                cropImageView.setAspectRatio(aspectX, aspectY)
            }
        }
    }

    /**
     * 保存位图到文件
     */
    private fun saveBitmapToFile(bitmap: Bitmap, path: String): Boolean {
        // Creates missing parent folders first so FileOutputStream can open the path.
        return try {
            val file = File(path)
            val parentDir = file.parentFile
            if (parentDir != null) {
                parentDir.mkdirs()
            }

            // 检查文件是否已存在
            if (file.exists()) {
                // Any old file is removed first, so the size check below measures only the new
                // data.
                file.delete()
            }

            val fos = FileOutputStream(file)
            // Saves as JPEG at quality 90 whatever the file extension is.
            val success = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)

            // The file is judged a success only if compress returned true and a non-empty file now
            // exists.
            fos.flush()
            fos.close()

            // 验证文件是否保存成功
            if (success && file.exists() && file.length() > 0) {
                true
            } else {
                false
            }
        } catch (e: IOException) {
            // Only IOException is turned into false; other exceptions reach performCrop's catch.
            false
        }
    }

    /**
     * 取消裁剪
     */
    private fun cancelCrop() {
        // Notifies the listener before clearing it, so it hears about the cancel exactly once.
        cropListener?.onCancel()
        cropListener = null
        setResult(RESULT_CANCELED)
        finish()
    }

    /**
     * 完成并返回结果
     */
    private fun finishWithResult(success: Boolean, error: String? = null) {
        // success chooses between RESULT_OK with the output path and RESULT_CANCELED with the
        // error text; the listener gets the matching callback.
        if (success) {
            // 通过监听器通知成功
            cropListener?.onSuccess(
                Uri.fromFile(File(outputPath)),
                File(outputPath).name
            )

            // 设置Activity结果
            val resultIntent = Intent().apply {
                putExtra("output_path", outputPath)
                putExtra("success", true)
            }
            setResult(RESULT_OK, resultIntent)
        } else {
            // 通过监听器通知错误
            cropListener?.onError(error ?: "裁剪失败")

            // 设置Activity结果
            val resultIntent = Intent().apply {
                putExtra("success", false)
                putExtra("error", error)
            }
            setResult(RESULT_CANCELED, resultIntent)
        }

        // Cleared after notifying so a later launch cannot call a listener from an earlier one.
        cropListener = null
        finish()
    }

    /**
     * 显示错误信息
     */
    private fun showError(message: String) {
        // Shows the message and sets an error result but does not finish; the Activity stays open
        // unless the caller finishes it.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()

        // 设置Activity结果为错误
        val resultIntent = Intent().apply {
            putExtra("error", message)
        }
        setResult(RESULT_CANCELED, resultIntent)
    }

    override fun onDestroy() {
        // The decoded original is recycled when the Activity is destroyed, after it is no longer
        // shown.
        super.onDestroy()
        // 清理资源
        originalBitmap?.recycle()
        originalBitmap = null
    }
}
