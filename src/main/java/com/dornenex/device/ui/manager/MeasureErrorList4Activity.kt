/*
 * Shows a fixed, illustrated list of measurement steps in a RecyclerView, followed by a hint line
 * and a contact button that opens the feedback screen. initData builds five rows from translated
 * strings and image resources and hands them to the adapter, and initView binds that adapter to
 * the list and labels the views. applyColorScheme recolours the hint and the button from the
 * current colour scheme.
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

class MeasureErrorList4Activity : BaseActivityWithPresenter<DeviceDetailPresenter, DeviceDetailView>(),
    DeviceDetailView {

    companion object

    /**
     * The lookup runs on first access and its result is cached by lazy. If this is read before the
     * layout is inflated, findViewById returns null and that null stays cached, so read these
     * views only from initView or later.
     */
    private val mMeasureErrHintTV: TextView? by lazy { findViewById<TextView>(R.id.mMeasureErrHintTV) }

    val mContactUsSB: ShapeButton? by lazy { findViewById<ShapeButton>(R.id.mContactUsSB) }

    val mImpedanceErrorHintRecyclerView: RecyclerView? by lazy { findViewById<RecyclerView>(R.id.mImpedanceErrorHintRecyclerView) }

    /**
     * initData fills this adapter and initView attaches it to the list. Because it is created
     * lazily, both calls get the same instance whichever runs first.
     */
    val textHintAdapter: MeasureBodyFatImpedanceAdapter? by lazy {
        MeasureBodyFatImpedanceAdapter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_measure_body_fat_impedance_all_error_layout
    }

    /**
     * Rows appear in the order they are added, each with two texts and an image resource.
     * Translation keys run 1 and 2, then 3, then 4 with 9, then 7 and 8, so keys 5 and 6 are not
     * used here.
     */
    override fun initData() {
        val listData = ArrayList<ImpedanceErrorVO>()
        listData.add(
            ImpedanceErrorVO(
                AppPreferences.instance.translate("LIU_CHENG_TEXT1"),
                AppPreferences.instance.translate("LIU_CHENG_TEXT2"),
                R.mipmap.measure_hint_icon_4_1
            )
        )

        listData.add(
            ImpedanceErrorVO(
                "", AppPreferences.instance.translate("LIU_CHENG_TEXT3"),
                R.mipmap.measure_hint_icon_4_2
            )
        )

        listData.add(
            ImpedanceErrorVO(
                AppPreferences.instance.translate("LIU_CHENG_TEXT4"),
                AppPreferences.instance.translate("LIU_CHENG_TEXT9"),
                R.mipmap.measure_hint_icon_4_3
            )
        )

        listData.add(
            ImpedanceErrorVO(
                AppPreferences.instance.translate("LIU_CHENG_TEXT7"),
                AppPreferences.instance.translate("LIU_CHENG_TEXT8"),
                R.mipmap.measure_hint_icon_4_4
            )
        )

        // The last row passes literal empty strings instead of translation keys, so only its image
        // comes from resources.
        listData.add(
            ImpedanceErrorVO(
                "", "",
                R.mipmap.measure_hint_icon_4_5
            )
        )

        // This replaces the adapter's whole data set with the five rows built above.
        textHintAdapter?.setNewData(listData)

    }

    override fun initView() {
        setBigTitle(AppPreferences.instance.translate("CE_LIANG_LIU_CHENG"))
        mImpedanceErrorHintRecyclerView?.layoutManager = LinearLayoutManager(this)
        mImpedanceErrorHintRecyclerView?.adapter = textHintAdapter
        mMeasureErrHintTV?.text = AppPreferences.instance.translate("CE_LIANG_LIAN_XI")
        mContactUsSB?.text = AppPreferences.instance.translate("LIAN_XI_WO_MEN")

        setOnClickListener(mContactUsSB)
    }

    /**
     * when compares the tapped view with the button by equality, so only that button starts the
     * feedback screen, which is named by its fully qualified class name. Any other view does
     * nothing.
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

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so each
        // scheme value used here must be a valid colour string.
        mMeasureErrHintTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))

        mContactUsSB?.apply {
            shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
            shapeDrawableBuilder.setStrokeColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            shapeDrawableBuilder.setStrokeColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            // This call comes after the colour setters so the background is built from them.
            shapeDrawableBuilder.intoBackground()
            setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
        }
    }

    override fun claimDataSuccess(size: Int) {

    }

    override fun getDeviceHistoryDataForServerSuccess(size: Int) {

    }

    /**
     * This returns a factory lambda rather than a presenter, so the presenter, which is given this
     * activity, exists only once the lambda is invoked.
     */
    override fun getCreatePresenter(): () -> DeviceDetailPresenter = {
        DeviceDetailPresenter(this)
    }

    override fun uploadBodyDataSuccess(weightData: BodyFat?) {

    }

}
