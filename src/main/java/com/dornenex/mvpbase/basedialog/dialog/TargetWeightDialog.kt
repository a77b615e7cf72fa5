/*
 * Builds a bottom-anchored dialog for choosing a target weight on up to three scroll wheels plus a
 * gain/loss choice. The whole-number range and the default both depend on the unit in
 * AppPreferences.weightUnitString. Init fills the integer list for that unit, a middle list of
 * ":0" to ":13" and a decimal list of ".0" to ".9". It then wires each RecyclerView to its
 * PickerAdapter and PickerLayoutManager and scrolls to the unit's defaults. Only the "st:lb" unit
 * shows the middle wheel here and sends its value on confirm, where the gain/loss status is stored
 * before the Listener is called.
 */
package com.dornenex.mvpbase.basedialog.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.layout.widget.shape.view.ShapeRadioButton
import com.dornenex.mvpbase.R
import com.dornenex.mvpbase.adapter.AppAdapter
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.builder.DialogBuilder
import com.dornenex.toolsutils.PickerLayoutManager
import unnamed.AppPreferences
import unnamed.ClickGuard

class TargetWeightDialog {

    /**
     * 自定义的Dialog
     */
    class WeightDialogBuilder(context: Context) : DialogBuilder<WeightDialogBuilder>(context) {

        /**
         * Lazy lookups run on first read and are cached; init first reads these views after
         * setCustomView, so they are resolved against the dialog layout.
         */
        private val integerRecycler: RecyclerView? by lazy { findViewById<RecyclerView>(R.id.mInchOneRV) }
        private val middleRecycler: RecyclerView? by lazy { findViewById<RecyclerView>(R.id.mInchTwoRV) }
        private val decimalRecycler: RecyclerView? by lazy { findViewById<RecyclerView>(R.id.mInchThreeRV) }
        private val radioGroup: RadioGroup? by lazy { findViewById<RadioGroup>(R.id.mRadioGroup) }
        private val gainButton: ShapeRadioButton? by lazy { findViewById<ShapeRadioButton>(R.id.mWeightGainRB) }
        private val lossButton: ShapeRadioButton? by lazy { findViewById<ShapeRadioButton>(R.id.mWeightLossRB) }
        /**
         * Each wheel pairs one adapter with one layout manager, assigned once in init; confirm
         * indexes each adapter's data by its own layout manager's picked position.
         */
        private val integerAdapter: PickerAdapter
        private val middleAdapter: PickerAdapter
        private val decimalAdapter: PickerAdapter
        private val integerLayoutManager: PickerLayoutManager
        private val middleLayoutManager: PickerLayoutManager
        private val decimalLayoutManager: PickerLayoutManager
        private var listener: Listener? = null

        init {
            setCustomView(R.layout.dialog_target_weight_layout)
            integerAdapter = PickerAdapter(context)
            middleAdapter = PickerAdapter(context)
            decimalAdapter = PickerAdapter(context)
            setGravity(Gravity.BOTTOM)
            gainButton?.text = AppPreferences.translate("ZENG_ZHONG")
            lossButton?.text = AppPreferences.translate("JIAN_ZHONG")
            val appPreferences = AppPreferences
            // A stored status of 0 checks loss, and any other value checks gain, which matches the
            // 1/0 written by setGainStatus on confirm.
            val gainStatus = appPreferences.getGainStatus()
            if (gainStatus == 0) {
                gainButton?.isChecked = false
                lossButton?.isChecked = true
            } else {
                gainButton?.isChecked = true
                lossButton?.isChecked = false
            }
            val integerList: MutableList<String> = ArrayList()
            val decimalList: MutableList<String> = ArrayList()
            val middleList: MutableList<String> = ArrayList()
            // Each unit sets the whole-number range with an exclusive upper bound: kg 30–220 (191
            // entries), lb 66–485, st and st:lb 4–34, and 斤 60–220. A unit string outside these
            // five leaves the integer list empty.
            when (appPreferences.weightUnitString) {
                "kg" -> {
                    var i = 30
                    while (i < 221) {
                        integerList.add(i.toString())
                        i++
                    }
                }
                "lb" -> {
                    var i = 66
                    while (i < 486) {
                        integerList.add(i.toString())
                        i++
                    }
                }
                "st" -> {
                    var i = 4
                    while (i < 35) {
                        integerList.add(i.toString())
                        i++
                    }
                }
                "斤" -> {
                    var i = 60
                    while (i < 221) {
                        integerList.add(i.toString())
                        i++
                    }
                }
                "st:lb" -> {
                    // Only this branch changes the middle wheel's visibility; for other units it
                    // stays as the layout defines it.
                    middleRecycler?.visibility = View.VISIBLE
                    var i = 4
                    while (i < 35) {
                        integerList.add(i.toString())
                        i++
                    }
                }
            }
            var a = 0
            while (a < 10) {
                decimalList.add(".$a")
                a++
            }
            // The middle list is filled for every unit with ":0" to ":13" (14 entries), even when
            // its wheel is not shown.
            var j = 0
            while (j < 14) {
                middleList.add(":$j")
                j++
            }
            // The title is the translated label followed by the unit in parentheses, for example
            // "(kg)".
            setTitle("${appPreferences.translate("TI_ZHONG")}(${appPreferences.weightUnitString})")
            integerAdapter.data = integerList
            middleAdapter.data = middleList
            decimalAdapter.data = decimalList
            integerLayoutManager = PickerLayoutManager.Builder(context).build()
            middleLayoutManager = PickerLayoutManager.Builder(context).build()
            decimalLayoutManager = PickerLayoutManager.Builder(context).build()
            integerRecycler?.layoutManager = integerLayoutManager
            middleRecycler?.layoutManager = middleLayoutManager
            decimalRecycler?.layoutManager = decimalLayoutManager
            integerRecycler?.adapter = integerAdapter
            middleRecycler?.adapter = middleAdapter
            decimalRecycler?.adapter = decimalAdapter
            // Runs after all three wheels have their layout manager and adapter, so the scroll
            // targets exist.
            setDefaultPositions()
        }

