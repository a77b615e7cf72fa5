/*
 * Holds the tab titles as plain strings and registers itself as its own item-click listener. A tap
 * first asks OnTabListener, and only a true answer moves selectedPosition. That setter then
 * rebinds every row, so at most one row shows full-strength text and its underline. Colours are
 * read from ColorSchemeE each time a row binds, which is why applyColorScheme only has to rebind.
 */
package com.dornenex.health.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.health.R
import com.dornenex.layout.widget.shape.view.ShapeImageView
import com.dornenex.layout.widget.shape.view.ShapeTextView
import com.dornenex.mvpbase.adapter.AppAdapter
import com.dornenex.mvpbase.adapter.BaseAdapter
import com.dornenex.toolsutils.ColorSchemeE

/**
 * Tab titles of the body index detail pager, one per index, in page order. The selected tab shows
 * its underline; a tapped tab becomes selected when the listener accepts it.
 */
class TabAdapter(context: Context) : AppAdapter<String>(context), BaseAdapter.OnItemClickListener {

    interface OnTabListener {
        /**
         * Return true to let the tapped position become selected; false leaves the current
         * selection as it is.
         */
        fun onTabSelected(childView: RecyclerView?, position: Int): Boolean
    }

    private var onTabListener: OnTabListener? = null

    /**
     * Setting it rebinds all rows because two rows change look at once: moving from 0 to 2 dims
     * row 0's title and hides its line, then underlines row 2.
     */
    var selectedPosition = 0
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    init {
        // The adapter handles its own clicks so that selection can go through the OnTabListener
        // check in onItemClick.
        setOnItemClickListener(this)
    }

    fun setOnTabListener(listener: OnTabListener?) {
        onTabListener = listener
    }

    fun applyColorScheme() {
        // No colour is cached in the holders, so rebinding all rows is enough to pick up a changed
        // scheme.
        notifyDataSetChanged()
    }

    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        // Comparing with true treats a missing listener (null result) as a refusal, so the
        // selection does not move.
        if (onTabListener?.onTabSelected(recyclerView, position) == true) {
            selectedPosition = position
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder : AppViewHolder(R.layout.adapter_body_details_tab_title_design_layout) {

        private val mTabNameDesignSTV by lazy { findViewById<ShapeTextView>(R.id.mTabNameDesignSTV) }

        private val mTabLineDesignSIV by lazy { findViewById<ShapeImageView>(R.id.mTabLineDesignSIV) }

        override fun onBindView(position: Int) {
            val selected = position == selectedPosition
            mTabNameDesignSTV?.text = getItem(position)
            // Unselected titles use TEXT_100 at 60 percent, so only the selected title is at full
            // strength.
            mTabNameDesignSTV?.setTextColor(
                Color.parseColor(if (selected) ColorSchemeE.TEXT_100.color else ColorSchemeE.TEXT_100.percent(60))
            )
            // INVISIBLE rather than GONE keeps the line's space in the layout whichever tab is
            // selected.
            mTabLineDesignSIV?.visibility = if (selected) View.VISIBLE else View.INVISIBLE
            mTabLineDesignSIV?.shapeDrawableBuilder
                ?.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
                ?.intoBackground()
        }
    }
}
