/*
 * Long-press handler that passes a log row's file to the adapter's upload listener.
 */
package com.dornenex.mine.adapter

import android.view.View

import com.dornenex.mine.model.LogListVo

class ItemLongClickListener(private val vo: LogListVo, private val adapter: LogListDataAdapter) :
    View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        vo.file?.let {
            adapter.mUploadAppListener?.uploadFile(it)
        }
        // Consumes the long press even when the file or the listener is null.
        return true
    }

}