        /**
         * The defaults are kg 50.5, lb 220.5, 斤 100.5, st 16 with ".5", and st:lb 16, ":5", ".5".
         * Any other unit matches no branch, so the wheels stay at their first item.
         */
        private fun setDefaultPositions() {
            val weightUnitString = AppPreferences.weightUnitString
            when(weightUnitString){
                "kg" -> {
                    scrollIntegerTo("50")
                    scrollDecimalTo(".5")
                }
                "lb" -> {

                    scrollIntegerTo("220")
                    scrollDecimalTo(".5")
                }
                "st" -> {
                    scrollIntegerTo("16")
                    // The decimal wheel defaults to ".5", matching the other units.
                    scrollDecimalTo(".5")
                }
                "斤" -> {
                    scrollIntegerTo("100")
                    scrollDecimalTo(".5")
                }
                "st:lb" -> {
                    scrollIntegerTo("16")
                    scrollMiddleTo(":5")
                    scrollDecimalTo(".5")
                }
            }


        }

        /**
         * Finds the value by exact string match and falls back to index 0; with kg, "300" is not
         * in the list, so the wheel shows "30".
         */
        fun scrollIntegerTo(value: String): WeightDialogBuilder {
            var index = integerAdapter.data.indexOf(value)
            if (index == -1) index = 0
            integerRecycler?.scrollToPosition(index)
            return this
        }

        fun scrollDecimalTo(value: String): WeightDialogBuilder {
            var index = decimalAdapter.data.indexOf(value)
            if (index == -1) index = 0
            decimalRecycler?.scrollToPosition(index)
            return this
        }

        /**
         * Middle entries carry a leading colon, so callers pass ":5" rather than "5".
         */
        fun scrollMiddleTo(value: String): WeightDialogBuilder {
            var index = middleAdapter.data.indexOf(value)
            if (index == -1) index = 0
            middleRecycler?.scrollToPosition(index)
            return this
        }

        fun setListener(listener: Listener?): WeightDialogBuilder {
            this.listener = listener
            return this
        }

        /**
         * A colon marks stones and pounds. "16:5.5" becomes "16.5.5", which splits into "16", "5",
         * "5" and scrolls the three wheels to "16", ":5" and ".5". "16:5" gives only two parts and
         * moves nothing. Without a colon, "72.3" scrolls to "72" and ".3", and "72" alone moves
         * nothing.
         */
        fun setWeight(weight: String): WeightDialogBuilder {
            if (weight.contains(":")) {

                val strings = weight.replace(":",".").split(".")
                if (!strings.isNullOrEmpty() && strings.size >= 3){
                    scrollIntegerTo(strings[0])
                    scrollMiddleTo(":${strings[1]}")
                    scrollDecimalTo(".${strings[2]}")
                }
            } else {
                val strings = weight.split(".")
                if (!strings.isNullOrEmpty() && strings.size >= 2){
                    scrollIntegerTo(strings[0])
                    scrollDecimalTo(".${strings[1]}")
                }
            }
            return this
        }


        @ClickGuard
        override fun onClick(view: View) {

            when (view.id) {
                R.id.mCommonDialogConfirmACB -> {
                    dismiss()

                    // Gain is stored as 1 only when the gain button exists and is checked;
                    // otherwise 0 is stored.
                    val gainStatus = if (gainButton != null && gainButton!!.isChecked) 1 else 0

                    val appPreferences = AppPreferences
                    appPreferences.setGainStatus(gainStatus)
                    // The middle value is sent only for "st:lb"; other units pass an empty string,
                    // so onConfirm always receives four strings.
                    if (appPreferences.weightUnitString == "st:lb") {
                        if (listener != null) {
                            listener!!.onConfirm(
                                dialog,
                                integerAdapter.data[integerLayoutManager.pickedPosition]!!,
                                middleAdapter.data[middleLayoutManager.pickedPosition]!!,
                                decimalAdapter.data[decimalLayoutManager.pickedPosition]!!
                            )
                        }
                    } else {
                        if (listener != null) {
                            listener!!.onConfirm(
                                dialog,
                                integerAdapter.data[integerLayoutManager.pickedPosition]!!,
                                "",
                                decimalAdapter.data[decimalLayoutManager.pickedPosition]!!
                            )
                        }
                    }
                }
                R.id.mCommonDialogCancelACB -> {
                    dismiss()
                    if (listener != null) {
                        listener!!.onCancel(dialog)
                    }
                }
            }
        }


    }


    /**
     * Used by all three wheels: each row inflates the picker item layout and shows the string at
     * its position.
     */
    class PickerAdapter(context: Context) : AppAdapter<String>(context) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder()
        }

        inner class ViewHolder() : AppViewHolder(R.layout.adapter_picker_inch_item) {
            private val pickerView: TextView? by lazy { findViewById<TextView>(R.id.tv_picker_name) }

            override fun onBindView(position: Int) {
                pickerView?.text = getItem(position)
            }

        }
    }

    /**
     * middleStr carries a colon-prefixed value such as ":5" for "st:lb" and is empty for every
     * other unit; onCancel has an empty default body.
     */
    interface Listener {

        fun onConfirm(dialog: BaseDialog?, integerStr: String, middleStr: String, decimalStr: String)
        fun onCancel(dialog: BaseDialog?) {}
    }
}
