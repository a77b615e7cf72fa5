/*
 * Shows a log screen whose mode is a process-wide Int kept in the companion object, where 1 means
 * device logs and 2 means app logs. Loading and clearing logs are both handed to LogCleaner with
 * this activity as its view. The base class supplies the layout via getLayoutId and then calls
 * initView, initData and applyColorScheme. The lazily bound views resolve only on first use.
 * applyColorScheme repaints the title and button and then refreshes the adapter if one has been
 * set.
 */
package com.dornenex.mine.ui

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.mine.R
import com.dornenex.mine.adapter.LogListDataAdapter
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.mvpbase.widget.StatusLayout
import com.dornenex.toolsutils.ColorSchemeE
import java.io.File
import unnamed.AppPreferences
import unnamed.LogCleaner
import unnamed.StatusLayoutView

class LogsListActivity :AppActivity(),StatusLayoutView{

    companion object {
        /**
         * Lives in the companion, so every instance shares this value; it starts at 1 and changes
         * only through setActivityType.
         */
        private var activityType = ActivityType.DeviceLogActivity.activityType

        fun getActivityType(): Int {
            return activityType
        }

        fun setActivityType(activityType: Int) {
            Companion.activityType = activityType
        }

        /**
         * getActivityType returns the raw Int, so callers compare it against an entry's
         * activityType, such as 2 for AppLogActivity.
         */
        enum class ActivityType(val activityType: Int) {
            DeviceLogActivity(1),
            AppLogActivity(2)
        }


        // 定义常量
        enum class LogTypePath(val path: String) {
            DeviceLog("/Log/DeviceLog"),
            AppLog("/Log/AppLog");
        }

    }

    var logDirectory:File? = null

    var logListDataAdapter: LogListDataAdapter? = null

    /**
     * Each lazy lookup runs once, on first access, so it must happen after the layout from
     * getLayoutId is in place.
     */
    val mLogsListRV by lazy{findViewById<RecyclerView>(R.id.mLogsListRV)}

    private val mStatusLayout by lazy{findViewById<StatusLayout>(R.id.mStatusLayout)}

    private val mCleanAllLogsSB by lazy{findViewById<ShapeButton>(R.id.mCleanAllLogsSB)}

    private val mLogInfoTitleTV by lazy{findViewById<TextView>(R.id.mLogInfoTitleTV)}

    override fun getLayoutId(): Int {
        return R.layout.activity_logs_list_manager_layout
    }

    override fun initView() {
        mCleanAllLogsSB?.text = AppPreferences.instance.translate("YI_JIAN_QING_CHU")
        mLogInfoTitleTV?.text = AppPreferences.instance.translate("RI_ZHI_XIN_XI")
        setOnClickListener(mCleanAllLogsSB)
    }

    override fun getStatusLayout(): StatusLayout? {
        return mStatusLayout
    }

    override fun initData() {
        LogCleaner.loadLogs(this)
    }

    override fun applyColorScheme() {
        mLogInfoTitleTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        // Each builder is configured first and then applied with intoBackground or intoTextColor;
        // the background uses the brand colour at 10 percent.
        mCleanAllLogsSB?.getShapeDrawableBuilder()?.run {
            setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            intoBackground()
            mCleanAllLogsSB?.getTextColorBuilder()?.setTextColor(Color.parseColor(ColorSchemeE.BRAND_100.color));
            mCleanAllLogsSB?.getTextColorBuilder()?.intoTextColor();
        }
        // Rebinds the visible rows so they pick up the new colours; this is skipped while the
        // adapter is null.
        logListDataAdapter?.notifyDataSetChanged()
    }


    /**
     * LinkedHashMap keeps its keys in insertion order when iterated.
     */
    val fileMap = LinkedHashMap<String, ArrayList<File>>()
    val dateDeleteLogFiles = ArrayList<File>()
    // 递归加载当前文件夹下所有的文件（不包含文件夹）
    fun loadAllDeleteLogsFiles(directory: File) {
        val files = directory.listFiles()
        if (files != null) {
            for (file in files) {
                if (file.isDirectory) {
                    loadAllDeleteLogsFiles(file)
                } else {
                    dateDeleteLogFiles.add(file)
                }
            }
        }
    }

    override fun onClick(view: View) {
        if (view == mCleanAllLogsSB) {
            LogCleaner.cleanAllLogs(this)
        }
    }

}
