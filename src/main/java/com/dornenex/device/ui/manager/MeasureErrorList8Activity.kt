/*
 * Presents a six-step illustrated list of measurement instructions in a RecyclerView, with a hint
 * line below it and a button leading to the feedback screen. The lazily found views and the lazily
 * created adapter are shared by initData, which builds the rows, and initView, which wires the
 * list and sets the translated labels. Colours come from the colour scheme in applyColorScheme,
 * and the presenter is supplied through a factory lambda.
 */
package com.dornenex.device.ui.manager

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.mvpbase.ui.BaseActivityWithPresenter
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.db.bean.BodyFat
import com.dornenex.xin.device.R
import unnamed.AppPreferences
import unnamed.DeviceDetailPresenter
import unnamed.DeviceDetailView

class MeasureErrorList8Activity : BaseActivityWithPresenter<DeviceDetailPresenter, DeviceDetailView>(),
    DeviceDetailView {

    companion object

    /**
     * lazy caches whatever findViewById returns on first access, including null if the layout is
     * not inflated yet. Touch these views only from initView or later.
     */
    private val mMeasureErrHintTV: TextView? by lazy { findViewById<TextView>(R.id.mMeasureErrHintTV) }

    val mContactUsSB: ShapeButton? by lazy { findViewById<ShapeButton>(R.id.mContactUsSB) }

    val mImpedanceErrorHintRecyclerView: RecyclerView? by lazy { findViewById<RecyclerView>(R.id.mImpedanceErrorHintRecyclerView) }

    /**
     * The same instance serves both methods: initData gives it rows, and initView sets it as the
     * list's adapter.
     */
    val textHintAdapter: MeasureBodyFatImpedanceAdapter? by lazy {
        MeasureBodyFatImpedanceAdapter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_measure_body_fat_impedance_all_error_layout
    }

    /**
     * This adds six rows with translation keys 1 through 8 in order. Rows two and four carry only
     * a second text, and icons 1 to 6 follow the row order.
     */
    override fun initData() {
        val listData = ArrayList<ImpedanceErrorVO>()
        listData.add(
            ImpedanceErrorVO(
                AppPreferences.instance.translate("LIU_CHENG_TEXT1"),
                AppPreferences.instance.translate("LIU_CHENG_TEXT2"),
                R.mipmap.measure_hint_icon_1
            )
        )

        listData.add(
            ImpedanceErrorVO(
                "", AppPreferences.instance.translate("LIU_CHENG_TEXT3"),
                R.mipmap.measure_hint_icon_2
            )
        )

        listData.add(
            ImpedanceErrorVO(
                AppPreferences.instance.translate("LIU_CHENG_TEXT4"),
                AppPreferences.instance.translate("LIU_CHENG_TEXT5"),
                R.mipmap.measure_hint_icon_3
            )
        )

        listData.add(
            ImpedanceErrorVO(
                "", AppPreferences.instance.translate("LIU_CHENG_TEXT6"),
                R.mipmap.measure_hint_icon_4
            )
        )

        listData.add(
            ImpedanceErrorVO(
                AppPreferences.instance.translate("LIU_CHENG_TEXT7"),
                AppPreferences.instance.translate("LIU_CHENG_TEXT8"),
                R.mipmap.measure_hint_icon_5
            )
        )

        // The final row uses literal empty strings rather than translation keys, so only its image
        // is taken from resources.
        listData.add(
            ImpedanceErrorVO(
                "", "",
                R.mipmap.measure_hint_icon_6
            )
        )

        // This replaces any rows the adapter held with these six.
        textHintAdapter?.setNewData(listData)

    }

    override fun initView() {
        setBigTitle(AppPreferences.instance.translate("CE_LIANG_LIU_CHENG"))
        mImpedanceErrorHintRecyclerView?.layoutManager = LinearLayoutManager(this)
        mImpedanceErrorHintRecyclerView?.adapter = textHintAdapter
        mMeasureErrHintTV?.text = AppPreferences.instance.translate("CE_LIANG_LIAN_XI")
        mContactUsSB?.text = AppPreferences.instance.translate("LIAN_XI_WO_MEN")

        // The button is passed to the base class's click registration, and onClick below matches
        // taps against it.
        setOnClickListener(mContactUsSB)
    }

    /**
     * The when branch matches by equality against the button, so a tap on any other view falls
     * through with no action. The feedback screen is addressed by its class name as a string.
     */
    override fun onClick(view: View) {
        when (view) {
            mContactUsSB -> {
                //联系我们
                startActivity("com.dornenex.mine.ui.device.FeedbackActivity")
            }
        }
    }

    override fun applyColorScheme() {
        super.applyColorScheme()

        // The hint takes the primary text colour at percent(60). parseColor throws
        // IllegalArgumentException if the scheme returns a string it cannot read.
        mMeasureErrHintTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))

        mContactUsSB?.apply {
            shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
            shapeDrawableBuilder.setStrokeColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            shapeDrawableBuilder.setStrokeColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            // The background is built only after the solid and stroke colours above are set, so
            // this line must stay after them.
            shapeDrawableBuilder.intoBackground()
            setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
        }
    }

    override fun claimDataSuccess(size: Int) {

    }

    override fun getDeviceHistoryDataForServerSuccess(size: Int) {

    }

    /**
     * The lambda defers building the presenter, which receives this activity, until the lambda is
     * invoked.
     */
    override fun getCreatePresenter(): () -> DeviceDetailPresenter = {
        DeviceDetailPresenter(this)
    }

    override fun uploadBodyDataSuccess(weightData: BodyFat?) {

    }

}
