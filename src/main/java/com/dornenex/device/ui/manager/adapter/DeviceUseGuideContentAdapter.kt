/*
 * Shows each use-guide entry's answer as an HTML page, one list item per entry. The holder finds
 * its web view once, on first access, and each bind loads the answer for that position into it,
 * replacing whatever the recycled view last held.
 */
package com.dornenex.device.ui.manager.adapter

import android.content.Context
import android.view.ViewGroup
import com.dornenex.mvpbase.adapter.AppAdapter
import com.dornenex.mvpbase.api.DeviceUseGuideVo
import com.dornenex.mvpbase.widget.WebBrowserView
import com.dornenex.xin.device.R

class DeviceUseGuideContentAdapter @JvmOverloads constructor(context: Context) : AppAdapter<DeviceUseGuideVo>(context) {

    inner class DeviceUseGuideContentHolder : AppAdapter<DeviceUseGuideVo>.AppViewHolder(R.layout.activity_device_use_guide_content_item) {

        private val mUseGuideWebV by lazy { findViewById<WebBrowserView>(R.id.mUseGuideWebV) }

        override fun onBindView(position: Int) {
            val item = getItem(position)
            val answer = item.answer
            // When answer is null, empty content is loaded, so the view does not keep what it showed before.
            if (mUseGuideWebV != null) {
                // The answer string is passed as UTF-8 text/html, with no base URL and no history
                // URL.
                mUseGuideWebV?.loadDataWithBaseURL(null, answer ?: "", "text/html", "UTF-8", null)
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return DeviceUseGuideContentHolder()
    }
}
