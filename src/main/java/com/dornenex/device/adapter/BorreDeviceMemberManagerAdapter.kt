/*
 * Shows a device's user slots as a list, building one of three row kinds from each MemberVo's
 * type: an update row comparing two user records, a bound-user row with a delete button, and an
 * empty-slot row with an add button. Each row holder finds its views lazily, recolors them from
 * ColorSchemeE, fills text from the item and translated keys, and routes its button click to the
 * shared presenter. Every button's enabled state is read at bind time from two sources: whether
 * DeviceManager reports the mac of BorreDeviceUserManagerActivity.getDevice() as connected, and
 * DeviceDetailBaseActivity.isZhiLingFinish. A change to either shows only after rows are rebound.
 */
package com.dornenex.device.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.dornenex.device.ui.common.BorreDeviceUserManagerActivity
import com.dornenex.device.ui.manager.DeviceDetailBaseActivity
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.layout.widget.view.SettingBar
import com.dornenex.mvpbase.adapter.AppAdapter
import com.dornenex.mvpbase.api.MemberVo
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.device.R

import unnamed.AppPreferences
import unnamed.AppLogger
import unnamed.DeviceManager
import unnamed.DeviceUserManagerPresenter
import unnamed.UnitConverter
import unnamed.UserInfoRepository
import unnamed.IndexNumFormatter

