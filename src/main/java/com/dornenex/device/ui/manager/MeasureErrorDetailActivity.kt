/*
 * Shows why a body-fat measurement failed with an impedance (electrode contact) error and offers
 * two ways forward: measure again or keep only the weight. The companion fields are only read
 * here, so they must hold the failed measurement and its error type before the screen starts.
 * initData turns imErrorType into an image, a title and a list of hints. Both buttons look up the
 * scale by the MAC in fatInfoData: re-measure either goes through the Bluetooth permission flow or
 * restarts measuring on the connected scale, and save-weight uploads through the presenter, whose
 * success callback opens the result screen and closes this one.
 */
package com.dornenex.device.ui.manager

import android.graphics.Color
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hjq.bar.TitleBar
import com.dornenex.device.ui.common.MeasureBodyFatActivity
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.mvpbase.other.PermissionType
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.mvpbase.ui.BaseActivityWithPresenter
import com.dornenex.ppbase.ImpedanceErrorType
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.basedevice.MediaPlayerScaleHelper
import com.dornenex.xin.db.bean.BodyFat
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.device.R
import com.norveto.ppscale.vo.PPScaleSendState

import unnamed.AppPreferences
import unnamed.DeviceController
import unnamed.DeviceDetailPresenter
import unnamed.DeviceDetailView
import unnamed.DeviceEventRegistry
import unnamed.DeviceHelper
import unnamed.DeviceManager
import unnamed.DeviceRepository
import unnamed.DeviceSdkFacade
import unnamed.DeviceSyncManager
import unnamed.DeviceUtils
import unnamed.ForreScaleHelper
import unnamed.SendStateCallback

/**
 * Implements DeviceDetailView itself, so the presenter built in getCreatePresenter reports upload
 * results back to this activity.
 */
