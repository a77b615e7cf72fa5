/*
 * Builds a weight picker dialog with up to three wheel columns. The first holds whole numbers
 * whose range depends on the stored weight unit, the middle holds ':0' to ':13' and is shown only
 * for the 'st:lb' unit, and the last holds '.0' to '.9' decimals. The Builder fills each
 * PickerAdapter, attaches a PickerLayoutManager to each RecyclerView and scrolls to per-unit
 * defaults; setWeight or the setInch methods can move the wheels later. On confirm, each layout
 * manager's picked position indexes back into its adapter's data, and the resulting strings go to
 * OnWeightSelectedListener.onConfirm.
 */
package com.dornenex.mvpbase.basedialog.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.mvpbase.R
import com.dornenex.mvpbase.adapter.AppAdapter
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.builder.DialogBuilder
import com.dornenex.toolsutils.PickerLayoutManager
import unnamed.AppPreferences
import unnamed.ClickGuard

/**
 * 体重多规格
 */
class WeightMoreDialog {

    class Builder(context: Context) : DialogBuilder<Builder>(context) {
        /**
         * These lookups are lazy and first used inside init after setCustomView, so they search
         * the inflated weight layout.
         */
        private val inchOneRecycler by lazy { findViewById(R.id.mInchOneRV) as RecyclerView? }
        private val inchTwoRecycler by lazy { findViewById(R.id.mInchTwoRV) as RecyclerView? }
        private val inchThreeRecycler by lazy { findViewById(R.id.mInchThreeRV) as RecyclerView? }
        private val pickerOneAdapter by lazy { PickerAdapter(context) }
        private val pickerTwoAdapter by lazy { PickerAdapter(context) }
        private val pickerThreeAdapter by lazy { PickerAdapter(context) }
        private var listener: OnWeightSelectedListener? = null
        /**
         * Each column keeps its own layout manager because onClick reads the picked position from
         * it.
         */
        private val layoutOne by lazy { PickerLayoutManager.Builder(context).build() }
        private val layoutTwo by lazy { PickerLayoutManager.Builder(context).build() }
        private val layoutThree by lazy { PickerLayoutManager.Builder(context).build() }

        init {
            val mRewardProgress = 80
            setCustomView(R.layout.dialog_height_inch_layout)
            setGravity(mRewardProgress)
            val inchOne: MutableList<String?> = ArrayList()
            val inchTwo: MutableList<String?> = ArrayList()
            val inchThree: MutableList<String?> = ArrayList()
            // Each unit gets an inclusive range of whole numbers; for example 'kg' gives 30..220,
            // which is 191 entries. A unit string matching none of these cases leaves the first
            // column empty.
            when (AppPreferences.getWeightUnitString()) {
                "kg" -> for (i in 30..220) {
                    inchOne.add(i.toString())
                }
                "lb" -> for (i in 66..485) {
                    inchOne.add(i.toString())
                }
                "斤" -> for (i in 60..220) {
                    inchOne.add(i.toString())
                }
                "st" -> for (i in 4..34) {
                    inchOne.add(i.toString())
                }
                "st:lb" -> {
                    // The middle column is made visible only here. For the other units its
                    // visibility is whatever the layout declares.
                    inchTwoRecycler?.visibility = View.VISIBLE
                    for (i in 4..34) {
                        inchOne.add(i.toString())
                    }
                }
            }
            // There are ten decimal entries, '.0' to '.9', and the middle column gets fourteen
            // entries, ':0' to ':13'. Both lists are filled for every unit, even when the middle
            // column stays hidden.
            for (i in 0..9) {
                inchThree.add(".$i")
            }
            for (i in 0..13) {
                inchTwo.add(":$i")
            }
            // For unit 'kg' the title is the translated 'TI_ZHONG' text followed by '(kg)'.
            setTitle(AppPreferences.translate("TI_ZHONG") + "(" + AppPreferences.getWeightUnitString() + ")")
            pickerOneAdapter.setData(inchOne)
            pickerTwoAdapter.setData(inchTwo)
            pickerThreeAdapter.setData(inchThree)
            inchOneRecycler?.layoutManager = layoutOne
            inchTwoRecycler?.layoutManager = layoutTwo
            inchThreeRecycler?.layoutManager = layoutThree
            inchOneRecycler?.adapter = pickerOneAdapter
            inchTwoRecycler?.adapter = pickerTwoAdapter
            inchThreeRecycler?.adapter = pickerThreeAdapter
            // Defaults must come after setData, because the setInch methods look up positions in
            // the adapter data.
            setDefaultWeight()
        }

