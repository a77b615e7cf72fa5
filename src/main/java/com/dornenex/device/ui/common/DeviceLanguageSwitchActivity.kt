/*
 * Shows the languages the connected device supports and lets the user switch the device to one of
 * them. Every step depends on the shared companion mDeviceInfo, whose protocol type picks the
 * Torre path through DeviceController or the Dorre path through DeviceSyncManager. initData reads
 * the current language into the adapter's selection and only then calls getLanguageList, which
 * fills the rows. A tap moves the selection at once and sends the new language; failure rolls the
 * selection back, and success disconnects the device and closes the device screens. An EventBus
 * subscription, registered in initView and removed in onDestroy, closes the screen on disconnect.
 */
package com.dornenex.device.ui.common

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.device.adapter.ChangeDeviceLanguageAdapter
import com.dornenex.device.ui.manager.DeviceDetailBaseActivity
import com.dornenex.device.ui.manager.DeviceSettingActivity
import com.dornenex.device.ui.manager.detail.DeviceTorreDetailActivity
import com.dornenex.device.ui.manager.dorre.DeviceDorreDetailActivity
import com.dornenex.device.ui.manager.foodscale.DeviceDetailFoodScaleBaseActivity
import com.dornenex.mvpbase.adapter.BaseAdapter
import com.dornenex.mvpbase.other.LanguageUtils
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.toolsutils.vo.CommonMessageEvent
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.device.R
import org.greenrobot.eventbus.ThreadMode
import unnamed.ActivityTracker
import unnamed.AppPreferences
import unnamed.DeviceController
import unnamed.DeviceInfoInterface
import unnamed.DeviceManager
import unnamed.DeviceSyncManager
import unnamed.DeviceUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import unnamed.ToastUtils

class DeviceLanguageSwitchActivity : AppActivity(), BaseAdapter.OnItemClickListener {


    companion object {
        /**
         * Shared through the companion rather than held per instance; when it is null, initData
         * and getLanguageList request nothing.
         */
        var mDeviceInfo: Device? = null
    }

    /**
     * mSelectType on this adapter holds the language number shown as chosen and is compared
     * against each Language.position.
     */
    private val mChangeDeviceLanguageAdapter: ChangeDeviceLanguageAdapter? by lazy { ChangeDeviceLanguageAdapter(this) }
    /**
     * Resolved on first access, so it must not be read before the layout from getLayoutId is in
     * place.
     */
    private val mChangeDeviceLanguageRV: RecyclerView? by lazy { findViewById(R.id.mChangeDeviceLanguageRV) }


    override fun getLayoutId(): Int {
        return R.layout.activity_device_language_switch
    }

    /**
     * The language list is requested only from inside onCurrentLanguage, so the current selection
     * is set before any rows arrive.
     */
    override fun initData() {
        mDeviceInfo?.let {
            //Torre protocol
            if (DeviceUtils.isTorreProtocol(mDeviceInfo?.deviceProtocolType)) {
                DeviceController.bindDeviceInfo(object : DeviceInfoInterface {
                    override fun onCurrentLanguage(languageType: Int) {
                        mChangeDeviceLanguageAdapter?.mSelectType = languageType
                        getLanguageList()
                    }
                })
            }
            //Dorre protocol
            else if (DeviceUtils.isDorreProtocol(mDeviceInfo?.deviceProtocolType)) {
                DeviceSyncManager.requestDeviceSettings(object : DeviceInfoInterface {
                    override fun onCurrentLanguage(languageType: Int) {
                        mChangeDeviceLanguageAdapter?.mSelectType = languageType
                        getLanguageList()
                    }

                })
            }
        }
    }

    override fun initView() {
        // 注册EventBus
        EventBus.getDefault().register(this)

        setBigTitle(AppPreferences.translate("SHE_BEI_YU_YAN"))
        // Clicks reach onItemClick, which ignores events from any other RecyclerView.
        mChangeDeviceLanguageAdapter?.setOnItemClickListener(this)
        mChangeDeviceLanguageRV?.let {
            it.adapter = mChangeDeviceLanguageAdapter
        }
    }

    /**
     * 注销EventBus
     */
    override fun onDestroy() {
        super.onDestroy()
        // 注销EventBus
        EventBus.getDefault().unregister(this)
    }

