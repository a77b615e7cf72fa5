/*
 * Lists log files under date title rows and uploads a file when the icon on its row is tapped.
 * Each LogListVo's viewType selects a title row (0) or a file row (1). A tap checks the network
 * first. Depending on the activity type LogsListActivity reports, it then sends the file either as
 * an app log under a timestamped name or as a device log tagged with a MAC address read from the
 * file name. On success the original file name is saved in AppPreferences, which later binds check
 * to choose the icon. With remote config on, the file is also shared.
 */
package com.dornenex.mine.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.dornenex.mine.R
import com.dornenex.mine.model.LogListVo
import com.dornenex.mine.ui.LogsListActivity
import com.dornenex.mvpbase.adapter.AppAdapter
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.toolsutils.ColorSchemeE

import unnamed.ActivityJumps
import unnamed.ActivityTracker
import unnamed.AppPreferences
import unnamed.LogUploader
import unnamed.NetworkChecker
import unnamed.ColorSchemeParser
import unnamed.ToastUtils
import unnamed.UploadAppListener

class LogListDataAdapter @JvmOverloads constructor(context: Context) : AppAdapter<LogListVo>(context) {
    override fun getItemViewType(position: Int): Int {
        return getItem(position).viewType
    }

    /**
     * Public so ItemLongClickListener can reach it; while it is null, the setUploading calls and
     * long-press uploads are skipped.
     */
    var mUploadAppListener: UploadAppListener? = null

    fun setUploadAppListener(uploadAppListener: UploadAppListener) {
        mUploadAppListener = uploadAppListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return when (viewType) {
            // 0 and 1 are the only accepted viewType values; any other value throws, so every
            // LogListVo must carry one of them.
            0 -> TitleViewHolder()
            1 -> ItemViewHolder()
            else -> throw IllegalArgumentException("写法有问题,请检查")
        }
    }

    inner class TitleViewHolder : AppViewHolder(R.layout.adapter_log_list_item_title_layout) {
        private val mFileTimeYYMMDD by lazy { findViewById<AppCompatTextView>(R.id.mFileTimeYYMMDD) }
        override fun onBindView(position: Int) {
            val data = getItem(position)
            // Title rows show only fileTime as text; the file is not used here.
            mFileTimeYYMMDD?.text = data.fileTime.toString()
        }

    }

