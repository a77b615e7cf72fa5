/*
 * Shows a coffee brewing record in a share dialog and hands the share area to a caller-supplied
 * listener when the user taps save. The builder's init sets the layout, animation and click
 * targets, and the view fields are looked up lazily on first use. bindRecord fills the value views
 * from a CoffeeRecordModel, and create() then fills the translated titles. A save tap passes the
 * dialog and the share layout to clickListener, and a close tap dismisses the dialog.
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

/**
 * @description: 分享弹框
 */
class CoffeeShareDialog {
    /**
     * Each view field below is found once on first read and that result is kept for the builder's
     * lifetime.
     */
    class CoffeeShareBuilder(context: Context) : BaseDialog.DialogHandle<CoffeeShareBuilder>(context) {

        val saveButton: ShapeButton? by lazy { findViewById(R.id.mCoffeeShareSaveImgBtn) }

        val brewingTimeView: TextView? by lazy { findViewById(R.id.mCoffeeShareImgDateTV) }

        val powderWaterRatioTitle: TextView? by lazy { findViewById(R.id.mCoffeeSharePowderWaterRatioTitleTV) }
        val powderWaterRatioValue: TextView? by lazy { findViewById(R.id.mCoffeeSharePowderWaterRatioValueTV) }

        val totalTimeTitle: TextView? by lazy { findViewById(R.id.mCoffeeShareTotalTimeTitleTV) }
        val totalTimeValue: TextView? by lazy { findViewById(R.id.mCoffeeShareTotalTimeValueTV) }

        val coffeePowderTitle: TextView? by lazy { findViewById(R.id.mCoffeeShareCoffeePowderTitleTV) }
        val coffeePowderValue: TextView? by lazy { findViewById(R.id.mCoffeeShareCoffeePowderValueTV) }

        val totalWaterTitle: TextView? by lazy { findViewById(R.id.mCoffeeShareTotalWaterTitleTV) }
        val totalWaterValue: TextView? by lazy { findViewById(R.id.mCoffeeShareTotalWaterValueTV) }

        val liquidWeightTitle: TextView? by lazy { findViewById(R.id.mCoffeeShareLiquidWeightTitleTV) }
        val liquidWeightValue: TextView? by lazy { findViewById(R.id.mCoffeeShareLiquidWeightValueTV) }

        val quoteTitle: TextView? by lazy { findViewById(R.id.mCoffeeShareQuoteTitleTV) }
        val quoteContent: TextView? by lazy { findViewById(R.id.mCoffeeShareQuoteContentTV) }

        val shareLayout: ShapeLinearLayout? by lazy { findViewById(R.id.mCoffeeShareLL) }
        val closeButton: ImageView? by lazy { findViewById(R.id.mCoffeeShareCloseIV) }

        @JvmField
        var clickListener: OnSaveClickListener<Any>? = null

        init {
            setContentView(R.layout.coffee_dialog_share_img_data)//设置布局
            setAnimStyle(AnimAction.defaultAnim())//设置默认主题
            // setContentView must run before this line because reading saveButton and closeButton
            // here triggers their lazy lookups, which keep whatever they find at that moment.
            setOnClickListener(saveButton, closeButton)
        }

        fun applyLabelTexts() {
            saveButton?.setText(AppPreferences.translate("BAO_CUN"))
            powderWaterRatioTitle?.setText(AppPreferences.translate("FEN_SHUI_BI"))
            totalTimeTitle?.setText(AppPreferences.translate("ZONG_YONG_SHI"))
            coffeePowderTitle?.setText(AppPreferences.translate("KA_FEI_FEN"))
            totalWaterTitle?.setText(AppPreferences.translate("ZONG_ZHU_SHUI"))
            liquidWeightTitle?.setText(AppPreferences.translate("YE_ZHONG"))
            quoteTitle?.setText(AppPreferences.translate("KA_FEI_YU_LU"))
        }

        /**
         * 17 and 16 are Gravity.CENTER and Gravity.CENTER_VERTICAL, which switch to the centre
         * animation before the base class applies the gravity. Other gravities keep the default
         * animation set in init.
         */
        override fun setGravity(gravity: Int): CoffeeShareBuilder {
            if (gravity == 17 || gravity == 16) {//主题适配
                setAnimStyle(AnimAction.centerAnim())
            }
            super.setGravity(gravity)
            return this
        }

        fun bindRecord(recordModel: CoffeeRecordModel): CoffeeShareBuilder {
            brewingTimeView?.setText(recordModel.brewingTime)

            // 冲煮方案：始终“1:粉水比”格式
            val raw = recordModel.powderRatio
            // Null or empty gives "1:0.0", "1:15" is kept as it is, and "15" becomes "1:15".
            val powderWaterRatio = if (raw.isNullOrEmpty()) {
                "1:0.0"
            } else if (raw.contains(":")) {
                raw
            } else {
                "1:$raw"
            }
            powderWaterRatioValue?.setText(powderWaterRatio)

            // Whole minutes, then seconds padded to two digits, so 125 shows as "2:05".
            totalTimeValue?.setText(
                String.format(
                    "%d:%02d",
                    recordModel.totalTime / 60,
                    recordModel.totalTime % 60
                )
            )
            // The first formatValue call asserts this non-null, so a null unit type throws before
            // any weight is written. Powder, water and liquid share this unit and its text suffix.
            val unitType = UnitUtil.getUnitType(recordModel.deviceUnitType)

            val unitName = DeviceUtils.getWeightUnitText(unitType)
            // The third argument tells the formatter whether the weight is non-negative. The
            // device accuracy type is passed the same way for all three weights.
            val coffeeWeight = DeviceUtils.formatValue(
                recordModel.coffeeWeight, unitType!!, recordModel.coffeeWeight >= 0,
                recordModel.deviceAccuracyType
            )
            coffeePowderValue?.setText("${coffeeWeight}${unitName}")

            val totalWaterWeight = DeviceUtils.formatValue(
                recordModel.waterWeight, unitType, recordModel.waterWeight >= 0,
                recordModel.deviceAccuracyType
            )
            totalWaterValue?.setText("${totalWaterWeight}${unitName}")

            val liquidWeight = DeviceUtils.formatValue(
                recordModel.liquidWeight, unitType, recordModel.liquidWeight >= 0,
                recordModel.deviceAccuracyType
            )
            liquidWeightValue?.setText("${liquidWeight}${unitName}")

            quoteContent?.setText(recordModel.remark)
            return this
        }

        /**
         * The unchecked cast only changes the stored type. It is not checked at runtime.
         */
        fun setClickListener(listener: OnSaveClickListener<*>?): CoffeeShareBuilder {
            @Suppress("UNCHECKED_CAST")
            clickListener = listener as OnSaveClickListener<Any>?
            return this
        }

        /**
         * Labels are filled after the base create(), so they are set whether or not bindRecord was
         * called.
         */
        override fun create(): BaseDialog {
            return super.create().apply {
                applyLabelTexts()
            }
        }

        @ClickGuard
        override fun onClick(view: View) {
            // Matches by equality against the lazily found views. Any other view is ignored.
            when (view) {
                saveButton -> {
                    // If the share layout is missing, a save tap does nothing.
                    shareLayout?.let { layout ->
                        clickListener?.onSaveClick(getDialog(), layout)
                    }
                }

                closeButton -> {
                    dismiss()
                }
            }
        }
    }

    /**
     * The empty default body lets implementers leave onSaveClick out.
     */
    interface OnSaveClickListener<T> {
        fun onSaveClick(dialog: BaseDialog?, view: LinearLayout) {
        }

    }

}