        //按单位设置默认选中项
        private fun setDefaultWeight() {
            // Each value must match an adapter entry exactly, including the ':' or '.' prefix, or
            // the column falls back to its first entry.
            when (AppPreferences.getWeightUnitString()) {
                "kg" -> {
                    setInchOne("50")
                    setInchThree(".5")
                }
                "lb" -> {
                    setInchOne("220")
                    setInchThree(".5")
                }
                "斤" -> {
                    setInchOne("100")
                    setInchThree(".5")
                }
                "st" -> {
                    setInchOne("16")
                    setInchThree(".5")
                }
                "st:lb" -> {
                    setInchOne("16")
                    setInchTwo(":5")
                    setInchThree(".5")
                }
            }
        }

        //设置整数部分
        fun setInchOne(inch: String?): Builder {
            // indexOf compares strings. With unit 'kg', '50' sits at index 20 because the list
            // starts at 30. A missing or null value falls back to index 0, the first entry.
            var index = pickerOneAdapter.getData().indexOf(inch)
            if (index == -1) {
                index = 0
            }
            inchOneRecycler?.scrollToPosition(index)
            return this
        }

        //设置小数部分
        fun setInchThree(inch: String?): Builder {
            var index = pickerThreeAdapter.getData().indexOf(inch)
            if (index == -1) {
                index = 0
            }
            inchThreeRecycler?.scrollToPosition(index)
            return this
        }

        //设置 英石:磅
        fun setInchTwo(inch: String?): Builder {
            var index = pickerTwoAdapter.getData().indexOf(inch)
            if (index == -1) {
                index = 0
            }
            inchTwoRecycler?.scrollToPosition(index)
            return this
        }

        //设置监听器
        fun setListener(listener: OnWeightSelectedListener?): Builder {
            this.listener = listener
            return this
        }

        /**
         * Replacing ':' with '.' turns '12:5.3' into '12.5.3', which splits into 12, 5 and 3 and
         * selects '12', ':5' and '.3'. '65.5' splits into 65 and 5. Input with too few parts
         * changes nothing, and the branch depends only on the string, not on the stored unit.
         */
        fun setWeight(weight: String): Builder {
            //格式为 整数:磅.小数 或 整数.小数
            if (weight.contains(":")) {
                val split = weight.replace(":", ".").split(".")
                if (split.isNotEmpty() && split.size >= 3) {
                    setInchOne(split[0])
                    setInchTwo(":" + split[1])
                    setInchThree("." + split[2])
                }
            } else {
                val split = weight.split(".")
                if (split.isNotEmpty() && split.size >= 2) {
                    setInchOne(split[0])
                    setInchThree("." + split[1])
                }
            }
            return this
        }

        @ClickGuard
        override fun onClick(view: View) {
            when (view.id) {
                R.id.mCommonDialogConfirmACB -> { //点击确认
                    autoDismiss()
                    // Only 'st:lb' reads the middle column; other units pass an empty string in
                    // its place. Each value is the adapter entry at that column's picked position.
                    if (AppPreferences.getWeightUnitString() == "st:lb") {
                        if (listener != null) {
                            listener!!.onConfirm(dialog,
                                    pickerOneAdapter.getData().get(layoutOne.getPickedPosition())!!,
                                    pickerTwoAdapter.getData().get(layoutTwo.getPickedPosition())!!,
                                    pickerThreeAdapter.getData().get(layoutThree.getPickedPosition())!!)
                        }
                    } else {
                        if (listener != null) {
                            listener!!.onConfirm(dialog,
                                    pickerOneAdapter.getData().get(layoutOne.getPickedPosition())!!,
                                    "",
                                    pickerThreeAdapter.getData().get(layoutThree.getPickedPosition())!!)
                        }
                    }
                }
                R.id.mCommonDialogCancelACB -> { //点击取消
                    // Cancel dismisses the dialog and notifies the listener if one is set.
                    autoDismiss()
                    if (listener != null) {
                        listener!!.onCancel(dialog)
                    }
                }
            }
        }
    }

    /**
     * Binds each string entry to the picker item's text view, with getItem(position) supplying the
     * value.
     */
    class PickerAdapter(context: Context) : AppAdapter<String?>(context) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder()
        }

        inner class ViewHolder : AppViewHolder(R.layout.adapter_picker_inch_item) {
            private val pickerView by lazy { findViewById(R.id.tv_picker_name) as TextView? }

            override fun onBindView(position: Int) {
                pickerView?.text = getItem(position)
            }
        }
    }

    /**
     * onCancel has an empty default body, so implementers only need to provide onConfirm.
     */
    interface OnWeightSelectedListener {

        /**
         * 点击确定
         */
        fun onConfirm(dialog: BaseDialog?, inchOne: String, inchTwo: String, inchThree: String)

        /**
         * 点击取消
         */
        fun onCancel(dialog: BaseDialog?) {}

    }
}
