/*
 * Shows the users a device is shared with and lets the viewer invite more or remove one. start()
 * puts the Device in the launch intent, and initData() reads it back and asks DeviceBindPresenter
 * for the user list by deviceId. The presenter answers through the DeviceView callbacks:
 * getUserDeviceListSuccess fills the adapter, and removeOtherUserDeviceSuccess reloads it. The
 * Invite button opens InviteUserUseDeviceActivity, and a matching result triggers a reload.
 * Removing a user depends on the shared DeviceDetailBaseActivity.mCurrentDeviceIsConnect flag,
 * which is checked at tap time and again on confirm.
 */
package com.dornenex.device.ui.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.dornenex.device.adapter.DeviceShareUserAdapter
import com.dornenex.device.ui.manager.DeviceDetailBaseActivity
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.mvpbase.adapter.BaseAdapter
import com.dornenex.mvpbase.api.DeviceUseGuideVo
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.MessageDialog
import com.dornenex.mvpbase.model.DeviceImageVo
import com.dornenex.mvpbase.model.DeviceShareUserVo
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.mvpbase.ui.BaseActivityWithPresenter
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.device.R

import unnamed.AppPreferences
import unnamed.DeviceBindPresenter
import unnamed.DeviceController
import unnamed.DeviceView
import unnamed.ToastUtils

