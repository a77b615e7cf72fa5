/*
 * Shows each LocalData entry as one SettingBar row labelled with its name, using a single row type
 * for every viewType.
 */
package com.dornenex.mine.adapter

import android.content.Context
import android.view.ViewGroup

import com.dornenex.layout.widget.view.SettingBar
import com.dornenex.mine.R
import com.dornenex.mvpbase.adapter.AppAdapter
import com.dornenex.mvpbase.api.LocalData

class ThirdServerListAdapter @JvmOverloads constructor(context: Context) : AppAdapter<LocalData>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return ViewHolder()
    }

    internal inner class ViewHolder : AppViewHolder(R.layout.item_third_server) {
        private val mServiceSettingBar by lazy { findViewById<SettingBar>(R.id.mServiceSettingBar) }

        override fun onBindView(position: Int) {
            val data = getItem(position)
            // Only the name is bound; nothing else from LocalData is shown and no click handler is
            // set.
            mServiceSettingBar?.setLeftText(data.name)
        }
    }

}
