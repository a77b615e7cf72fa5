/*
 * Renders one row per MemberVo in the Torre device user list, using one of three row layouts
 * chosen by the item's type: a dual-user row whose second user can be synced to the device, an
 * empty slot that offers adding a user, and a bound user that can be removed. Every holder reads
 * the current device from TorreDeviceUserManagerActivity.mDevice and the flag
 * DeviceDetailBaseActivity.isZhiLingFinish, so both must be set before binding for action buttons
 * to enable. Taps are not handled here but forwarded to the DeviceUserManagerPresenter passed in.
 * Shared label and avatar logic picks the slot label from the device's advanced config and the
 * avatar drawable from the config's avatarType.
 */
package com.dornenex.device.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dornenex.device.ui.common.TorreDeviceUserManagerActivity
import com.dornenex.device.ui.manager.DeviceDetailBaseActivity
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.layout.widget.view.SettingBar
import com.dornenex.mvpbase.adapter.AppAdapter
import com.dornenex.mvpbase.api.MemberVo
import com.dornenex.mvpbase.ui.DeviceUserHeaderSelectActivity
import com.dornenex.mvpbase.ui.PPDeviceAvatarTypeTorre
import com.dornenex.ppbase.vo.DeviceAdvanceHelper
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.device.R
import unnamed.AppPreferences
import unnamed.DeviceConfigRepository
import unnamed.DeviceManager
import unnamed.DeviceRepository
import unnamed.DeviceUserManagerPresenter
import unnamed.UnitConverter
import unnamed.UserInfoRepository

/**
 * Items must carry in MemberVo.type the ordinal of an ItemType value, because view types are
 * matched by ordinal. mPresenter receives every add, remove, sync and avatar-switch request from
 * the rows.
 */
