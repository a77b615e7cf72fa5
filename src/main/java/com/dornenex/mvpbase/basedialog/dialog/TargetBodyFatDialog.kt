/*
 * Builds a bottom-anchored dialog for picking a target body-fat value on two scroll wheels, one
 * for whole numbers and one for a single decimal digit, plus a gain/loss choice. The builder's
 * init sets the layout and fills both PickerAdapter lists. It then attaches a PickerLayoutManager
 * to each RecyclerView and scrolls the wheels to a default of 15.0. Callers can then move the
 * wheels with setWeight or the scroll methods and register a Listener. Confirm saves the gain/loss
 * choice to AppPreferences before passing the picked strings to the listener, while cancel only
 * dismisses and notifies.
 */
package com.dornenex.mvpbase.basedialog.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.layout.widget.shape.view.ShapeRadioButton
import com.dornenex.mvpbase.adapter.AppAdapter
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.builder.DialogBuilder
import com.dornenex.toolsutils.PickerLayoutManager
import unnamed.AppPreferences
import unnamed.ClickGuard

class TargetBodyFatDialog {
    /**
     * 自定义的Dialog
     */
    class BodyFatDialogBuilder(context: Context) : DialogBuilder<BodyFatDialogBuilder>(context) {

        /**
         * Views are looked up lazily on first read and then cached; init first reads them only
         * after setCustomView, so each lookup runs once the dialog layout has been set.
         */
        private val intRecycler: RecyclerView? by lazy { findViewById<RecyclerView>(com.dornenex.mvpbase.R.id.mInchOneRV) }
        private val decimalRecycler: RecyclerView? by lazy { findViewById<RecyclerView>(com.dornenex.mvpbase.R.id.mInchThreeRV) }

        private val gainButton: ShapeRadioButton? by lazy { findViewById<ShapeRadioButton>(com.dornenex.mvpbase.R.id.mFatAddRB) }
        private val lossButton: ShapeRadioButton? by lazy { findViewById<ShapeRadioButton>(com.dornenex.mvpbase.R.id.mFatLossRB) }

        /**
         * Assigned in init and never replaced; the confirm handler uses each layout manager's
         * picked position to index the matching adapter's data.
         */
        private val intAdapter: PickerAdapter
        private val decimalAdapter: PickerAdapter

        private val intLayoutManager: PickerLayoutManager
        private val decimalLayoutManager: PickerLayoutManager

        private var listener: Listener? = null

        init {
            setCustomView(com.dornenex.mvpbase.R.layout.dialog_body_fat_target_layout)
            intAdapter = PickerAdapter(context)
            decimalAdapter = PickerAdapter(context)
            setGravity(Gravity.BOTTOM)
            // A stored status of 0 checks the loss button, and any other value checks gain, which
            // matches the 1/0 written back on confirm.
            val status = AppPreferences.targetBodyFatStatus
            if (status == 0) {
                gainButton?.isChecked = false
                lossButton?.isChecked = true
            } else {
                gainButton?.isChecked = true
                lossButton?.isChecked = false
            }
            val intList: MutableList<String> = ArrayList()
            val decimalList: MutableList<String> = ArrayList()
            // The whole-number wheel holds 5 through 75 (71 entries), since the bound 76 is
            // exclusive.
            var i = 5
            while (i < 76) {
                intList.add(i.toString())
                i++
            }
            // Decimal entries keep their leading dot, ".0" to ".9", so lookups and the confirmed
            // value include it.
            var a = 0
            while (a < 10) {
                decimalList.add(".$a")
                a++
            }
            val appPreferences = AppPreferences
            setTitle(appPreferences.translate("MU_BIAO_YA_FEI").toString())
            gainButton?.text = appPreferences.translate("fat_gain")
            lossButton?.text = appPreferences.translate("fat_loss")
            intAdapter.data = intList
            decimalAdapter.data = decimalList
            intLayoutManager = PickerLayoutManager.Builder(context).build()
            decimalLayoutManager = PickerLayoutManager.Builder(context).build()
            intRecycler?.layoutManager = intLayoutManager
            decimalRecycler?.layoutManager = decimalLayoutManager
            intRecycler?.adapter = intAdapter
            decimalRecycler?.adapter = decimalAdapter
           // Runs last, once both adapters and layout managers are attached, so the scroll targets
           // exist.
           setDefaultPositions()
        }