    inner class ItemViewHolder : AppViewHolder(R.layout.adapter_logs_list_item_layout) {
        private val mLogFileNameTV by lazy { findViewById<TextView>(R.id.mLogFileNameTV) }
        private val mUploadLogIV by lazy { findViewById<ImageView>(R.id.mUploadLogIV) }

        @SuppressLint("SetTextI18n")
        override fun onBindView(position: Int) {
            val data = getItem(position)
            // A null file shows the text "null", because toString is called on the nullable name.
            mLogFileNameTV?.setText(data.file?.name.toString())
            mLogFileNameTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.getColor()))
            // Whether the original file name is in the saved upload list decides the icon and
            // tint; names not in the list get the brand color tint.
            if (AppPreferences.instance.getLogUploadNameList().contains(data.file?.name)) {
                // 已经上传过啦
                mUploadLogIV?.setImageResource(R.drawable.icon_upload_log)
                mUploadLogIV?.clearColorFilter()
            } else {
                mUploadLogIV?.setImageResource(R.drawable.icon_upload_log_success)
                mUploadLogIV?.setColorFilter(Color.parseColor(ColorSchemeE.BRAND_100.getColor()))
            }
            mUploadLogIV?.setOnClickListener {
                // Without a connection nothing is uploaded and only a translated toast appears.
                if (NetworkChecker.instance.isInternetAvailable(context)) {
                    // Called with false before an upload starts and with true in each result
                    // callback; a device log with no MAC never starts an upload and leaves it at
                    // false.
                    mUploadAppListener?.setUploading(false)
                    // The activity type is read from LogsListActivity when the icon is clicked,
                    // not when the row is bound.
                    if (LogsListActivity.getActivityType() ==
                        LogsListActivity.Companion.ActivityType.AppLogActivity.activityType) {
                        // App日志
                        var fileName = data.file!!.name

                        // 查找最后一个点的位置
                        val lastDotIndex = fileName.lastIndexOf(".")
                        // Only a name containing a dot is renamed: the part before the last dot
                        // gets an underscore, the current millisecond time and .txt, so run.log
                        // becomes run_<millis>.txt; a name without a dot is sent unchanged.
                        if (lastDotIndex != -1) {
                            val nameWithoutExtension = fileName.substring(0, lastDotIndex)
                            val timestamp = System.currentTimeMillis()
                            val newFileName = "${nameWithoutExtension}_$timestamp.txt"
                            fileName = (newFileName)
                        }

                        // The renamed value is used only as the upload name; the file itself is
                        // read from its absolute path.
                        LogUploader.uploadAppLogFile(context, "APP_LOG", fileName,
                    data.file!!.absolutePath) { result, msg ->
                            if (result) {
                                // On success the original file name, not the timestamped upload
                                // name, is saved, because the bind check compares against that
                                // name.
                                ToastUtils.show(AppPreferences.instance.translate("CHENG_GONG"))
                                // 已经上传过的进行保存
                                AppPreferences.instance.addLogUploadName(data.file!!.name)
                                mUploadLogIV?.setImageResource(R.drawable.icon_upload_log)
                                mUploadLogIV?.clearColorFilter()
                                // The file is shared only when remote config is enabled and the
                                // adapter's context is a LogsListActivity.
                                if (AppConfigCommon.getUseRemoteConfig()) {
                                    val currentActivity =
                                        context
                                    if (currentActivity is LogsListActivity) {
                                        ActivityJumps.shareFile(
                                            currentActivity, data.file!!
                                        )
                                    }
                                }
                            } else {
                                ToastUtils.show(AppPreferences.instance.translate("SHI_BAI"))
                            }
                            // Runs after both success and failure, so the listener gets the
                            // matching true call once a result arrives.
                            mUploadAppListener?.setUploading(true)
                        }
                    } else {
                        data.file?.name?.let {
                            // The MAC is parsed from the file name; a null or empty result skips
                            // the upload with no message.
                            val mac = ColorSchemeParser.extractMacAddress(it)
                            if (mac?.isNotEmpty() == true) {
                                // Device logs keep their original file name and send the MAC as an
                                // extra argument.
                                LogUploader.uploadDeviceLog(context,
                                    "DEVICE_LOG",
                                    it,
                                    data.file!!.absolutePath,
                                    mac) { result, msg ->
                                    if (result) {
                                        ToastUtils.show(AppPreferences.instance.translate("CHENG_GONG"))
                                        // 已经上传过的进行保存
                                        AppPreferences.instance.addLogUploadName(data.file!!.name)
                                        mUploadLogIV?.setImageResource(R.drawable.icon_upload_log)
                                        mUploadLogIV?.clearColorFilter()
                                        if (AppConfigCommon.getUseRemoteConfig()) {
                                            val currentActivity =
                                                context
                                            if (currentActivity is LogsListActivity) {
                                                ActivityJumps.shareFile(
                                                    currentActivity, data.file!!
                                                )
                                            }
                                        }
                                    } else {
                                        ToastUtils.show(AppPreferences.instance.translate("SHI_BAI"))
                                    }
                                    // Called in both outcomes, as in the app log branch.
                                    mUploadAppListener?.setUploading(true)
                                }
                            }
                        }
                    }
                } else {
                    ToastUtils.show(AppPreferences.instance.translate("WANG_LUO_YI_CHANG"))
                }
            }
            // 长按上传日志
            getItemView().setOnLongClickListener(ItemLongClickListener(data, this@LogListDataAdapter))
        }
    }
}