class MeasureErrorDetailActivity :
    BaseActivityWithPresenter<DeviceDetailPresenter, DeviceDetailView>(), DeviceDetailView {

    companion object {
        /**
         * Passed as the mode to the result screen only when the device has the safe function;
         * otherwise the mode is 1.
         */
        var safeModuleSate: Int = 0;

        /**
         * The failed measurement; its deviceMac is the only route to the Device record, so while
         * it is null the title-bar action falls back to the 4-item list, save-weight does nothing
         * and re-measure only closes the screen.
         */
        var fatInfoData: BodyFat? = null
        // Impedance error of the last measurement; selects the image and hints shown
        var imErrorType: ImpedanceErrorType = ImpedanceErrorType.PP_ERROR_TYPE_NONE
    }

    /**
     * Views are resolved lazily on first access, so none of them may be read before the layout
     * from getLayoutId is in place; each is nullable and used with ?.
     */
    private val mImpedanceErrorTipsImageView: ImageView? by lazy { findViewById<ImageView>(R.id.mImpedanceErrorTipsImageView) }

    private val mImpedanceErrorHintTitleTV: TextView? by lazy { findViewById<TextView>(R.id.mImpedanceErrorHintTitleTV) }
    private val mImpedanceErrorFailReasonTV: TextView? by lazy { findViewById<TextView>(R.id.mImpedanceErrorFailReasonTV) }

    val mImpedanceErrorHintRecyclerView: RecyclerView? by lazy { findViewById<RecyclerView>(R.id.mImpedanceErrorHintRecyclerView) }

    /**
     * Attached to the RecyclerView in initView and filled in initData, whose setNewData replaces
     * the whole hint list for the current error type.
     */
    val textHintAdapter: MeasureBodyFatImpedanceTextHintAdapter? by lazy { MeasureBodyFatImpedanceTextHintAdapter() }
    val mOnlySaveWeightSB: ShapeButton? by lazy { findViewById<ShapeButton>(R.id.mOnlySaveWeightSB) }
    val mReMeasureSB: ShapeButton? by lazy { findViewById<ShapeButton>(R.id.mReMeasureSB) }

    override fun getLayoutId(): Int {
        return R.layout.activity_measure_body_fat_impedance_error_layout
    }

    /**
     * Calls super first so these colors override any defaults set by the base class. Save-weight
     * uses BUTTON_BG_A_6 for both fill and stroke with text at 80% of TEXT_100; re-measure uses a
     * BRAND_100 fill with a 10% brand stroke, the same when pressed.
     */
    override fun applyColorScheme() {
        super.applyColorScheme()
        mImpedanceErrorHintTitleTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        mImpedanceErrorFailReasonTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))

        mOnlySaveWeightSB?.apply {
            shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BUTTON_BG_A_6.color))
            shapeDrawableBuilder.setStrokeColor(Color.parseColor(ColorSchemeE.BUTTON_BG_A_6.color))
            shapeDrawableBuilder.intoBackground()
            setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(80)))
        }

        mReMeasureSB?.apply {
            shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
            shapeDrawableBuilder.setStrokePressedColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            shapeDrawableBuilder.setStrokeColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            shapeDrawableBuilder.intoBackground()

            setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
        }
    }

    override fun initView() {
        // Every visible string goes through AppPreferences.translate by key, so wording changes
        // belong to the translation tables, not to this class.
        setBigTitle(AppPreferences.instance.translate("WEI_CE_LIANG_TI_ZHI"))
        setRightTitle(AppPreferences.instance.translate("WAN_ZHENG_LIU_CHENG"))
        // The right title is styled separately as black 16f text; onRightClick handles taps on it.
        getTitleBar()?.setRightTitleColor(resources.getColor(com.dornenex.layout.widget.R.color.black))
        getTitleBar()?.setRightTitleSize(16f)

        mImpedanceErrorHintRecyclerView?.layoutManager = LinearLayoutManager(this)
        mImpedanceErrorHintRecyclerView?.adapter = textHintAdapter

        mImpedanceErrorFailReasonTV?.text = AppPreferences.instance.translate("SHI_BAI_YUAN_YIN")

        mOnlySaveWeightSB?.text = AppPreferences.instance.translate("JIN_BAO_CUN_TI_ZHONG")
        mReMeasureSB?.text = AppPreferences.instance.translate("CHONG_XIN_CE_LIANG")

        // Both buttons share onClick, which tells them apart by comparing the clicked view.
        setOnClickListener(
            mReMeasureSB,
            mOnlySaveWeightSB
        );
    }

    override fun initData() {
        // Each named error type chooses its own image, title and hints. The two-arms case has four
        // arm hints, and the single-arm cases reuse hints 2 to 4 of that list. All three leg cases
        // show the same three leg hints.
        when (imErrorType) {
            ImpedanceErrorType.PP_ERROR_TYPE_IMPEDANCE_TWO_LEGS -> {
                mImpedanceErrorTipsImageView?.setImageResource(R.mipmap.measure_error_two_legs)
                mImpedanceErrorHintTitleTV?.text =
                    AppPreferences.instance.translate("JIAO_BU_DIAN_JI")
                textHintAdapter?.setNewData(
                    arrayListOf(
                        AppPreferences.instance.translate("JIAO_DIAN_JI_1"),
                        AppPreferences.instance.translate("JIAO_DIAN_JI_2"),
                        AppPreferences.instance.translate("JIAO_DIAN_JI_3")
                    )
                )
            }

            ImpedanceErrorType.PP_ERROR_TYPE_IMPEDANCE_TWO_ARMS -> {
                mImpedanceErrorTipsImageView?.setImageResource(R.mipmap.measure_error_two_arms)
                mImpedanceErrorHintTitleTV?.text =
                    AppPreferences.instance.translate("SHOU_BU_DIAN_JI")
                textHintAdapter?.setNewData(
                    arrayListOf(
                        AppPreferences.instance.translate("SHOU_DIAN_JI_1"),
                        AppPreferences.instance.translate("SHOU_DIAN_JI_2"),
                        AppPreferences.instance.translate("SHOU_DIAN_JI_3"),
                        AppPreferences.instance.translate("SHOU_DIAN_JI_4")
                    )
                )

            }

            ImpedanceErrorType.PP_ERROR_TYPE_IMPEDANCE_RIGHT_ARM -> {
                mImpedanceErrorTipsImageView?.setImageResource(R.mipmap.measure_error_right_arm)
                mImpedanceErrorHintTitleTV?.text =
                    AppPreferences.instance.translate("YOU_SHOU_DIAN_JI")
                textHintAdapter?.setNewData(
                    arrayListOf(
                        AppPreferences.instance.translate("SHOU_DIAN_JI_2"),
                        AppPreferences.instance.translate("SHOU_DIAN_JI_3"),
                        AppPreferences.instance.translate("SHOU_DIAN_JI_4")
                    )
                )
            }

            ImpedanceErrorType.PP_ERROR_TYPE_IMPEDANCE_LEFT_ARM -> {
                mImpedanceErrorTipsImageView?.setImageResource(R.mipmap.measure_error_left_arm)
                mImpedanceErrorHintTitleTV?.text =
                    AppPreferences.instance.translate("ZUO_SHOU_DIAN_JI")
                textHintAdapter?.setNewData(
                    arrayListOf(
                        AppPreferences.instance.translate("SHOU_DIAN_JI_2"),
                        AppPreferences.instance.translate("SHOU_DIAN_JI_3"),
                        AppPreferences.instance.translate("SHOU_DIAN_JI_4")
                    )
                )
            }

            ImpedanceErrorType.PP_ERROR_TYPE_IMPEDANCE_LEFT_LEG -> {
                mImpedanceErrorTipsImageView?.setImageResource(R.mipmap.measure_error_left_leg)
                mImpedanceErrorHintTitleTV?.text =
                    AppPreferences.instance.translate("ZUO_JIAO_DIAN_JI")
                textHintAdapter?.setNewData(
                    arrayListOf(
                        AppPreferences.instance.translate("JIAO_DIAN_JI_1"),
                        AppPreferences.instance.translate("JIAO_DIAN_JI_2"),
                        AppPreferences.instance.translate("JIAO_DIAN_JI_3")
                    )
                )
            }

            ImpedanceErrorType.PP_ERROR_TYPE_IMPEDANCE_RIGHT_LEG -> {
                mImpedanceErrorTipsImageView?.setImageResource(R.mipmap.measure_error_right_leg)
                mImpedanceErrorHintTitleTV?.text =
                    AppPreferences.instance.translate("YOU_JIAO_DIAN_JI")
                textHintAdapter?.setNewData(
                    arrayListOf(
                        AppPreferences.instance.translate("JIAO_DIAN_JI_1"),
                        AppPreferences.instance.translate("JIAO_DIAN_JI_2"),
                        AppPreferences.instance.translate("JIAO_DIAN_JI_3")
                    )
                )
            }

            else -> {
                // Reached for PP_ERROR_TYPE_NONE and any type not listed above; it shows a generic
                // image and five hints that mix leg, arm and other advice.
                mImpedanceErrorTipsImageView?.setImageResource(R.mipmap.measure_error_other)
                mImpedanceErrorHintTitleTV?.text =
                    AppPreferences.instance.translate("DIAN_JI_BU_LIANG")

                textHintAdapter?.setNewData(
                    arrayListOf(
                        AppPreferences.instance.translate("JIAO_DIAN_JI_1"),
                        AppPreferences.instance.translate("DIAN_JI_QI_TA1"),
                        AppPreferences.instance.translate("DIAN_JI_QI_TA2"),
                        AppPreferences.instance.translate("SHOU_DIAN_JI_2"),
                        AppPreferences.instance.translate("JIAO_DIAN_JI_3")
                    )
                )
            }
        }
    }

    /**
     * Picks the full-procedure list by the device's calculation type: a supported type opens the 8
     * variant. An unknown MAC, a missing record or a null fatInfoData all lead to the 4 variant.
     */
    override fun onRightClick(titleBar: TitleBar?) {
        val device = fatInfoData?.deviceMac?.let {
            DeviceRepository.instance.getDeviceByMac(it)
        }
        if (device != null && DeviceUtils.isSupportedType(device.deviceCalcuteType)) {
            startActivity(MeasureErrorList8Activity::class.java)
        } else {
            startActivity(MeasureErrorList4Activity::class.java)
        }
    }

    override fun onClick(view: View) {
        if (view == mReMeasureSB) {
            // The check is given a MAC that may be null, since fatInfoData can be null.
            if (!DeviceManager.instance.isMacConnected(fatInfoData?.deviceMac)) {
                // Scale not connected: ask for the Bluetooth permission and open the device to measure again
                fatInfoData?.deviceMac?.let {
                    val device = DeviceRepository.instance.getDeviceByMac(it)
                    if (device != null) {
                        // Mode 1 is passed through to the device detail screen as its tag.
                        handlePermissionAndJumper(device, 1)
                    }
                }
            } else {
                val device = fatInfoData?.deviceMac?.let {
                    DeviceRepository.instance.getDeviceByMac(it)
                }
                // The protocol checks get a nullable type and run in order, so at most one
                // protocol-specific start call is made. Every callback here is empty, so the send
                // state is ignored.
                if (DeviceUtils.isTorreProtocol(device?.deviceProtocolType)) {
                    DeviceController.instance.startDataCollection(object : SendStateCallback {
                        override fun onSendState(stateSend: PPScaleSendState?) {

                        }
                    })
                } else if (DeviceUtils.isBorreProtocol(device?.deviceProtocolType)) {
                    DeviceSdkFacade.instance.startMeasure(object : SendStateCallback {
                        override fun onSendState(stateSend: PPScaleSendState?) {

                        }
                    })
                } else if (DeviceUtils.isDorreProtocol(device?.deviceProtocolType)) {
                    DeviceSyncManager.startMeasure(object : SendStateCallback {
                        override fun onSendState(stateSend: PPScaleSendState?) {

                        }
                    })
                } else if (DeviceUtils.isForreProtocol(device?.deviceProtocolType)) {
                    ForreScaleHelper.instance.prepareScale(object : SendStateCallback {
                        override fun onSendState(stateSend: PPScaleSendState?) {
                        }
                    })
                }
                // Runs after the protocol branch for every connected scale, including one that
                // matched none of the four checks.
                DeviceController.instance.startDataCollection(object : SendStateCallback {
                    override fun onSendState(stateSend: PPScaleSendState?) {

                    }
                })

                // Opens the live measurement screen; its result callback is empty, so nothing
                // comes back to this activity.
                startActivityForResult(MeasureBodyFatActivity::class.java,
                    object : BaseActivity.ActivityResultCallback {
                        override fun onActivityResult(resultCode: Int, data: Intent?) {

                        }
                    })

                // Plays the start-of-measurement sound chosen by the device's function type, which
                // may be null.
                MediaPlayerScaleHelper.playStartMeasure(device?.deviceFuncType)
            }
            // Closes the error screen on both re-measure paths, whether or not a device was found.
            finish()
        } else if (view == mOnlySaveWeightSB) {
            // Saving needs both the measurement and a stored device for its MAC; if either is
            // missing the click does nothing. The visitor flag is passed as true.
            if (fatInfoData != null) {
                val device = fatInfoData?.deviceMac?.let {
                    DeviceRepository.instance.getDeviceByMac(it)
                }
                if (device != null) {
                    handleNormalSaveWeight(fatInfoData!!, device, true)
                }
            }
        }
    }

    /**
     * Asks for BLUETOOTH_SCAN. If every requested permission is granted, it opens the device
     * detail screen for this MAC with measureMode as its tag; otherwise it shows the permission
     * hint with code 2 and the MAC, or an empty string when the MAC is null.
     */
    fun handlePermissionAndJumper(device: Device, measureMode: Int) {
        applyForPermission(
            PermissionType.BLUETOOTH_SCAN,
            object : AppActivity.PermissionCallback {
                override fun onGranted(permissions: List<String?>, isAllGranted: Boolean) {
                    if (isAllGranted) {
                        DeviceDetailLauncher.startDetailActivity(
                            this@MeasureErrorDetailActivity, device.deviceMac,
                            tag = measureMode
                        )
                    } else {
                        DeviceHelper.instance.openPermissionHint(
                            this@MeasureErrorDetailActivity,
                            2,
                            device.deviceMac ?: ""
                        )
                    }
                }
            }
        )

    }

    /**
     * Sets the global only-save-weight flag before the upload starts, then has the presenter
     * upload the measurement and notifies the registered scale listener, if there is one, through
     * onLocked. The upload result arrives later in uploadBodyDataSuccess.
     */
    fun handleNormalSaveWeight(fatInfoData: BodyFat, device: Device, isVisitor: Boolean) {
        BaseActivity.setOnlySaveWeight(true)
        presenter.uploadBodyData(fatInfoData)
        DeviceEventRegistry.instance.scaleDeviceListener?.onLocked(fatInfoData, device, isVisitor)
    }


    /**
     * Presenter callback after a successful upload: it announces the result, then opens the result
     * screen and closes this one.
     */
    override fun uploadBodyDataSuccess(fat: BodyFat?) {
        MediaPlayerScaleHelper.announceResult(fat)
        // The device comes from DeviceDetailBaseActivity.device, not from the MAC in
        // fatInfoData.
        val device = DeviceDetailBaseActivity.device;
        // With the safe function the stored safeModuleSate is used as the mode; otherwise the mode
        // is fixed at 1, as it is when the device is null.
        if (DeviceUtils.hasSafeFunc(device?.deviceFuncType)) {
            DeviceHelper.instance.startMeasureBodyFatResult(this, fat, safeModuleSate)
        } else {
            DeviceHelper.instance.startMeasureBodyFatResult(this, fat, 1)
        }
        finish();
    }

    /**
     * Required by DeviceDetailView; this screen does nothing with history or claim results.
     */
    override fun getDeviceHistoryDataForServerSuccess(value: Int) {

    }

    override fun claimDataSuccess(value: Int) {
    }

    /**
     * Returns a factory rather than an instance, so the base class decides when to create the
     * presenter, which is bound to this view.
     */
    override fun getCreatePresenter(): () -> DeviceDetailPresenter {
        return { DeviceDetailPresenter(this) }
    }
}