        private fun setDefaultPositions() {

            scrollIntTo("15")
            scrollDecimalTo(".0")
        }

        /**
         * Finds the value by exact string match; an unknown value such as "80" falls back to index
         * 0, which shows "5".
         */
        fun scrollIntTo(value: String): BodyFatDialogBuilder {
            var index = intAdapter.data.indexOf(value)
            if (index == -1) index = 0
            intRecycler?.scrollToPosition(index)
            return this
        }


        fun scrollDecimalTo(value: String): BodyFatDialogBuilder {
            var index = decimalAdapter.data.indexOf(value)
            if (index == -1) index = 0
            decimalRecycler?.scrollToPosition(index)
            return this
        }


        fun setListener(listener: Listener?): BodyFatDialogBuilder {
            this.listener = listener
            return this
        }

        /**
         * Splits on dots, so "22.5" gives "22" and ".5". A value with no dot, such as "22", leaves
         * both wheels where they are. "22.55" looks up ".55", which is not found, so the decimal
         * wheel falls back to ".0".
         */
        fun setWeight(weight: String): BodyFatDialogBuilder {
            val mWeightFloats: MutableList<String> = weight.split(".").toMutableList()
            if (!mWeightFloats.isNullOrEmpty() && mWeightFloats.size >= 2) {
                scrollIntTo(mWeightFloats[0])
                scrollDecimalTo(".${mWeightFloats[1]}")
            }
            return this
        }

        @ClickGuard
        override fun onClick(view: View) {

            when (view.id) {
                com.dornenex.mvpbase.R.id.mCommonDialogConfirmACB -> {
                    // The dialog is dismissed first and the status is saved next, so a listener
                    // reading AppPreferences in onConfirm already sees the new value.
                    dismiss()
                    if (gainButton != null && gainButton!!.isChecked) {
                       AppPreferences.targetBodyFatStatus = 1
                    } else {
                        AppPreferences.targetBodyFatStatus = 0
                    }
                    if (listener != null) {
                        // Values are read from adapter data at the positions the layout managers
                        // report as picked, for example "15" and ".0" with the defaults.
                        listener!!.onConfirm(
                            dialog, intAdapter.data[intLayoutManager.pickedPosition]!!,
                            decimalAdapter.data[decimalLayoutManager.pickedPosition]!!
                        )
                    }
                }
                com.dornenex.mvpbase.R.id.mCommonDialogCancelACB -> {
                    dismiss()
                    if (listener != null) {
                        listener!!.onCancel(dialog)
                    }
                }
            }
        }
    }

    /**
     * onCancel has an empty default body, so an implementer needs to supply only onConfirm;
     * decimalStr includes its leading dot.
     */
    interface Listener {

        fun onConfirm(dialog: BaseDialog?, intStr: String, decimalStr: String)

        fun onCancel(dialog: BaseDialog?) {}
    }


    /**
     * Used by both wheels: each row inflates the picker item layout and shows the string at its
     * position.
     */
    class PickerAdapter(context: Context) : AppAdapter<String>(context) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder()
        }

        inner class ViewHolder : AppViewHolder(com.dornenex.mvpbase.R.layout.adapter_picker_inch_item) {

            private val pickerView: TextView? by lazy { findViewById<TextView>(com.dornenex.mvpbase.R.id.tv_picker_name) }

            override fun onBindView(position: Int) {
                pickerView?.text = getItem(position)
            }
        }
    }

}
