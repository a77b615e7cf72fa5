/*
 * Shows a device list from the presenter, with a status layout that takes over when the list is
 * empty. The presenter loads devices during data setup and again on every resume. It reports back
 * through getDevicesInfoSuccess, which switches the status view and then hands the list to the
 * adapter. One lazily created adapter is shared by view setup, that callback and applyColorScheme.
 * The title is set from a translated key and set again on language changes.
 */
package com.dornenex.main.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import androidx.recyclerview.widget.RecyclerView
import com.hjq.bar.TitleBar
import com.dornenex.device.ui.bind.DeviceBindActivity
import com.dornenex.main.adapter.DeviceAdapter
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.mvpbase.ui.BaseFragmentTitleBarWithPresenter
import com.dornenex.mvpbase.widget.StatusLayout
import com.dornenex.theme.R
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.db.bean.Device
import unnamed.AppPreferences
import unnamed.DeviceBindPresenter
import unnamed.DeviceView
import unnamed.StatusLayoutView

class DeviceFragment : BaseFragmentTitleBarWithPresenter<DeviceBindPresenter, DeviceView>(),
    DeviceView, BaseActivity.ActivityResultCallback, StatusLayoutView {

    var mDeviceRecycleView: RecyclerView? = null

    /**
     * Looked up lazily on first access, so it must not be read before the fragment's view exists.
     * getStatusLayout returns this same instance.
     */
    private val mDeviceHintLayout: StatusLayout? by lazy {
        findViewById(com.dornenex.main.R.id.mDeviceHintLayout)
    }

    override fun applyColorScheme() {

        view?.setBackgroundColor(
            Color.parseColor(
                ColorSchemeE.BACKGROUND_B_100.color

            )
        )
        // Rebinds every row so the items are drawn again after the background changes.
        deviceAdapter.notifyDataSetChanged()
    }


    private fun handleEmptyStatusUI(deviceData: List<Device>?) {
            // Null and empty lists both take the empty branch. An empty list clears the hint
            // layout's background and calls showDeviceEmptyListener2, while a one-item list calls
            // showComplete.
            if (deviceData.isNullOrEmpty()) {

            mDeviceHintLayout?.setMainLayoutBackgroundResource(R.color.transparent)

            showDeviceEmptyListener2(null)
        }else{
                showComplete()
        }
    }


    override fun isStatusBarDarkFont(): Boolean {
        return super.isStatusBarDarkFont()
    }


    override fun getLayoutId(): Int {
        return com.dornenex.main.R.layout.fragment_device_model_layout
    }

    override fun initView() {
        this.mDeviceRecycleView = findViewById(com.dornenex.main.R.id.mDeviceRecycleView)
        setLeftTitle(AppPreferences.instance.translate("SHE_BEI"))
        statusBarConfig.titleBar(getTitleBar(), false).navigationBarColor(R.color.background_a_100).init()

        // With the adapter attached here, later results only need setNewData.
        mDeviceRecycleView?.adapter = deviceAdapter
    }

    override fun getDevicesInfoSuccess(deviceData: List<Device>?) {
        // The status view is switched before the data is handed over, and the adapter gets the
        // list as it came, null included.
        handleEmptyStatusUI(deviceData)
        deviceAdapter.setNewData(deviceData)
    }

    override fun initData() {
        presenter.loadDevicesInfo()

        deviceAdapter.setOnItemClickListener { _, _, _ ->
        }

    }


    /**
     * Created on first use and shared by initView, getDevicesInfoSuccess and applyColorScheme.
     */
    val deviceAdapter: DeviceAdapter by lazy { DeviceAdapter() }



    override fun onRightClick(titleBar: TitleBar?) {
        super.onRightClick(titleBar)
    }

    override fun setLanguage() {
        // Uses the same translated key as initView, so the title follows the current language.
        this.setLeftTitle(AppPreferences.instance.translate("SHE_BEI"))
    }


    override fun getStatusLayout(): StatusLayout? {
        return mDeviceHintLayout
    }

    override fun getCreatePresenter(): () -> DeviceBindPresenter = { DeviceBindPresenter(this) }

    override val mContext: Context
        get() = requireActivity()

    override fun onResume() {
        super.onResume()
        // Clears the shared update flag. The reload below runs on every resume whether or not that
        // flag was set.
        BaseActivity.setNeedUpDateDeviceList(false)

        /**
         * 获取设备列表
         */
        getPresenter().loadDevicesInfo()
    }



    override fun onActivityResult(resultCode: Int, data: Intent?) {
        if (resultCode == DeviceBindActivity.Companion.DataResultCode.DEVICE_UPDATE.code) {
        }
    }

    companion object {

        fun newInstance(): DeviceFragment {
            return DeviceFragment()
        }
    }


}
