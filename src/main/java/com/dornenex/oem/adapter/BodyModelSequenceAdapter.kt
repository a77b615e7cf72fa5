/*
 * Shows a reorderable list of BodyModelData rows, each with its bodyName, an add or cancel icon
 * chosen by isAddFlag, and a drag handle. A long press on the handle passes the row's holder to
 * onDragStartListener so outside code can begin a drag. swipeMove takes the moving and target
 * holders and swaps their items in the backing list. Taps on the action icon go to
 * onLeftIconClickListener together with the row's current position.
 */
package com.dornenex.oem.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.layout.widget.shape.layout.ShapeLinearLayout
import com.dornenex.mvpbase.adapter.AppAdapter
import com.dornenex.oem.R
import com.dornenex.toolsutils.ColorSchemeE
import java.util.Collections
import unnamed.BodyModelData

class BodyModelSequenceAdapter (context: Context) : AppAdapter<BodyModelData>(context) {
    /**
     * Read at click time, so it can be set or replaced after rows are bound.
     */
    var onLeftIconClickListener: ((Int, BodyModelData) -> Unit)? = null
    /**
     * The handle's visibility reads this only at bind time, while long presses read it live. After
     * changing it, rebind the rows so the handle shows the right state.
     */
    var dragEnable = true
    var onDragStartListener: ((RecyclerView.ViewHolder) -> Unit)? = null

    /**
     * Swaps only the two entries and reports the change as a move, so the source row animates into
     * the target slot. Returns false and changes nothing if either holder has no position or lies
     * beyond the data.
     */
    fun swipeMove(srcHolder: RecyclerView.ViewHolder, targetHolder: RecyclerView.ViewHolder): Boolean {
        val srcPosition = srcHolder.adapterPosition
        val dstPosition = targetHolder.adapterPosition

        if (srcPosition == RecyclerView.NO_POSITION || dstPosition == RecyclerView.NO_POSITION) return false
        if (srcPosition >= getCount() || dstPosition >= getCount()) return false

        Collections.swap(getData(), srcPosition, dstPosition)
        notifyItemMoved(srcPosition, dstPosition)
        return true
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder = BodyModelSequenceViewHolder()

    inner class BodyModelSequenceViewHolder : AppViewHolder(R.layout.item_body_model_sequence) {

        private val mBodyModelNameTV by lazy { findViewById<TextView>(R.id.mBodyModelNameTV) }
        private val llParent by lazy { findViewById<ShapeLinearLayout>(R.id.llParent) }
        private val mBodyModelActionIV by lazy { findViewById<ImageView>(R.id.mBodyModelActionIV) }
        private val mBodyModelDragIV by lazy { findViewById<ImageView>(R.id.mBodyModelDragIV) }

        override fun onBindView(position: Int) {
            val itemData = getItem(position)
            mBodyModelNameTV?.text = itemData.bodyName
            mBodyModelNameTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            mBodyModelDragIV?.setColorFilter(Color.parseColor(ColorSchemeE.TEXT_100.percent(40)))
            // When isAddFlag is true the row shows the cancel icon; when false it shows the add
            // icon.
            mBodyModelActionIV?.setImageResource(if (itemData.isAddFlag) R.drawable.icon_select_cancel else R.drawable.icon_select_add)
            llParent?.let {
                it.getShapeDrawableBuilder().setSolidColor(Color.parseColor(ColorSchemeE.BUTTON_BG_INVERT_6.color))
                it.getShapeDrawableBuilder().setRadius(24f)
                it.getShapeDrawableBuilder().setStrokeColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
                it.getShapeDrawableBuilder().setSolidPressedColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
                it.getShapeDrawableBuilder().intoBackground()
            }
            // INVISIBLE rather than GONE keeps the handle's space, so row layout does not shift
            // when dragging is off.
            mBodyModelDragIV?.visibility = if (dragEnable) View.VISIBLE else View.INVISIBLE
            mBodyModelActionIV?.setOnClickListener(View.OnClickListener {
                // The position is looked up at click time, not taken from onBindView, because
                // notifyItemMoved after swipeMove does not rebind the row.
                val position: Int = getViewHolderPosition()
                if (position < 0 || position >= getCount()) {
                    return@OnClickListener
                }
                if (onLeftIconClickListener != null) {
                    onLeftIconClickListener?.invoke(position, getItem(position))
                }
            })
            mBodyModelDragIV?.setOnLongClickListener {
                if (dragEnable) {
                    onDragStartListener?.invoke(this)
                }
                // Returning dragEnable consumes the long press only when a drag was started.
                dragEnable
            }
        }
    }
}
