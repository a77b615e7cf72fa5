/*
 * Builds a dialog that shows one coffee brewing record as a shareable card and hands the card
 * layout to a caller-supplied listener when the save button is tapped. The Builder inflates the
 * layout in its init block. bindRecord fills the value views from a CoffeeRecordModel, and build()
 * fills the title and button labels through translation keys. Views are looked up lazily by id, so
 * they resolve only after setContentView has run. The save and close buttons both go through the
 * single onClick handler.
 */
package unnamed

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dornenex.layout.widget.shape.layout.ShapeLinearLayout
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.xin.db.bean.CoffeeRecordModel
import com.dornenex.xin.device.R
import com.norveto.ppscale.util.UnitUtil

class CoffeeShareDialogs {
    // 保存图片的监听回调
    interface OnSaveListener<T>{
        fun onSave(dialog: BaseDialog?, view: LinearLayout) {}
    }
    class Builder(context: Context): BaseDialog.DialogHandle<Builder>(context) {
        /**
         * Each view is resolved by id on first access; init reads saveButton and closeView only
         * after setContentView, so those lookups search the inflated layout.
         */
        private val saveButton: ShapeButton? by lazy { findViewById(R.id.mCoffeeShareSaveImgBtn) }
        private val dateView: TextView? by lazy { findViewById(R.id.mCoffeeShareImgDateTV) }
        private val totalTimeTitleView: TextView? by lazy { findViewById(R.id.mCoffeeShareTotalTimeTitleTV) }
        private val totalTimeValueView: TextView? by lazy { findViewById(R.id.mCoffeeShareTotalTimeValueTV) }
        private val totalWaterTitleView: TextView? by lazy { findViewById(R.id.mCoffeeShareTotalWaterTitleTV) }
        private val totalWaterValueView: TextView? by lazy { findViewById(R.id.mCoffeeShareTotalWaterValueTV) }
        private val liquidWeightTitleView: TextView? by lazy { findViewById(R.id.mCoffeeShareLiquidWeightTitleTV) }
        private val liquidWeightValueView: TextView? by lazy { findViewById(R.id.mCoffeeShareLiquidWeightValueTV) }
        private val quoteTitleView: TextView? by lazy { findViewById(R.id.mCoffeeShareQuoteTitleTV) }
        private val quoteContentView: TextView? by lazy { findViewById(R.id.mCoffeeShareQuoteContentTV) }
        private val shareLayout: ShapeLinearLayout? by lazy { findViewById(R.id.mCoffeeShareLL) }
        private val closeView: ImageView? by lazy { findViewById(R.id.mCoffeeShareCloseIV) }

        /**
         * Held as OnSaveListener<Any> whatever type argument was given to setSaveListener; while
         * it is null, save taps do nothing.
         */
        private var saveListener: OnSaveListener<Any>? = null

        init {
            // The content must be set before any lazy view is read, because each one calls
            // findViewById on this layout.
            setContentView(R.layout.yishi_coffee_dialog_share_img_data)
            setAnimStyle(AnimAction.defaultAnim())
            // 点击按钮的监听
            setOnClickListener(saveButton, closeView)
        }

        fun bindRecord(coffeeRecordModel: CoffeeRecordModel): Builder {
            dateView?.text = coffeeRecordModel.brewingTime

            val totalTime = coffeeRecordModel.totalTime
            // Splits totalTime into the quotient and remainder by 60, each padded to two digits,
            // so 125 gives "02:05".
            val totalTimeStr = String.format("%02d:%02d", totalTime / 60, totalTime % 60)
            totalTimeValueView?.text = totalTimeStr

            // The unit type is resolved once and reused for both weights, and the same unit text
            // is appended after each formatted number.
            val unitType = UnitUtil.getUnitType(coffeeRecordModel.deviceUnitType)
            val unitStr = DeviceUtils.getWeightUnitText(unitType)
            // Cup weight and liquid weight are formatted the same way: the value, whether it is
            // non-negative and the record's accuracy type all go to DeviceUtils.formatValue.
            val cupWeightStr = DeviceUtils.formatValue(coffeeRecordModel.cupWeight, unitType!!, coffeeRecordModel.cupWeight >= 0, coffeeRecordModel.deviceAccuracyType)
            totalWaterValueView?.text = "${cupWeightStr}${unitStr}"
            val liquidWeightStr = DeviceUtils.formatValue(coffeeRecordModel.liquidWeight, unitType, coffeeRecordModel.liquidWeight >= 0, coffeeRecordModel.deviceAccuracyType)
            liquidWeightValueView?.text = "${liquidWeightStr}${unitStr}"

            quoteContentView?.text = coffeeRecordModel.remark
            return this
        }

        override fun setGravity(state: Int): Builder {
            when(state){
                // For gravity states 16 and 17 the center animation replaces the default one set
                // in init; other states keep the current animation.
                16, 17->setAnimStyle(AnimAction.centerAnim())
            }
            super.setGravity(state)
            return this
        }

        fun setSaveListener(listener: OnSaveListener<out Any>?): Builder {
            saveListener = listener as OnSaveListener<Any>?
            return this
        }

        override fun build(): BaseDialog {
            // Labels are filled after the superclass builds the dialog; setButtonTexts is public,
            // so it can also be called later to refresh them.
            val dialog = super.build()
            // 国际化
            setButtonTexts()
            return dialog
        }

        @ClickGuard
        override fun onClick(view: View) {
            // The save button passes the current dialog and the share card layout to the listener;
            // if either is null nothing happens and the dialog stays open.
            if (view == saveButton) {
                shareLayout?.let { saveListener?.onSave(getDialog(), it) }
            } else if (view == closeView) {
                dismiss()
            }
        }

        fun setButtonTexts() {
            // Each label is looked up by key through AppPreferences.instance.translate and
            // overwrites any text set in the layout.
            saveButton?.text = AppPreferences.instance.translate("BAO_CUN")

            totalTimeTitleView?.text = AppPreferences.instance.translate("LI_SHI")
            totalWaterTitleView?.text = AppPreferences.instance.translate("BEI_ZHONG")
            liquidWeightTitleView?.text = AppPreferences.instance.translate("YE_ZHONG")
            quoteTitleView?.text = AppPreferences.instance.translate("KA_FEI_YU_LU")
        }

    }
}
