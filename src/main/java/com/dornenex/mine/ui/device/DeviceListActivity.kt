/*
 * Lists the account's devices and opens a device's screen on tap. initView builds the adapter and
 * the list once, and onResume fills the list from DeviceRepository each time the screen comes
 * back. The item click hands the tapped device's MAC to DeviceDetailLauncher.
 */
package com.dornenex.mine.ui.device

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.device.ui.manager.DeviceDetailLauncher
import com.dornenex.mine.R
import com.dornenex.mine.adapter.DevicesListAdapter
import com.dornenex.mvpbase.adapter.BaseAdapter
import com.dornenex.mvpbase.ui.AppActivity
import unnamed.AppPreferences
import unnamed.DeviceRepository

/**
 * 我的设备：the account's devices (DevicesListAdapter); a tap opens the device's screen.
 */
class DeviceListActivity : AppActivity(), BaseAdapter.OnItemClickListener {

    private val mMineDeviceListRV: RecyclerView? by lazy { findViewById(R.id.mMineDeviceListRV) }

    private var adapter: DevicesListAdapter? = null

    override fun getLayoutId(): Int = R.layout.activity_mine_device_list_layout

    override fun initView() {
        title = AppPreferences.translate("SHE_BEI_GUAN_LI")
        adapter = DevicesListAdapter(this)
        adapter?.setOnItemClickListener(this)
        mMineDeviceListRV?.layoutManager = LinearLayoutManager(this)
        mMineDeviceListRV?.adapter = adapter
    }

    /**
     * Left empty because loading happens in onResume, which also runs on the first open.
     */
    override fun initData() {
    }

    override fun onResume() {
        super.onResume()
        // Reread on every return, so a device bound, renamed or removed elsewhere shows at once.
        adapter?.setData(DeviceRepository.getInstance().getAccountDeviceList()?.toMutableList())
    }

    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        // BaseAdapter calls this only for positions inside the list, so getItem stays in range
        // here. The elvis return covers the adapter not being built yet.
        val device = adapter?.getItem(position) ?: return
        DeviceDetailLauncher.launchDetailThrottled(this, device.deviceMac)
    }
}
