/*
 * Renders a device's member slots as a RecyclerView list, using one of three row layouts chosen by
 * each MemberVo's type. Each row binds the slot index, a name and a profile summary, then hands
 * its button tap to the shared presenter: update a slot, remove a user, or add a user to an empty
 * slot. All three row kinds enable their button only when the device from
 * KorreDeviceUserManagerActivity.getDevice() is connected and
 * DeviceDetailFoodScaleBaseActivity.isZhiLingFinish is true. That state is read only during
 * binding, so the list must be rebound for buttons to follow connection changes.
 */
package com.dornenex.device.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dornenex.device.ui.common.KorreDeviceUserManagerActivity
import com.dornenex.device.ui.manager.foodscale.DeviceDetailFoodScaleBaseActivity
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.layout.widget.view.SettingBar
import com.dornenex.mvpbase.adapter.AppAdapter
import com.dornenex.mvpbase.api.MemberVo
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.device.R
import unnamed.AppPreferences
import unnamed.DeviceManager
import unnamed.KorreDeviceUserManagerPresenter
import unnamed.IndexNumFormatter
import unnamed.AppLogger
import unnamed.UnitConverter
import unnamed.UserInfoRepository

/**
 * mPresenter is the only receiver of row actions; the adapter itself never changes its item list.
 */