class DeviceShareActivity : BaseActivityWithPresenter<DeviceBindPresenter, DeviceView>(),
    DeviceView, BaseAdapter.OnItemClickListener, BaseActivity.ActivityResultCallback{
    companion object {
        const val deviceKey = "deviceKey"

        /**
         * FLAG_ACTIVITY_NEW_TASK is added only for a non-Activity context, such as an application
         * or service, because Android refuses to start an activity from one without a new task.
         */
        fun start(context: Context, device: Device) {
            val intent = Intent(context, DeviceShareActivity::class.java)
            intent.putExtra(deviceKey, device)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_device_share_layout
    }

    override fun getCreatePresenter(): () -> DeviceBindPresenter = {
            DeviceBindPresenter(this)
        }

    /**
     * Stays null until initData runs, and stays null if the extra is missing; getUserDeviceList
     * then does nothing.
     */
    private var device: Device? = null
    /**
     * The lazy findViewById lookups resolve on first access, so they must not be touched before
     * the layout from getLayoutId is set.
     */
    private val mDeviceShareRV: RecyclerView? by lazy {
        findViewById(R.id.mDeviceShareRV)
    }
    private val mAddShareUserMemberSB:ShapeButton? by lazy {
        findViewById(R.id.mAddShareUserMemberSB)
    }

    private val mDeviceShareUserAdapter:DeviceShareUserAdapter? by lazy { DeviceShareUserAdapter(context) }

    /**
     * device must be read before the list request, since getUserDeviceList depends on it.
     */
    override fun initData() {
        device = getSerializable(deviceKey) as Device?
        getUserDeviceList()
    }

    /**
     * The call only starts the request; the list arrives later through getUserDeviceListSuccess.
     * Both initData and reloads after an invite or removal use this path.
     */
    private fun getUserDeviceList() {
        device?.let {
            presenter.loadUserDeviceList(it.deviceId)
            LogUtils.instance.logWithAppTag("设备的deviceId=${it.deviceId}")
        }
    }

    override fun applyColorScheme() {
        super.applyColorScheme()
        // Each color string from ColorSchemeE goes through Color.parseColor, which throws
        // IllegalArgumentException on a string it cannot parse.
        mAddShareUserMemberSB?.let { shapeButton->
            shapeButton.shapeDrawableBuilder.setSolidColor(Color.parseColor( ColorSchemeE.BRAND_100.getColor()))
            shapeButton.shapeDrawableBuilder.setStrokeColor(Color.parseColor( ColorSchemeE.BRAND_100.percent(10)))
            shapeButton.shapeDrawableBuilder.intoBackground()
            shapeButton.setTextColor(Color.parseColor( ColorSchemeE.TEXT_INVERT_100.getColor()))
        }
    }

    override fun initView() {
        setTitle(AppPreferences.instance.translate("GONG_XIANG_SHE_BEI"))
        mAddShareUserMemberSB?.text = AppPreferences.instance.translate("YAO_QING")
        setOnClickListener(mAddShareUserMemberSB)

        mDeviceShareUserAdapter?.setOnItemClickListener(this)

        mDeviceShareRV?.adapter = mDeviceShareUserAdapter
    }

    /**
     * Passing this as the callback sends the invite screen's result to
     * onActivityResult(resultCode, data).
     */
    override fun onClick(view: View) {
        when (view) {
            mAddShareUserMemberSB -> {
                startActivityForResult(InviteUserUseDeviceActivity.createIntent(context, device!!.deviceId), this)
            }
        }
    }

    override fun getUserDeviceListSuccess(list: List<DeviceShareUserVo>?) {
        // A null or empty list is passed straight to setData so the adapter is reset rather than
        // kept stale.
        if (list.isNullOrEmpty()) {
            // 如果列表为空或者为null，则直接重置当前视图
            mDeviceShareUserAdapter?.setData(list)
        } else {
            // 过滤列表，排除邮箱与持久化的当前用户邮箱相同的成员
            val filteredList = ArrayList<DeviceShareUserVo>()
            // getUserEmail is read once per element. For example, three members where one email
            // equals the stored user email leave two rows.
            filteredList.addAll(list
                .filter { deviceShareUserVo ->
                    deviceShareUserVo.email != AppPreferences.instance.getUserEmail()
                })

            // 更新适配器的数据为过滤后的列表
            mDeviceShareUserAdapter?.setData(filteredList)
        }
    }

    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        // Clicks from any other RecyclerView are ignored; position indexes directly into the
        // adapter's current data.
        if (recyclerView == mDeviceShareRV) {
            val deviceShareUserVo = mDeviceShareUserAdapter?.getItem(position)
            ToastUtils.show("点击第几${position} 个")
            // The flag is read when the tap happens, so a disconnected device only shows a toast
            // and no dialog.
            val isConnected: Boolean = DeviceDetailBaseActivity.mCurrentDeviceIsConnect
            if (isConnected) {
                showRemoveDeviceDialog(deviceShareUserVo)
            } else {
                ToastUtils.show(AppPreferences.instance.translate("SHE_BEI_WEI_LIAN"))
            }
        }
    }

    /**
     * A null user still shows the dialog, but confirming it sends nothing.
     */
    private fun showRemoveDeviceDialog(deviceShareUserVo: DeviceShareUserVo?) {
        MessageDialog.DialogBuilder(this)
            .setMessage(AppPreferences.instance.translate("QU_XIAO_GONG_XIANG"))
            .setListener(object :
            MessageDialog.DialogCallback {
            override fun onConfirm(dialog: BaseDialog) {
                // The flag is checked again because the connection may drop while the dialog is
                // open.
                val isConnected: Boolean = DeviceDetailBaseActivity.mCurrentDeviceIsConnect
                if (isConnected) {
                    deviceShareUserVo?.let {
                        presenter.removeOtherUserDevice(it.deviceMac, it.accountId)
                    }
                } else {
                    ToastUtils.show(AppPreferences.instance.translate("SHE_BEI_WEI_LIAN"))
                }
            }
        }).show()
    }

    /**
     * Other result codes and the data intent are ignored.
     */
    override fun onActivityResult(resultCode: Int, data: Intent?) {
        if (resultCode == BaseActivity.Companion.ResultCode.INVITE_USER_DEVICE_UPLOAD.code) {
            getUserDeviceList()
        }
    }

    /**
     * These overrides only delegate to the inherited implementation and add no behavior of their
     * own.
     */
    override fun bindDeviceSuccess() {
        super.bindDeviceSuccess()
    }

    override fun bindDeviceFail(msg: String) {
        super.bindDeviceFail(msg)
    }

    override fun getAllDeviceImgSuccess(imgList: List<DeviceImageVo>) {
        super.getAllDeviceImgSuccess(imgList)
    }

    override fun getUseGuideSuccess(list: List<DeviceUseGuideVo>?) {
        super.getUseGuideSuccess(list)
    }

    override fun getUseGuideFail() {
        super.getUseGuideFail()
    }

    /**
     * The list is reloaded first, and then the removed account's user info is deleted through
     * DeviceController; RemoveUserCallback receives the outcome.
     */
    override fun removeOtherUserDeviceSuccess(accountId: String) {
      getUserDeviceList()
        DeviceController.deleteUserInfo(accountId,RemoveUserCallback())
    }

    /**
     * The presenter's failure message is shown as-is.
     */
    override fun removeOtherUserDeviceFail(msg: String) {
        ToastUtils.show(msg)
    }

    override fun removeAllUserDeviceSuccess() {
        super.removeAllUserDeviceSuccess()
    }

}
