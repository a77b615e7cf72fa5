/*
 * Shows navigation entries in a grid with a blank placeholder slot inserted at adapter position 2.
 * Two helpers translate between adapter positions and fragment indexes that skip that slot. A
 * click passes through onItemClick, which asks the NavigationListener to accept the matching
 * fragment index before it moves the stored selection and rebinds. Each bind sets isSelected on
 * the row's views, and state-based tint and text colours draw the highlight. setSelectedPosition
 * takes a fragment index and getSelectedPosition returns one, while storedPosition always holds an
 * adapter position.
 */
package com.dornenex.oem.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.layout.widget.shape.view.ShapeTextView
import com.dornenex.mvpbase.adapter.AppAdapter
import com.dornenex.mvpbase.adapter.BaseAdapter
import com.dornenex.oem.R
import com.dornenex.toolsutils.ColorSchemeE
import unnamed.DensityUtils
import java.io.Serializable

class NavigationAdapter(context: Context) : AppAdapter<NavigationAdapter.MenuItem>(context),
    BaseAdapter.OnItemClickListener {
    private var listener: NavigationListener? = null
    /**
     * Holds an adapter position, which counts the placeholder slot; it starts at the first entry.
     */
    private var storedPosition: Int = 0

    init {
        setOnItemClickListener(this)
    }

    override fun generateDefaultLayoutManager(context: Context): RecyclerView.LayoutManager {
        // The span count equals the item count at the time of the call, placeholder included, so
        // every slot lands in a single row.
        return GridLayoutManager(context, count, GridLayoutManager.VERTICAL, false)
    }

    // One extra slot for the empty placeholder item
    override fun getCount(): Int {
        // For example, four menu items give five slots, with the blank one at position 2.
        return super.getCount() + 1
    }

    fun getSelectedPosition(): Int {
        return toFragmentIndex(storedPosition)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setSelectedPosition(position: Int) {
        // For example, fragment index 2 becomes adapter position 3, and index 1 stays 1.
        storedPosition = toAdapterPosition(position)
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        // Clicks on the placeholder and on the slot that is already selected are ignored.
        if (position == EMPTY_POSITION) return

        if (storedPosition == position) return

        val fragmentIndex = toFragmentIndex(position)
        val listener = this.listener
        // Without a listener, every click is accepted right away.
        if (listener == null) {
            this.storedPosition = position
            notifyDataSetChanged()
            return
        }

        // If the listener returns false, the selection and the rows stay as they were.
        if (listener.onNavigationItemSelected(fragmentIndex)) {
            this.storedPosition = position
            notifyDataSetChanged()
        }
    }

    fun setOnNavigationListener(listener: NavigationListener?) {
        this.listener = listener
    }

    /**
     * For example, position 2 yields the blank item, position 3 yields stored item 2, and position
     * 1 yields stored item 1.
     */
    override fun getItem(position: Int): MenuItem {
        return when {
            position == EMPTY_POSITION -> EMPTY_ITEM
            position > EMPTY_POSITION -> super.getItem(position - 1)
            else -> super.getItem(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder() :
        AppAdapter<NavigationAdapter.MenuItem>.AppViewHolder(R.layout.home_navigation_item) {
        private var bgApplied : Boolean = false

        private val iconView: ImageView? by lazy { findViewById(R.id.iv_home_navigation_icon) }
        private val titleView: ShapeTextView? by lazy { findViewById(R.id.tv_home_navigation_title) }
        private val mHomeNavigationItemLL by lazy { findViewById<LinearLayout?>(R.id.mHomeNavigationItemLL) }
        override fun onBindView(position: Int) {
            // The placeholder hides its icon and title but still takes up its grid cell. Other
            // rows make both views visible again, because a holder may be reused from the
            // placeholder slot.
            if (position == EMPTY_POSITION) {
                iconView?.setVisibility(View.GONE)
                titleView?.setVisibility(View.GONE)
                return
            } else {
                iconView?.setVisibility(View.VISIBLE)
                titleView?.setVisibility(View.VISIBLE)
            }

            val item = getItem(position)

            iconView?.setImageDrawable(item.drawable)

            applyIconTint()

            titleView?.text = item.text

            // Both sides of this comparison are adapter positions, so no conversion is needed
            // here.
            iconView?.isSelected = storedPosition == position
            titleView?.isSelected = storedPosition == position
            mHomeNavigationItemLL?.isSelected = storedPosition == position



            // The builder keeps a normal colour and a selected colour, and intoTextColor applies
            // them so the title follows its isSelected state.
            titleView?.let {
                it.textColorBuilder.setTextColor(
                    Color.parseColor(
                        ColorSchemeE.TAB_A_100.color
                    )
                )
                it.textColorBuilder.setTextSelectedColor(
                    Color.parseColor(
                        ColorSchemeE.BRAND_100.color
                    )
                )
                it.textColorBuilder.intoTextColor()
            }

        }

        /**
         * The bgApplied flag makes this run at most once per holder, since the selector reacts to
         * state changes on its own.
         */
        private fun applyItemBgColorScheme() {
            if (bgApplied) return
            bgApplied = true

            val topColor = ColorSchemeE.BRAND_100.percent(20);
            val bottomColor = ColorSchemeE.CARD_100.percent(20);

            val bg = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(Color.parseColor(topColor), Color.parseColor(bottomColor))
            )

            val stroke = DensityUtils.dp2px(context, 2)   // 像素值
            val strokeColor =
                Color.parseColor(ColorSchemeE.BRAND_100.color)
            val topBar = GradientDrawable().apply {
                setColor(strokeColor)
            }
            // Layer 1 is a 2dp bar in the brand colour, pinned to the top of the gradient; it
            // shows only in the selected state.
            val layerList = LayerDrawable(arrayOf(bg, topBar))
            layerList.setLayerGravity(1, Gravity.TOP)
            layerList.setLayerHeight(1, stroke)
            layerList.setLayerInset(1, 0, 0, 0, 0)

            // 3. 未选中状态：透明
            val transparent = ColorDrawable(Color.TRANSPARENT)

            // 4. 用 StateListDrawable 自动切换
            val selector = StateListDrawable().apply {
                addState(intArrayOf(android.R.attr.state_selected), layerList)   // 选中
                // The empty state set matches any state, so it must come after the selected entry.
                addState(intArrayOf(), transparent)                              // 默认
            }

            mHomeNavigationItemLL?.background = selector
        }


        /**
         * Selected icons are tinted with the brand colour and all others with the tab colour. The
         * tint is rebuilt on every bind from the colour scheme.
         */
        private fun applyIconTint() {
            iconView?.let {
                val tint = ColorStateList(
                    arrayOf(
                        intArrayOf(android.R.attr.state_selected),   // 选中
                        intArrayOf()                                 // 默认
                    ),

                    intArrayOf(
                        Color.parseColor(ColorSchemeE.BRAND_100.color),  // 选中：主题色
                        Color.parseColor(ColorSchemeE.TAB_A_100.color)  // 默认
                    )

                )


                ImageViewCompat.setImageTintList(it, tint)
            }
        }


    }

    /**
     * Stored items are reached through getItem, which shifts positions past the placeholder.
     */
    data class MenuItem(
        var text: String?,
        var drawable: Drawable?
    ) : Serializable

    interface NavigationListener {
        /**
         * The position passed in is a fragment index; returning true lets the selection move to
         * it.
         */
        fun onNavigationItemSelected(position: Int): Boolean
    }

    private fun toAdapterPosition(position: Int): Int {
        // Positions at or after the placeholder shift up by one, so the result is never 2.
        return if (position >= EMPTY_POSITION) position + 1 else position
    }

    private fun toFragmentIndex(position: Int): Int {
        // Adapter positions after the placeholder shift down by one. For example, 4 becomes 3.
        return if (position > EMPTY_POSITION) position - 1 else position
    }

    companion object {
        /**
         * This slot is fixed at adapter position 2 whatever the number of items.
         */
        private const val EMPTY_POSITION = 2
        private val EMPTY_ITEM: MenuItem = MenuItem(null, null)
    }
}
