package unnamed

import androidx.recyclerview.widget.LinearLayoutManager
import com.dornenex.mine.adapter.LogListDataAdapter
import com.dornenex.mine.model.LogListVo
import com.dornenex.mine.ui.LogsListActivity
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Lists and clears the log files of the log list screen. The directory is the one of the screen's
 * current type (LogsListActivity.getActivityType): filesDir + /Log/AppLog or /Log/DeviceLog.
 */
object LogCleaner {

    private fun logDirectory(activity: LogsListActivity): File {
        val path = if (LogsListActivity.getActivityType() ==
            LogsListActivity.Companion.ActivityType.AppLogActivity.activityType
        ) {
            LogsListActivity.Companion.LogTypePath.AppLog.path
        } else {
            LogsListActivity.Companion.LogTypePath.DeviceLog.path
        }
        return File(activity.filesDir, path)
    }

    /**
     * Groups the files by the day they were last written (newest day first, newest file first),
     * one title row (viewType 0) per day followed by its file rows (viewType 1), and shows them.
     * An empty directory shows the empty state.
     */
    fun loadLogs(activity: LogsListActivity) {
        val directory = logDirectory(activity)
        activity.logDirectory = directory
        activity.dateDeleteLogFiles.clear()
        activity.loadAllDeleteLogsFiles(directory)

        val dayFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        activity.fileMap.clear()
        activity.dateDeleteLogFiles.sortedByDescending { it.lastModified() }.forEach { file ->
            val day = dayFormat.format(Date(file.lastModified()))
            activity.fileMap.getOrPut(day) { ArrayList() }.add(file)
        }

        val rows = ArrayList<LogListVo>()
        for ((day, files) in activity.fileMap) {
            rows.add(LogListVo(0, null, day))
            files.forEach { rows.add(LogListVo(1, it, day)) }
        }

        val adapter = activity.logListDataAdapter ?: LogListDataAdapter(activity).also {
            activity.logListDataAdapter = it
            activity.mLogsListRV?.layoutManager = LinearLayoutManager(activity)
            activity.mLogsListRV?.adapter = it
        }
        adapter.setData(rows)

        if (rows.isEmpty()) {
            activity.showEmpty()
        } else {
            activity.showComplete()
        }
    }

    /**
     * Deletes every file of the current log directory, then shows the (now empty) list again.
     */
    fun cleanAllLogs(activity: LogsListActivity) {
        val directory = logDirectory(activity)
        activity.dateDeleteLogFiles.clear()
        activity.loadAllDeleteLogsFiles(directory)
        var allDeleted = true
        activity.dateDeleteLogFiles.forEach { file ->
            if (!file.delete()) {
                allDeleted = false
            }
        }
        activity.dateDeleteLogFiles.clear()
        ToastUtils.show(AppPreferences.translate(if (allDeleted) "CHENG_GONG" else "SHI_BAI"))
        loadLogs(activity)
    }
}
