/*
 * Lists scanned Wi-Fi networks, one SettingBar row per PPWifiModel, with the network's ssid as the
 * row's right-hand text. After setting the text, onBindView resets the row's margins so that only
 * the last row has extra space below it.
 */
package com.dornenex.device.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.layout.widget.view.SettingBar
import com.dornenex.mvpbase.adapter.AppAdapter
import com.dornenex.xin.device.R
import com.norveto.ppscale.vo.PPWifiModel
import unnamed.DensityUtils

class DeviceSearchWifAdapter(
    context: Context,
) :
    AppAdapter<PPWifiModel>(context) {
    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): AppAdapter<PPWifiModel>.AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder :
        AppAdapter<PPWifiModel>.AppViewHolder(R.layout.adapter_device_search_item_layout) {
        private val wifiNameSsidSB by lazy { findViewById<SettingBar>(R.id.mWifiNameSsidSB) }
        override fun onBindView(position: Int) {
            getItem(position).apply {
                wifiNameSsidSB?.setRightText("${ssid}")
            }
            val layoutParams = wifiNameSsidSB?.layoutParams as RecyclerView.LayoutParams
            val topMargin = DensityUtils.dp2px(context, 6)
            val bottomMargin = DensityUtils.dp2px(context, 80)
            // Example with count 4: positions 0 to 2 get 6dp top and 0 bottom, and position 3 gets
            // 6dp top and 80dp bottom. Resetting bottomMargin on the other rows keeps a recycled
            // last row from keeping its 80dp.
            if (position == (count - 1)) {
                layoutParams.topMargin = topMargin
                layoutParams.bottomMargin = bottomMargin
            } else {
                layoutParams.topMargin = topMargin
                layoutParams.bottomMargin = 0
            }

            layoutParams.let {
                // Assigning the params back makes the view request a new layout with the changed
                // margins.
                wifiNameSsidSB?.layoutParams = it
            }
        }
    }
}