    /**
     * 设备断开连接
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CommonMessageEvent) {
        // Only the disconnect action is handled; any other action is ignored. The settings screen
        // and both detail screens are closed before this one, so the user does not land on a
        // screen for a device that is gone.
        when (event.action) {
            "action_device_disconnected" -> {
                ToastUtils.show(AppPreferences.translate("SHE_BEI_DUAN_KAI_LIAN_JIE"))
                ActivityTracker.instance.finishFirstOfType(DeviceSettingActivity::class.java)
                ActivityTracker.instance.finishFirstOfType(DeviceTorreDetailActivity::class.java)
                ActivityTracker.instance.finishFirstOfType(DeviceDorreDetailActivity::class.java)
                finish()
            }
        }
    }

    /**
     * Asks the device which language numbers it supports and maps them onto LanguageUtils
     * secondary languages; neither branch runs if the protocol type matches no protocol.
     */
    private fun getLanguageList(){
        mDeviceInfo?.let {
            //Torre protocol
            if (DeviceUtils.isTorreProtocol(mDeviceInfo?.deviceProtocolType)) {
                DeviceController.bindDeviceInfoCallback(object : DeviceInfoInterface {
                    override fun onLanguageList(numList: MutableList<Int>?) {
                        val mSecondLanguages = LanguageUtils.getSecondaryLanguages()
                        // Keeps only the secondary languages whose position the device reported; a
                        // null numList keeps none. Example: numList [3, 1] with languages at
                        // positions 1, 2 and 3 keeps positions 1 and 3.
                        var filterList : MutableList<LanguageUtils.Language> = mSecondLanguages.filter {
                            numList?.contains(it.position) ?: false
                        }.toMutableList()

                        // Sorting by position gives [1, 3] for that example, whatever order the
                        // device sent.
                        val filterListSortedWith = filterList?.sortedWith(TorreLanguagePositionComparator<LanguageUtils.Language>())
                        mChangeDeviceLanguageAdapter?.setData(filterListSortedWith?.toMutableList())
                    }
                })
            }
            //Dorre protocol
            else if (DeviceUtils.isDorreProtocol(mDeviceInfo?.deviceProtocolType)) {
                DeviceSyncManager.requestDeviceInfoAsync(object : DeviceInfoInterface {
                    override fun onLanguageList(numList: MutableList<Int>?) {
                        val mSecondLanguages = LanguageUtils.getSecondaryLanguages()
                        var filterList : MutableList<LanguageUtils.Language> = mSecondLanguages.filter {
                            numList?.contains(it.position) ?: false
                        }.toMutableList()

                        // Same filtering and ascending position order as the Torre branch, using
                        // the Dorre comparator.
                        val filterListSortedWith = filterList?.sortedWith(DorreLanguagePositionComparator<LanguageUtils.Language>())
                        mChangeDeviceLanguageAdapter?.setData(filterListSortedWith?.toMutableList())
                    }
                })
            }
        }
    }

    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        if (recyclerView == mChangeDeviceLanguageRV) {
            // The connection is checked on DeviceDetailBaseActivity.device, not on mDeviceInfo.
            val isDeviceConnected = DeviceManager.isDeviceConnected(DeviceDetailBaseActivity.device)
            if (isDeviceConnected) {
                val item = mChangeDeviceLanguageAdapter?.getItem(position)

                item?.let {
                    // Tapping the language that is already selected sends nothing.
                    if (it.position == mChangeDeviceLanguageAdapter?.mSelectType) {
                        return
                    }
                    // The selection moves before the device answers. onFailure shows a toast and
                    // puts the previous selection back.
                    val previousType = mChangeDeviceLanguageAdapter?.mSelectType
                    mChangeDeviceLanguageAdapter?.mSelectType = it.position
                    mChangeDeviceLanguageAdapter?.notifyDataSetChanged()

                    if (mDeviceInfo != null) {
                        //Torre protocol
                        if (DeviceUtils.isTorreProtocol(mDeviceInfo?.deviceProtocolType)) {
                            // The device answers through onFailure or onSuccess on the callback
                            // object.
                            DeviceController.setLanguage(it.position, object : DeviceInfoInterface {
                                override fun onFailure() {
                                    ToastUtils.show(AppPreferences.translate("SHI_BAI"))
                                    restoreSelection(previousType)
                                }

                                override fun onSuccess() {
                                    handlerLanguageSuccess()
                                }
                            })
                        }
                        //Dorre protocol
                        else if (DeviceUtils.isDorreProtocol(mDeviceInfo?.deviceProtocolType)) {
                            DeviceSyncManager.setLanguage(it.position, object : DeviceInfoInterface {
                                override fun onFailure() {
                                    ToastUtils.show(AppPreferences.translate("SHI_BAI"))
                                    restoreSelection(previousType)
                                }

                                override fun onSuccess() {
                                    handlerLanguageSuccess()
                                }
                            })
                        }
                    }
                }
            } else {
                ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
            }
        }
    }

    /**
     * Posts to the UI thread, so the adapter is changed there whichever thread delivered the
     * failure; a null previousType leaves the selection as it is but still redraws the list.
     */
    private fun restoreSelection(previousType: Int?) {
        runOnUiThread {
            previousType?.let { p -> mChangeDeviceLanguageAdapter?.mSelectType = p }
            mChangeDeviceLanguageAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * After a successful change, scanning stops and the device is disconnected. Then the settings
     * screen, every detail and food-scale detail screen, and the device list screen are closed
     * before this one.
     */
    private fun handlerLanguageSuccess() {
        ToastUtils.show(AppPreferences.translate("CHENG_GONG"))

        DeviceManager.stopScan()
        DeviceManager.disConnect()
        ActivityTracker.instance.finishFirstOfType(DeviceSettingActivity::class.java)
        ActivityTracker.instance.finishAllOfType(DeviceDetailBaseActivity::class.java)
        ActivityTracker.instance.finishAllOfType(DeviceDetailFoodScaleBaseActivity::class.java)
        // The device list screen is found by its class name string rather than by a class
        // reference.
        val deviceListActivity = ActivityTracker.instance.findActivityClass("com.dornenex.mine.ui.device.DeviceListActivity")
        ActivityTracker.instance.finishFirstOfType(deviceListActivity)
        finish()
    }


    /**
     * Adds nothing beyond the base color handling.
     */
    override fun applyColorScheme() {
        super.applyColorScheme()

    }

}