class TorreDeviceUserManagerAdapter @JvmOverloads constructor(
    context: Context, private var mPresenter: DeviceUserManagerPresenter
) : AppAdapter<MemberVo>(context) {

    /**
     * Resolves the device by MAC, then its config by deviceSettingId, then asks
     * DeviceAdvanceHelper for the user-manager method from advancedConfig; only method 1 with a
     * non-null label shows the slot label, so index 3 becomes "P3". When mac is null nothing runs
     * and the label keeps whatever visibility it had from an earlier bind.
     */
    fun showTorreIndexNumber(mac: String?, indexNameTV: TextView?, index: Int) {
        mac?.let {
            val mCurrentDevice = DeviceRepository.getInstance().getDeviceByMac(it)
            val deviceVo = DeviceConfigRepository.getDeviceConfigById(mCurrentDevice?.deviceSettingId)
            // Missing device or config passes null along the chain, and the result then decides
            // between showing and hiding the label.
            val mTorreUserManagerMethod = DeviceAdvanceHelper.getTorreUserManagerMethod(deviceVo?.advancedConfig)
            if (mTorreUserManagerMethod == 1 && indexNameTV != null) {
                indexNameTV.text = "P${index}"
                indexNameTV.visibility = View.VISIBLE
            } else {
                indexNameTV?.visibility = View.GONE
            }
        }
    }

    /**
     * The view type is the item's own type field, so holder choice depends only on data set by
     * whoever builds the list.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).type
    }

    /**
     * Matches the view type against ItemType ordinals; the holders are inner classes so they can
     * call getItem and reach mPresenter.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return when {
            viewType == ItemType.Renew.ordinal -> {
                // 主用户
                TorreDeviceUserManagerRenewViewHolder()
            }
            viewType == ItemType.Empty.ordinal -> {
                // "空位"
                TorreDeviceUserManagerEmptyViewHolder()
            }
            viewType == ItemType.Delete.ordinal -> {
                TorreDeviceUserManagerDeleteViewHolder()
            }
            else -> {
                // Any unrecognised type, including Renew or Delete values stored under a different
                // ordinal, is drawn as an empty slot.
                TorreDeviceUserManagerEmptyViewHolder()
            }
        }
    }

    // 双用户信息
    internal inner class TorreDeviceUserManagerRenewViewHolder :
        AppViewHolder(R.layout.adapter_torre_device_main_user_layout) {
        /**
         * Each lookup runs once per holder, on first access inside onBindView, and the view is
         * cached for every later bind of the recycled holder.
         */
        private val mDeviceIndexNameTV by lazy { findViewById<TextView>(R.id.mDeviceIndexNameTV) }
        private val mDoubleInfoTitleTV by lazy { findViewById<TextView>(R.id.mDoubleInfoTitleTV) }
        private val mDeviceDetailUserHeaderIV by lazy { findViewById<ImageView>(R.id.mDeviceDetailUserHeaderIV) }
        private val mDoubleInfoAppSettingBar by lazy { findViewById<SettingBar>(R.id.mDoubleInfoAppSettingBar) }
        private val mDoubleInfoDeviceSettingBar by lazy { findViewById<SettingBar>(R.id.mDoubleInfoDeviceSettingBar) }
        private val mSyncUserToDeviceBtn by lazy { findViewById<ShapeButton>(R.id.mSyncUserToDeviceBtn) }
        /**
         * Rebuilds the whole row on each bind: theme colors, slot label, title, two info lines,
         * button state, avatar, then click listeners that capture this bind's member.
         */
        override fun onBindView(position: Int) {
            val member: MemberVo = getItem(position)
            if (mDeviceIndexNameTV != null) {
                // Colors are reapplied on each bind from ColorSchemeE instead of being fixed in
                // the layout.
                mDeviceIndexNameTV.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            }
            if (mDoubleInfoTitleTV != null) {
                mDoubleInfoTitleTV.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            }
            if (mSyncUserToDeviceBtn != null) {
                mSyncUserToDeviceBtn.shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
                mSyncUserToDeviceBtn.shapeDrawableBuilder.intoBackground()
                mSyncUserToDeviceBtn.textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
                mSyncUserToDeviceBtn.textColorBuilder.intoTextColor()
            }
            // Slot label uses the member's own deviceMac and indexNum, not the activity's current
            // device.
            showTorreIndexNumber(member.deviceMac, mDeviceIndexNameTV, member.indexNum)
            if (mDoubleInfoTitleTV != null) {
                mDoubleInfoTitleTV.text = when {
                    // The main user, as decided by UserInfoRepository from uid, gets a translated
                    // suffix in parentheses after the name.
                    UserInfoRepository.getInstance().isMainUserByUid(member.uid) -> {
                        member.userName + " (" + AppPreferences.translate("ZHU_YONG_HU") + ")"
                    }
                    else -> member.userName
                }
            }
            // 用户信息
            val sex: String = when (member.sex) {
                // Only sex value 1 maps to the first key; 0, any other number and null all map to
                // the second.
                1 -> AppPreferences.translate("NAN")
                else -> AppPreferences.translate("NV")
            }
            val height = UnitConverter.formatHeight(member.height)
            val age = member.age
            val userType = UserInfoRepository.getInstance().getUserTypeName(member.userType)
            // Joins sex, age, formatted height and user-type name with two spaces between each,
            // e.g. four parts A, B, C, D become "A  B  C  D".
            val userInfo: String = sex + "  " + age + "  " + height + "  " + userType
            if (mDoubleInfoDeviceSettingBar != null) {
                mDoubleInfoDeviceSettingBar.setLeftText(userInfo)
            }
            // 另一用户信息
            val otherSex: String = when (member.otherUser?.sex) {
                1 -> AppPreferences.translate("NAN")
                else -> AppPreferences.translate("NV")
            }
            // A missing other user formats height 0 rather than skipping the call.
            val otherHeight = UnitConverter.formatHeight(member.otherUser?.height ?: 0)
            val otherAge = member.otherUser?.age
            // The second line describes member.otherUser, so a Renew item is expected to carry a
            // non-null otherUser.
            val otherUserType = UserInfoRepository.getInstance().getUserTypeName(member.otherUser!!.userType)
            val otherUserInfo: String = otherSex + "  " + otherAge + "  " + otherHeight + "  " + otherUserType
            if (mDoubleInfoAppSettingBar != null) {
                mDoubleInfoAppSettingBar.setLeftText(otherUserInfo)
            }

            if (mSyncUserToDeviceBtn != null) {
                mSyncUserToDeviceBtn.text = AppPreferences.translate("GENG_XIN")
            }
            if (mSyncUserToDeviceBtn != null) {
                // The button is enabled only while the device MAC is connected and isZhiLingFinish
                // is true; both are read at bind time, so a change needs a rebind to show.
                mSyncUserToDeviceBtn.isEnabled =
                    (DeviceManager.isMacConnected(TorreDeviceUserManagerActivity.mDevice?.deviceMac) && DeviceDetailBaseActivity.isZhiLingFinish)
            }
            // Avatar indexes outside 0..9 leave the image view untouched, so a recycled holder
            // keeps its previous avatar.
            when (member.deviceHeaderIndex) {
                in 0..9 -> {
                    val avatarType = DeviceManager.getDeviceConfigById(TorreDeviceUserManagerActivity.mDevice?.deviceSettingId)?.avatarType
                    val PPDeviceAvatarTypeTorreV1 = avatarType == PPDeviceAvatarTypeTorre.PPDeviceAvatarTypeTorreV1.ordinal
                    val PPDeviceAvatarTypeTorreV2 = avatarType == PPDeviceAvatarTypeTorre.PPDeviceAvatarTypeTorreV2.ordinal
                    // The config's avatarType is compared to enum ordinals; a V2 match reads from
                    // the V2 list, while V1, null or any other value reads from the V1 list. With
                    // a V2 type and index 4 the drawable is getDeviceUserHeardListV2().get(4).
                    val headerRes: Int = when {
                        PPDeviceAvatarTypeTorreV1 -> {
                            DeviceUserHeaderSelectActivity.getDeviceUserHeardListV1().get(member.deviceHeaderIndex)!!
                        }
                        PPDeviceAvatarTypeTorreV2 -> {
                            DeviceUserHeaderSelectActivity.getDeviceUserHeardListV2().get(member.deviceHeaderIndex)!!
                        }
                        else -> {
                            DeviceUserHeaderSelectActivity.getDeviceUserHeardListV1().get(member.deviceHeaderIndex)!!
                        }
                    }
                    if (mDeviceDetailUserHeaderIV != null) {
                        mDeviceDetailUserHeaderIV.setImageResource(headerRes)
                    }
                }
            }
            // 将用户设置到设备中
            mSyncUserToDeviceBtn?.setOnClickListener {
                // Copies this row's avatar index onto the other user before syncing, so the device
                // receives the avatar the row shows.
                member.otherUser?.let { it.deviceHeaderIndex = member.deviceHeaderIndex }
                mPresenter.syncUserInfoToDevice(member.otherUser!!)
            }
            mDeviceDetailUserHeaderIV?.setOnClickListener {
                // Avatar tap hands the whole member to the presenter, which decides how the header
                // is changed.
                mPresenter.switchUserHeader(member)
            }
        }
    }

    /**
     * 空位，新增用户
     */
    internal inner class TorreDeviceUserManagerEmptyViewHolder :
        AppViewHolder(R.layout.adapter_torre_device_no_bind_user_layout) {
        private val mDeviceDetailUserHeaderIV by lazy { findViewById<ImageView>(R.id.mDeviceDetailUserHeaderIV) }
        private val mDeviceIndexNameTV by lazy { findViewById<TextView>(R.id.mDeviceIndexNameTV) }
        private val mAddUserNameTV by lazy { findViewById<TextView>(R.id.mAddUserNameTV) }
        private val mAddUserToDeviceBtn by lazy { findViewById<ShapeButton>(R.id.mAddUserToDeviceBtn) }

        /**
         * Binds an unoccupied slot: theme colors, slot label, fixed translated texts,
         * connection-gated button and a default avatar.
         */
        override fun onBindView(position: Int) {
            val member: MemberVo = getItem(position)
            if (mDeviceIndexNameTV != null) {
                mDeviceIndexNameTV.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            }
            if (mAddUserNameTV != null) {
                mAddUserNameTV.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            }
            if (mAddUserToDeviceBtn != null) {
                mAddUserToDeviceBtn.shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
                mAddUserToDeviceBtn.shapeDrawableBuilder.intoBackground()
                mAddUserToDeviceBtn.textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
                mAddUserToDeviceBtn.textColorBuilder.intoTextColor()
            }
            showTorreIndexNumber(member.deviceMac, mDeviceIndexNameTV, member.indexNum)
            if (mAddUserNameTV != null) {
                mAddUserNameTV.text = AppPreferences.translate("KONG_WEI")
            }
            if (mAddUserToDeviceBtn != null) {
                mAddUserToDeviceBtn.text = AppPreferences.translate("XIN_ZENG")
            }
            if (mAddUserToDeviceBtn != null) {
                mAddUserToDeviceBtn.isEnabled =
                    (DeviceManager.isMacConnected(TorreDeviceUserManagerActivity.mDevice?.deviceMac) && DeviceDetailBaseActivity.isZhiLingFinish)
            }
            // The default avatar is set only when a current device exists; otherwise the image
            // keeps whatever it held before.
            TorreDeviceUserManagerActivity.mDevice?.let {
                val avatarType = DeviceManager.getDeviceConfigById(it.deviceSettingId)?.avatarType
                val PPDeviceAvatarTypeTorreV1 = avatarType == PPDeviceAvatarTypeTorre.PPDeviceAvatarTypeTorreV1.ordinal
                val PPDeviceAvatarTypeTorreV2 = avatarType == PPDeviceAvatarTypeTorre.PPDeviceAvatarTypeTorreV2.ordinal
                val headerRes: Int = when {
                    PPDeviceAvatarTypeTorreV1 -> {
                        // An empty slot always shows the first avatar of the chosen list, whatever
                        // deviceHeaderIndex the item carries.
                        DeviceUserHeaderSelectActivity.getDeviceUserHeardListV1().get(0)!!
                    }
                    PPDeviceAvatarTypeTorreV2 -> {
                        DeviceUserHeaderSelectActivity.getDeviceUserHeardListV2().get(0)!!
                    }
                    else -> {
                        DeviceUserHeaderSelectActivity.getDeviceUserHeardListV1().get(0)!!
                    }
                }
                if (mDeviceDetailUserHeaderIV != null) {
                    mDeviceDetailUserHeaderIV.setImageResource(headerRes)
                }
            }
            //  增加用户到设备中
            mAddUserToDeviceBtn?.setOnClickListener {
                // The presenter receives the placeholder member, which carries the slot's
                // deviceMac and indexNum.
                mPresenter.addUserToDevice(member)
            }
        }
    }

    /**
     * 已绑定用户，可删除
     */
    internal inner class TorreDeviceUserManagerDeleteViewHolder :
        AppViewHolder(R.layout.adapter_torre_device_user_layout) {
        private val mDeviceDetailUserHeaderIV by lazy { findViewById<ImageView>(R.id.mDeviceDetailUserHeaderIV) }
        private val mDeviceIndexNameTV by lazy { findViewById<TextView>(R.id.mDeviceIndexNameTV) }
        private val mUserNameUniqueInfoTV by lazy { findViewById<TextView>(R.id.mUserNameUniqueInfoTV) }
        private val mUserInfoUniqueInfoTV by lazy { findViewById<TextView>(R.id.mUserInfoUniqueInfoTV) }
        private val mDeleteUserRelationBtn by lazy { findViewById<ShapeButton>(R.id.mDeleteUserRelationBtn) }

        /**
         * Binds a user already stored on the device, with a delete action that is hidden for the
         * main user.
         */
        override fun onBindView(position: Int) {
            val member: MemberVo = getItem(position)
            if (mDeviceIndexNameTV != null) {
                mDeviceIndexNameTV.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            }
            if (mUserNameUniqueInfoTV != null) {
                mUserNameUniqueInfoTV.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            }
            if (mUserInfoUniqueInfoTV != null) {
                // The secondary info line uses the value from ColorSchemeE.TEXT_100.percent(60)
                // instead of the plain text color.
                mUserInfoUniqueInfoTV.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
            }
            if (mDeleteUserRelationBtn != null) {
                mDeleteUserRelationBtn.shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
                mDeleteUserRelationBtn.shapeDrawableBuilder.intoBackground()
                mDeleteUserRelationBtn.textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
                mDeleteUserRelationBtn.textColorBuilder.intoTextColor()
            }
            showTorreIndexNumber(member.deviceMac, mDeviceIndexNameTV, member.indexNum)
            // 用户信息
            if (mUserNameUniqueInfoTV != null) {
                mUserNameUniqueInfoTV.text = when {
                    UserInfoRepository.getInstance().isMainUserByUid(member.uid) -> {
                        member.userName + " (" + AppPreferences.translate("ZHU_YONG_HU") + ")"
                    }
                    else -> member.userName
                }
            }
            // 用户信息
            val sex: String = when (member.sex) {
                1 -> AppPreferences.translate("NAN")
                else -> AppPreferences.translate("NV")
            }
            val height = UnitConverter.formatHeight(member.height)
            val age = member.age
            val userType = UserInfoRepository.getInstance().getUserTypeName(member.userType)
            val userInfo: String = sex + "  " + age + "  " + height + "  " + userType
            if (mUserInfoUniqueInfoTV != null) {
                mUserInfoUniqueInfoTV.text = userInfo
            }

            if (mDeleteUserRelationBtn != null) {
                mDeleteUserRelationBtn.text = AppPreferences.translate("SHAN_CHU")
            }
            if (mDeleteUserRelationBtn != null) {
                // The main user never gets a visible delete button, so it cannot be removed
                // through this row.
                mDeleteUserRelationBtn.visibility =
                    when {
                        UserInfoRepository.getInstance().isMainUserByUid(member.uid) -> View.GONE
                        else -> View.VISIBLE
                    }
            }
            if (mDeleteUserRelationBtn != null) {
                // Same gate as the other rows: connected MAC and isZhiLingFinish must both hold,
                // or the visible button stays disabled.
                mDeleteUserRelationBtn.isEnabled =
                    (DeviceManager.isMacConnected(TorreDeviceUserManagerActivity.mDevice?.deviceMac) && DeviceDetailBaseActivity.isZhiLingFinish)
            }

            // Unlike the dual-user row, this also requires a current device before choosing an
            // avatar; failing either check leaves the old image.
            if (member.deviceHeaderIndex in 0..9 && TorreDeviceUserManagerActivity.mDevice != null) {
                val avatarType = DeviceManager.getDeviceConfigById(TorreDeviceUserManagerActivity.mDevice?.deviceSettingId)?.avatarType
                val PPDeviceAvatarTypeTorreV1 = avatarType == PPDeviceAvatarTypeTorre.PPDeviceAvatarTypeTorreV1.ordinal
                val PPDeviceAvatarTypeTorreV2 = avatarType == PPDeviceAvatarTypeTorre.PPDeviceAvatarTypeTorreV2.ordinal
                val headerRes: Int = when {
                    PPDeviceAvatarTypeTorreV1 -> {
                        DeviceUserHeaderSelectActivity.getDeviceUserHeardListV1().get(member.deviceHeaderIndex)!!
                    }
                    PPDeviceAvatarTypeTorreV2 -> {
                        DeviceUserHeaderSelectActivity.getDeviceUserHeardListV2().get(member.deviceHeaderIndex)!!
                    }
                    else -> {
                        DeviceUserHeaderSelectActivity.getDeviceUserHeardListV1().get(member.deviceHeaderIndex)!!
                    }
                }
                if (mDeviceDetailUserHeaderIV != null) {
                    mDeviceDetailUserHeaderIV.setImageResource(headerRes)
                }
            }

            // 删除用户
            mDeleteUserRelationBtn?.setOnClickListener {
                // The listener captures this bind's member, so a recycled holder always removes
                // the item it currently shows.
                mPresenter.removeUserFromDevice(member)
            }

            mDeviceDetailUserHeaderIV?.setOnClickListener {
                // Reassigned on each bind for the same reason, so the tap refers to the member
                // last bound here.
                mPresenter.switchUserHeader(member)
            }
        }
    }
}