class BorreDeviceMemberManagerAdapter @JvmOverloads constructor(
    context: Context, presenter: DeviceUserManagerPresenter
) :
    AppAdapter<MemberVo>(context) {
    /**
     * Single presenter shared by every row; the inner holder classes reach it through the outer
     * adapter instance when their buttons are clicked.
     */
    private var mPresenter: DeviceUserManagerPresenter = presenter

    /**
     * Returns the item's raw type, which onCreateViewHolder compares with ItemType ordinals, so a
     * MemberVo's type must equal the ordinal of the ItemType constant for the row it should get.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppAdapter<MemberVo>.AppViewHolder {
        return when (viewType) {
            ItemType.Renew.ordinal ->{
                BorreDeviceUserManagerRenewViewHolder()
            }
            ItemType.Delete.ordinal ->{
                BorreDeviceUserManagerDeleteViewHolder()
            }
            ItemType.Empty.ordinal ->{
                BorreDeviceUserManagerEmptyViewHolder()
            }
            else -> {
                BorreDeviceUserManagerEmptyViewHolder()
            }
        }
    }


    /**
     * 对比设备与App中的用户信息，可将App用户同步到设备
     */
    inner class BorreDeviceUserManagerRenewViewHolder :
        AppAdapter<MemberVo>.AppViewHolder(R.layout.adapter_borre_device_main_user_layout) {
        /**
         * Looked up on first access after the holder's layout is inflated; the types are nullable
         * and every use goes through ?., so a missing id skips that view instead of throwing.
         */
        private val deviceIndexNameTV: TextView? by lazy { findViewById(R.id.mDeviceIndexNameTV) }
        private val doubleInfoTitleTV: TextView? by lazy { findViewById(R.id.mDoubleInfoTitleTV) }
        private val doubleInfoAppSettingBar: SettingBar? by lazy { findViewById(R.id.mDoubleInfoAppSettingBar) }
        private val doubleInfoDeviceSettingBar: SettingBar? by lazy { findViewById(R.id.mDoubleInfoDeviceSettingBar) }
        private val syncUserToDeviceBtn: ShapeButton? by lazy { findViewById(R.id.mSyncUserToDeviceBtn) }

        override fun onBindView(position: Int) {
            val item = getItem(position)

            // Colors are set on every bind rather than once, so a reused holder always shows the
            // current scheme values.
            deviceIndexNameTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            doubleInfoTitleTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))

            syncUserToDeviceBtn?.let {
                // The builder calls only record values; intoBackground and intoTextColor apply
                // them, so each setter must come before its matching into call.
                it.getShapeDrawableBuilder().setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
                it.getShapeDrawableBuilder().intoBackground()
                it.getTextColorBuilder().setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
                it.getTextColorBuilder().intoTextColor()
            }

            deviceIndexNameTV?.text = IndexNumFormatter.format(item.indexNum)
            // The main-user suffix is added only when isMainUserByUid matches this item's uid;
            // every other user shows the bare name.
            doubleInfoTitleTV?.text = if (UserInfoRepository.getInstance().isMainUserByUid(item.uid)) {
                "${item.userName} (${AppPreferences.instance.translate("ZHU_YONG_HU")})"
            }else{
                item.userName
            }

            // Only sex == 1 maps to the NAN key; any other value, including 0, shows NV.
            val sex = if (item.sex == 1) AppPreferences.instance.translate("NAN") else AppPreferences.instance.translate("NV")
            val height: String = UnitConverter.instance.formatHeight(item.height)
            val age = item.age

            // The item's own fields go to the device bar, joined by two spaces: sex X, age 25,
            // height text H and type name T give "X  25  H  T".
            val doubleInfoDeviceSettingBarText =  "$sex  $age  $height  ${UserInfoRepository.getInstance().getUserTypeName(item.userType)}"
            doubleInfoDeviceSettingBar?.setLeftText(doubleInfoDeviceSettingBarText)

            // An update row needs otherUser; if it is null, the !! throws during binding. Its
            // fields fill the app bar in the same format as the device bar.
            val userRenew = item.otherUser!!
            val sex2 = if (userRenew.sex == 1) AppPreferences.instance.translate("NAN") else AppPreferences.instance.translate("NV")
            val height2: String = UnitConverter.instance.formatHeight(userRenew.height)
            val age2 = userRenew.age

            val doubleInfoAppSettingBarText =  "$sex2  $age2  $height2  ${UserInfoRepository.getInstance().getUserTypeName(userRenew.userType)}"
            doubleInfoAppSettingBar?.setLeftText(doubleInfoAppSettingBarText)

            syncUserToDeviceBtn?.text = AppPreferences.instance.translate("GENG_XIN")
            // Enabled only when both flags hold; a connected device whose isZhiLingFinish is false
            // still disables the button.
            syncUserToDeviceBtn?.isEnabled = DeviceManager.instance.isMacConnected(BorreDeviceUserManagerActivity.getDevice()?.deviceMac) && DeviceDetailBaseActivity.isZhiLingFinish
            syncUserToDeviceBtn?.setOnClickListener {
                // The listener reads item.otherUser again when clicked and sends that record, not
                // the bound item, to the presenter for syncing.
                mPresenter.syncUserIndexToDevice(item.otherUser!!)
            }
        }
    }

    /**
     * 已绑定的用户，非主用户可删除
     */
    inner class BorreDeviceUserManagerDeleteViewHolder :
        AppAdapter<MemberVo>.AppViewHolder(R.layout.adapter_borre_device_user_layout) {

        private val userIndexNameTV: TextView? by lazy { findViewById(R.id.mUserIndexNameTV) }
        private val borreUserNameInfoTV: TextView? by lazy { findViewById(R.id.mBorreUserNameInfoTV) }
        private val borreUserInfoUniqueInfoTV: TextView? by lazy { findViewById(R.id.mBorreUserInfoUniqueInfoTV) }
        private val borreDeleteUserRelationBtn: ShapeButton? by lazy { findViewById(R.id.mBorreDeleteUserRelationBtn) }

        override fun onBindView(position: Int) {
            val item = getItem(position)

            userIndexNameTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            borreUserNameInfoTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            // The secondary info line uses the text color at 60 percent strength, so it looks
            // dimmer than the name above it.
            borreUserInfoUniqueInfoTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))

            borreDeleteUserRelationBtn?.let {
                it.getShapeDrawableBuilder().setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
                it.getShapeDrawableBuilder().intoBackground()
                it.getTextColorBuilder().setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
                it.getTextColorBuilder().intoTextColor()
            }

            userIndexNameTV?.text = IndexNumFormatter.format(item.indexNum)
            // Uses the same main-user test as the update row, and the delete button's visibility
            // below depends on it too.
            borreUserNameInfoTV?.text = if (UserInfoRepository.getInstance().isMainUserByUid(item.uid)) {
                "${item.userName} (${AppPreferences.instance.translate("ZHU_YONG_HU")})"
            }else{
                item.userName
            }

            val sex = if (item.sex == 1) AppPreferences.instance.translate("NAN") else AppPreferences.instance.translate("NV")
            val height: String = UnitConverter.instance.formatHeight(item.height)
            val age = item.age

            borreUserInfoUniqueInfoTV?.text = "$sex  $age  $height  ${UserInfoRepository.getInstance().getUserTypeName(item.userType)}"
            borreDeleteUserRelationBtn?.text = AppPreferences.instance.translate("SHAN_CHU")
            // A main user has no delete button; the GONE is reset to VISIBLE when a reused holder
            // binds a non-main user.
            borreDeleteUserRelationBtn?.visibility = if (UserInfoRepository.getInstance().isMainUserByUid(item.uid)) {
                View.GONE
            }else{
                View.VISIBLE
            }
            // The button can be visible yet disabled, since connection and isZhiLingFinish are
            // checked apart from the main-user test.
            borreDeleteUserRelationBtn?.isEnabled = (DeviceManager.instance.isMacConnected(BorreDeviceUserManagerActivity.getDevice()?.deviceMac) && DeviceDetailBaseActivity.isZhiLingFinish)

            // Logs both enable conditions on every bind of a delete row, which helps trace why a
            // delete button is disabled.
            AppLogger.e("收到设备连接成功广播，isConnected:${DeviceManager.instance.isMacConnected(BorreDeviceUserManagerActivity.getDevice()?.deviceMac)}，isZhiLingFinish:${DeviceDetailBaseActivity.isZhiLingFinish}")

            borreDeleteUserRelationBtn?.setOnClickListener {
                // Passes the whole bound MemberVo to the presenter, not only otherUser as in the
                // update row.
                mPresenter.removeUserFromDevice(item)
            }
        }
    }

    /**
     * 空位，可新增用户
     */
    inner class BorreDeviceUserManagerEmptyViewHolder :
        AppAdapter<MemberVo>.AppViewHolder(R.layout.adapter_borre_device_no_bind_user_layout) {
        private val deviceIndexNameTV: TextView? by lazy { findViewById(R.id.mDeviceIndexNameTV) }
        private val addUserNameTV: TextView? by lazy { findViewById(R.id.mAddUserNameTV) }
        private val addBorreUserToDeviceBtn: ShapeButton? by lazy { findViewById(R.id.mAddBorreUserToDeviceBtn) }

        override fun onBindView(position: Int) {
            // In an empty slot only indexNum is shown; the item itself is passed on as the slot to
            // fill.
            val item = getItem(position)

            deviceIndexNameTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            addUserNameTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))

            addBorreUserToDeviceBtn?.let {
                it.getShapeDrawableBuilder().setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
                it.getShapeDrawableBuilder().intoBackground()
                it.getTextColorBuilder().setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
                it.getTextColorBuilder().intoTextColor()
            }

            deviceIndexNameTV?.text = IndexNumFormatter.format(item.indexNum)
            // The slot shows the translated KONG_WEI text instead of a user name, since no user is
            // bound.
            addUserNameTV?.text = AppPreferences.instance.translate("KONG_WEI")
            addBorreUserToDeviceBtn?.text = AppPreferences.instance.translate("XIN_ZENG")
            // Same enable rule as the other rows; while disconnected, every row's button is
            // disabled at bind time.
            addBorreUserToDeviceBtn?.isEnabled = DeviceManager.instance.isMacConnected(BorreDeviceUserManagerActivity.getDevice()?.deviceMac) && DeviceDetailBaseActivity.isZhiLingFinish
            addBorreUserToDeviceBtn?.setOnClickListener {
                // Passes the empty slot's own MemberVo, which carries its indexNum, to the
                // presenter's add call.
                mPresenter.addUserToDevice(item)
            }

        }
    }


}