class KorreDeviceMemberManagerAdapter @JvmOverloads constructor(
    context: Context,
    private var mPresenter: KorreDeviceUserManagerPresenter
) : AppAdapter<MemberVo>(context) {
    /**
     * The raw type value is used as the view type, so it must match an ItemType ordinal for
     * onCreateViewHolder to pick the intended holder.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).type
    }

    /**
     * Row for a slot that holds both an app-side member and a device-side record in otherUser,
     * with a button that pushes the device-side record through the presenter.
     */
    inner class KorreDeviceUserManagerRenewViewHolder :
        AppViewHolder(R.layout.adapter_borre_device_main_user_layout) {
        /**
         * Views are looked up once per holder on first use; the safe calls below skip any view the
         * layout lacks.
         */
        private val mDeviceIndexNameTV by lazy { findViewById<TextView>(R.id.mDeviceIndexNameTV) }
        private val mDoubleInfoTitleTV by lazy { findViewById<TextView>(R.id.mDoubleInfoTitleTV) }
        private val mDoubleInfoAppSettingBar by lazy { findViewById<SettingBar>(R.id.mDoubleInfoAppSettingBar) }
        private val mDoubleInfoDeviceSettingBar by lazy { findViewById<SettingBar>(R.id.mDoubleInfoDeviceSettingBar) }
        private val mSyncUserToDeviceBtn by lazy { findViewById<ShapeButton>(R.id.mSyncUserToDeviceBtn) }

        override fun onBindView(position: Int) {
            val member: MemberVo = getItem(position)
            // Colors are set on every bind rather than once, so a recycled holder always shows the
            // current scheme.
            mDeviceIndexNameTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            mDoubleInfoTitleTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            mSyncUserToDeviceBtn?.let {
                it.shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
                it.shapeDrawableBuilder.intoBackground()
                it.textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
                it.textColorBuilder.intoTextColor()
            }
            // The slot index is formatted the same way in all three row kinds.
            mDeviceIndexNameTV?.text = IndexNumFormatter.format(member.indexNum)
            // The main-user check is made by uid, and only the main user gets the translated
            // suffix in parentheses after the name.
            mDoubleInfoTitleTV?.text = if (UserInfoRepository.getInstance().isMainUserByUid(member.uid)) {
                member.userName + " (" + AppPreferences.translate("ZHU_YONG_HU") + ")"
            } else {
                member.userName
            }

            // Only sex == 1 selects the first label; 0, 2 or any other value falls to the second.
            val sex = if (member.sex == 1) {
                AppPreferences.translate("NAN")
            } else {
                AppPreferences.translate("NV")
            }
            val converter = UnitConverter
            val height = converter.formatHeight(member.height)
            // Fields are joined with two spaces, for example sex label, age 30, the formatted
            // height, then the user type name.
            val appMsg = sex + "  " + member.age + "  " + height + "  " + UserInfoRepository.getInstance().getUserTypeName(member.userType)
            mDoubleInfoDeviceSettingBar?.setLeftText(appMsg)

            // A Renew row needs a non-null otherUser; each `!!` here throws NullPointerException
            // if it is missing.
            val sexDevice = if (member.otherUser!!.sex == 1) AppPreferences.translate("NAN") else AppPreferences.translate("NV")
            val heightDevice = converter.formatHeight(member.otherUser!!.height)
            val genderDeviceInfo = sexDevice + "  " + member.otherUser!!.age + "  " + heightDevice + "  " + UserInfoRepository.getInstance().getUserTypeName(member.otherUser!!.userType)
            mDoubleInfoAppSettingBar?.setLeftText(genderDeviceInfo)

            mSyncUserToDeviceBtn?.text = AppPreferences.translate("GENG_XIN")
            mSyncUserToDeviceBtn?.let {
                // A null device or MAC is passed straight to isMacConnected, and the button stays
                // disabled unless both conditions hold.
                val isConnected = DeviceManager.isMacConnected(KorreDeviceUserManagerActivity.getDevice()?.getDeviceMac())
                it.isEnabled = isConnected && DeviceDetailFoodScaleBaseActivity.isZhiLingFinish
            }
            // The listener is replaced on every bind, so a recycled holder acts on the member
            // bound last rather than an earlier one.
            mSyncUserToDeviceBtn?.setOnClickListener {
                mPresenter.updateMemberIndex(member.otherUser!!)
            }
        }
    }

    /**
     * Row for a slot bound to a user, offering removal of that user from the device.
     */
    inner class KorreDeviceUserManagerDeleteViewHolder :
        AppViewHolder(R.layout.adapter_borre_device_user_layout) {
        private val mUserIndexNameTV by lazy { findViewById<TextView>(R.id.mUserIndexNameTV) }
        private val mBorreUserNameInfoTV by lazy { findViewById<TextView>(R.id.mBorreUserNameInfoTV) }
        private val mBorreUserInfoUniqueInfoTV by lazy { findViewById<TextView>(R.id.mBorreUserInfoUniqueInfoTV) }
        private val mBorreDeleteUserRelationBtn by lazy { findViewById<ShapeButton>(R.id.mBorreDeleteUserRelationBtn) }
        override fun onBindView(position: Int) {
            val member: MemberVo = getItem(position)
            mUserIndexNameTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            mBorreUserNameInfoTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            mBorreUserInfoUniqueInfoTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))


            mBorreDeleteUserRelationBtn?.let {
                it.shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
                it.shapeDrawableBuilder.intoBackground()
                it.textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
                it.textColorBuilder.intoTextColor()
            }

            mUserIndexNameTV?.text = IndexNumFormatter.format(member.indexNum)
            mBorreUserNameInfoTV?.text = if (UserInfoRepository.getInstance().isMainUserByUid(member.uid)) {
                member.userName + " (" + AppPreferences.translate("ZHU_YONG_HU") + ")"
            } else {
                member.userName
            }

            val sex = if (member.sex == 1) {
                AppPreferences.translate("NAN")
            } else {
                AppPreferences.translate("NV")
            }
            val converter = UnitConverter
            val height = converter.formatHeight(member.height)
            val genderInfo = sex + "  " + member.age + "  " + height + "  " + UserInfoRepository.getInstance().getUserTypeName(member.userType)
            mBorreUserInfoUniqueInfoTV?.text = genderInfo
            mBorreDeleteUserRelationBtn?.text = AppPreferences.translate("SHAN_CHU")
            // The main user's row hides the delete button entirely, so the main user cannot be
            // removed from this list.
            mBorreDeleteUserRelationBtn?.visibility =
                if (UserInfoRepository.getInstance().isMainUserByUid(member.uid)) View.GONE else View.VISIBLE
            mBorreDeleteUserRelationBtn?.let {
                // Same enable rule as the other rows, evaluated once per bind.
                it.isEnabled = DeviceManager.isMacConnected(
                    KorreDeviceUserManagerActivity.getDevice()?.getDeviceMac()
                ) && DeviceDetailFoodScaleBaseActivity.isZhiLingFinish
            }
            // Logs the two values behind the enabled state each time a delete row binds.
            AppLogger.d("收到设备连接成功广播，isConnected:" + DeviceManager.isMacConnected(KorreDeviceUserManagerActivity.getDevice()?.getDeviceMac()) + "，isZhiLingFinish:" + DeviceDetailFoodScaleBaseActivity.isZhiLingFinish)
            mBorreDeleteUserRelationBtn?.setOnClickListener {
                mPresenter.removeUserFromDevice(member)
            }
        }
    }

    /**
     * Row for an unoccupied slot; it shows only the index and fixed translated texts, not member
     * profile fields.
     */
    inner class KorreDeviceUserManagerEmptyViewHolder :
        AppViewHolder(R.layout.adapter_borre_device_no_bind_user_layout) {
        private val mDeviceIndexNameTV by lazy { findViewById<TextView>(R.id.mDeviceIndexNameTV) }
        private val mAddUserNameTV by lazy { findViewById<TextView>(R.id.mAddUserNameTV) }
        private val mAddBorreUserToDeviceBtn by lazy { findViewById<ShapeButton>(R.id.mAddBorreUserToDeviceBtn) }
        override fun onBindView(position: Int) {
            val member: MemberVo = getItem(position)
            mDeviceIndexNameTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            mAddUserNameTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            mAddBorreUserToDeviceBtn?.let {
                it.shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
                it.shapeDrawableBuilder.intoBackground()
                it.textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
                it.textColorBuilder.intoTextColor()
            }
            mDeviceIndexNameTV?.text = IndexNumFormatter.format(member.indexNum)
            // Name and button texts come from translation keys and do not depend on the member.
            mAddUserNameTV?.text = AppPreferences.translate("KONG_WEI")
            mAddBorreUserToDeviceBtn?.text = AppPreferences.translate("XIN_ZENG")

            mAddBorreUserToDeviceBtn?.let {
                it.isEnabled = DeviceManager.isMacConnected(
                    KorreDeviceUserManagerActivity.getDevice()?.getDeviceMac()
                ) && DeviceDetailFoodScaleBaseActivity.isZhiLingFinish
            }
            mAddBorreUserToDeviceBtn?.setOnClickListener {
                // The whole placeholder item is passed on, so the presenter receives this slot's
                // MemberVo, including its indexNum.
                mPresenter.addUserToDevice(member)
            }
        }
    }

    /**
     * Types are compared against ItemType ordinals in order: Renew, then Delete, then Empty.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppAdapter<MemberVo>.AppViewHolder {
        return if (viewType == ItemType.Renew.ordinal) {
            KorreDeviceUserManagerRenewViewHolder()
        } else if (viewType == ItemType.Delete.ordinal) {
            KorreDeviceUserManagerDeleteViewHolder()
        } else if (viewType == ItemType.Empty.ordinal) {
            KorreDeviceUserManagerEmptyViewHolder()
        } else {
            // Any unmatched view type falls back to the empty-slot row, so an unknown type shows
            // as an open slot instead of failing.
            KorreDeviceUserManagerEmptyViewHolder()
        }
    }


}
