/*
 * Builds the rows of a device's member list and picks one of three row layouts from each item's
 * own type. getItemViewType returns the MemberVo's type field, and onCreateViewHolder matches it
 * against ItemType ordinals to pick a holder: one that sets device-side data beside app-side data,
 * one for a member stored on the device, or one for an empty slot. Each holder's onBindView
 * re-styles its views from ColorSchemeE, fills labels through AppPreferences.translate, and
 * enables its main action button only while the device from FingerUserManagerActivity.getDevice()
 * is connected and DeviceDetailBaseActivity.isZhiLingFinish is true. Every click goes to the one
 * presenter given at construction, which also maps the fingerprint label keys.
 */
package com.dornenex.device.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dornenex.device.ui.common.FingerUserManagerActivity
import com.dornenex.device.ui.manager.DeviceDetailBaseActivity
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.layout.widget.shape.view.ShapeTextView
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

class FingerUserManagerAdapter : AppAdapter<MemberVo> {

    /**
     * Shared by all three holders: it receives every sync, remove, add and avatar-switch action
     * and maps fingerprint label keys before translation. It is set once in the constructor,
     * before any holder can bind.
     */
    private var mPresenter : DeviceUserManagerPresenter

    /**
     * Stores the presenter; holders read mPresenter from the outer instance on every bind and
     * click.
     */
    @JvmOverloads
    constructor(context: Context, presenter: DeviceUserManagerPresenter) : super(context){
        mPresenter = presenter
    }

    /**
     * The view type comes straight from the item, so MemberVo.type has to hold an ItemType
     * ordinal; any other value falls through to the empty-slot holder in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).type
    }

    /**
     * 显示Torre设备的序号
     */
    fun showTorreIndexNumber(deviceMac: String?, indexTv: TextView?, indexNumber: Int) {
        // Resolves MAC to device, device to config through deviceSettingId, then reads the
        // user-management method from advancedConfig. A null MAC or null text view does nothing.
        // When the method is not 1 the view is neither changed nor hidden, so the text and
        // visibility set by the layout, or by an earlier bind of the same holder, stay as they
        // were.
        deviceMac?.let {
            val device = DeviceRepository.getInstance().getDeviceByMac(deviceMac)
            val deviceSetting = DeviceConfigRepository.getDeviceConfigById(device?.deviceSettingId)
            val torreType = DeviceAdvanceHelper.getTorreUserManagerMethod(deviceSetting?.advancedConfig)
            if (torreType == 1) {
                indexTv?.let {
                    // Example: indexNumber 3 gives the label "P3".
                    indexTv.text = "P${indexNumber}"
                    indexTv.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Every view type gets a holder: Renew and Delete map to their own holders, while Empty and
     * any unknown type both get the empty-slot holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        when(viewType){
            ItemType.Renew.ordinal -> {
                return TorreDeviceUserManagerRenewViewHolder()
            }

            ItemType.Delete.ordinal -> {
                return TorreDeviceUserManagerDeleteViewHolder()
            }

            ItemType.Empty.ordinal -> {
                return TorreDeviceUserManagerEmptyViewHolder()
            }

            else -> {
                return TorreDeviceUserManagerEmptyViewHolder()
            }
        }
    }

    /**
     * 设备与App成员信息对比，可更新到设备
     */
    inner class TorreDeviceUserManagerRenewViewHolder : AppAdapter<MemberVo>.AppViewHolder {

        /**
         * Each view is looked up lazily on first access and then cached for the holder's lifetime;
         * the nullable types and ?. calls let a layout without a given id bind without crashing.
         */
        private val mDeviceIndexNameTV : TextView? by lazy { findViewById(R.id.mDeviceIndexNameTV) }
        private val mDoubleInfoTitleTV : TextView? by lazy { findViewById(R.id.mDoubleInfoTitleTV) }

        private val mDeviceDetailUserHeaderIV : ImageView? by lazy { findViewById(R.id.mDeviceDetailUserHeaderIV) }
        private val mDoubleInfoAppSettingBar : SettingBar? by lazy { findViewById(R.id.mDoubleInfoAppSettingBar) }
        private val mDoubleInfoDeviceSettingBar : SettingBar? by lazy { findViewById(R.id.mDoubleInfoDeviceSettingBar) }

        private val mSyncUserToDeviceBtn : ShapeButton? by lazy { findViewById(R.id.mSyncUserToDeviceBtn) }

        private val mSyncUserToFingerprintInputBtn : ShapeButton? by lazy { findViewById(R.id.mSyncUserToFingerprintInputBtn) }

        private val mSyncUserToFingerprintLL : LinearLayout? by lazy { findViewById(R.id.mSyncUserToFingerprintLL) }
        private val mSyncUserToFingerprintDelBtn : ShapeButton? by lazy { findViewById(R.id.mSyncUserToFingerprintDelBtn) }
        private val mSyncUserToFingerprintModifyBtn : ShapeButton? by lazy { findViewById(R.id.mSyncUserToFingerprintModifyBtn) }
        private val mFingerInputStateTV : ShapeTextView? by lazy { findViewById(R.id.mFingerInputStateTV) }

        /**
         * The inflated layout must contain the ids used by the lazy fields above; a missing id
         * only yields a null field.
         */
        constructor() : super(R.layout.adapter_finger_device_main_user_layout)

        /**
         * Binds one row from two sources: the item's own fields describe the user as stored on the
         * device, and item.otherUser describes the matching app member. Each field is written on
         * every bind, so a recycled holder shows only the new item's data.
         */
        override fun onBindView(position: Int) {
            val item = getItem(position)

            // The ColorSchemeE values are color strings parsed on each bind; Color.parseColor
            // throws IllegalArgumentException for a string it cannot parse.
            mDeviceIndexNameTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            mDoubleInfoTitleTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))

            // For each shape view a color is first set on the builder and then applied with the
            // matching into call; the same set-then-apply pair is used for every styled view in
            // this adapter.
            mFingerInputStateTV?.let {
                it.shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.LABEL_BG_100.color))
                it.shapeDrawableBuilder.intoBackground()
                it.textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.LABEL_TEXT_100.color))
                it.textColorBuilder.intoTextColor()
            }

            mSyncUserToDeviceBtn?.let {
                it.shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
                it.shapeDrawableBuilder.intoBackground()
                it.textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
                it.textColorBuilder.intoTextColor()
            }

            mSyncUserToFingerprintInputBtn?.let {
                it.shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BUTTON_BG_A_6.color))
                it.shapeDrawableBuilder.intoBackground()
                // The secondary buttons use the text color at percent(80) over the BUTTON_BG_A_6
                // background, while the primary actions use BRAND_100 with inverted text.
                it.textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(80)))
                it.textColorBuilder.intoTextColor()
            }

            mSyncUserToFingerprintDelBtn?.let {
                it.shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BUTTON_BG_A_6.color))
                it.shapeDrawableBuilder.intoBackground()
                it.textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(80)))
                it.textColorBuilder.intoTextColor()
            }

            mSyncUserToFingerprintModifyBtn?.let {
                it.shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
                it.shapeDrawableBuilder.intoBackground()
                it.textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
                it.textColorBuilder.intoTextColor()
            }

            // Qualified with the outer adapter because the helper belongs to
            // FingerUserManagerAdapter and the holder is an inner class.
            this@FingerUserManagerAdapter.showTorreIndexNumber(item.deviceMac, mDeviceIndexNameTV, item.indexNum)
            // The main user's name gets the translated ZHU_YONG_HU label in parentheses, e.g.
            // userName "A" becomes "A (" + label + ")"; every other user shows the plain name.
            mDoubleInfoTitleTV?.text = if(UserInfoRepository.getInstance().isMainUserByUid(item.uid)){
                item.userName + " (" + AppPreferences.translate("ZHU_YONG_HU") + ")"
            }else{
                item.userName
            }

            // Only sex == 1 selects the NAN key; every other value, including 0, selects NV.
            val deviceUserSex = if(item.sex == 1){
                AppPreferences.translate("NAN")
            }else{
                AppPreferences.translate("NV")
            }
            val deviceUserHeight = UnitConverter.formatHeight(item.height)
            val deviceUserAge = item.age
            val deviceUserType = UserInfoRepository.getInstance().getUserTypeName(item.userType)
            // Four values joined by two spaces each, e.g. sex label, age 30, the string from
            // UnitConverter.formatHeight and the user-type name.
            val deviceSettingInfo = "${deviceUserSex}  ${deviceUserAge}  ${deviceUserHeight}  ${deviceUserType}"
            mDoubleInfoDeviceSettingBar?.setRightText(deviceSettingInfo)

            // The app-side values are read from item.otherUser; a null sex does not equal 1 and
            // takes the NV branch, and a null height is formatted as 0.
            val deviceAppUserSex = if(item.otherUser?.sex == 1){
                AppPreferences.translate("NAN")
            }else{
                AppPreferences.translate("NV")
            }
            val deviceAppUserHeight = UnitConverter.formatHeight(item.otherUser?.height ?: 0)
            val deviceAppUserAge = item.otherUser?.age
            val deviceAppUserType = UserInfoRepository.getInstance().getUserTypeName(item.otherUser!!.userType)
            val deviceAppSettingInfo = "${deviceAppUserSex}  ${deviceAppUserAge}  ${deviceAppUserHeight}  ${deviceAppUserType}"
            mDoubleInfoAppSettingBar?.setRightText(deviceAppSettingInfo)

            mSyncUserToDeviceBtn?.setText(AppPreferences.translate("GENG_XIN"))

            // The presenter turns each base key into the key that is then translated, so
            // fingerprint wording can differ per device while the layout stays the same.
            mSyncUserToFingerprintInputBtn?.setText(AppPreferences.translate(mPresenter.mapFingerprintDesc("ZHI_WEN_LU_RU")))
            mSyncUserToFingerprintDelBtn?.setText(AppPreferences.translate(mPresenter.mapFingerprintDesc("SHAN_CHU_ZHI_WEN")))
            mSyncUserToFingerprintModifyBtn?.setText(AppPreferences.translate(mPresenter.mapFingerprintDesc("XIU_GAI_ZHI_WEN")))

            // The button is enabled only when the connection check returns exactly true and
            // isZhiLingFinish is set; otherwise it is disabled on every bind.
            mSyncUserToDeviceBtn?.let {
                val device = FingerUserManagerActivity.getDevice()
                it.isEnabled = DeviceManager.isMacConnected(device?.deviceMac) ==
                        true && DeviceDetailBaseActivity.isZhiLingFinish
            }

            // Only header indexes 0 to 9 set an avatar; any other index leaves the ImageView as it
            // was. The config's avatarType is compared with enum ordinals: V1 and V2 pick their
            // own list, and any other or null type falls back to V1. Example: index 3 on a V2
            // device loads element 3 of the V2 list, converted with toInt and used as the image
            // resource.
            if(item.deviceHeaderIndex >= 0 && item.deviceHeaderIndex < 10){
                val deviceConfig = DeviceManager.getDeviceConfigById(FingerUserManagerActivity.getDevice()?.deviceSettingId)
                val avatarType = deviceConfig?.avatarType
                var avatar = 0
                if (avatarType == PPDeviceAvatarTypeTorre.PPDeviceAvatarTypeTorreV1.ordinal) {
                    avatar =
                        DeviceUserHeaderSelectActivity.getDeviceUserHeardListV1()[item.deviceHeaderIndex]!!.toInt()
                } else if (avatarType == PPDeviceAvatarTypeTorre.PPDeviceAvatarTypeTorreV2.ordinal) {
                    avatar =
                        DeviceUserHeaderSelectActivity.getDeviceUserHeardListV2()[item.deviceHeaderIndex]!!.toInt()
                } else {
                    avatar =
                        DeviceUserHeaderSelectActivity.getDeviceUserHeardListV1()[item.deviceHeaderIndex]!!.toInt()
                }
                mDeviceDetailUserHeaderIV?.setImageResource(avatar)
            }

            // Before the app member is pushed, its header index is overwritten with the
            // device-side index, so syncing keeps the avatar already shown on the device.
            mSyncUserToDeviceBtn?.setOnClickListener(View.OnClickListener {
                item.otherUser?.deviceHeaderIndex = item.deviceHeaderIndex
                mPresenter.syncUserInfoToDevice(item.otherUser!!)
            })

            // The whole item is handed over so the presenter knows which slot's avatar to change.
            mDeviceDetailUserHeaderIV?.setOnClickListener(View.OnClickListener {
                mPresenter.switchUserHeader(item)
            })

            // Both branches set the visibility of the input button and of the delete/modify
            // container, so a recycled row never shows both. hasFingerprint true shows delete and
            // modify; false shows only the input button.
            if(item.hasFingerprint){//已录入指纹的状态
                mSyncUserToFingerprintLL?.visibility = View.VISIBLE
                mSyncUserToFingerprintInputBtn?.visibility = View.GONE
                mFingerInputStateTV?.setText(AppPreferences.translate(mPresenter.mapFingerprintDesc("YI_LU_RU_ZHI_WEN")))
            }else{
                mSyncUserToFingerprintInputBtn?.visibility = View.VISIBLE
                mSyncUserToFingerprintLL?.visibility = View.GONE
                mFingerInputStateTV?.setText(AppPreferences.translate(mPresenter.mapFingerprintDesc("WEI_LU_RU_ZHI_WEN")))
            }
        }
    }

    /**
     * 已绑定成员，可删除
     */
    inner class TorreDeviceUserManagerDeleteViewHolder : AppAdapter<MemberVo>.AppViewHolder {

        /**
         * Same lazy, nullable lookup as in the compare holder; the ids must exist in the member
         * layout for these views to be styled.
         */
        private val mDeviceIndexNameTV : TextView? by lazy { findViewById(R.id.mDeviceIndexNameTV) }
        private val mDeviceDetailUserHeaderIV : ImageView? by lazy { findViewById(R.id.mDeviceDetailUserHeaderIV) }
        private val mUserNameUniqueInfoTV : TextView? by lazy { findViewById(R.id.mUserNameUniqueInfoTV) }
        private val mUserInfoUniqueInfoTV : TextView? by lazy { findViewById(R.id.mUserInfoUniqueInfoTV) }
        private val mDeleteUserRelationBtn : ShapeButton? by lazy { findViewById(R.id.mDeleteUserRelationBtn) }

        private val mSyncUserToFingerprintInputBtn : ShapeButton? by lazy { findViewById(R.id.mSyncUserToFingerprintInputBtn) }

        private val mSyncUserToFingerprintLL : LinearLayout? by lazy { findViewById(R.id.mSyncUserToFingerprintLL) }
        private val mSyncUserToFingerprintDelBtn : ShapeButton? by lazy { findViewById(R.id.mSyncUserToFingerprintDelBtn) }
        private val mSyncUserToFingerprintModifyBtn : ShapeButton? by lazy { findViewById(R.id.mSyncUserToFingerprintModifyBtn) }
        private val mFingerInputStateTV : ShapeTextView? by lazy { findViewById(R.id.mFingerInputStateTV) }

        /**
         * Uses a different layout from the compare holder, with a single info line and a remove
         * button instead of the two setting bars.
         */
        constructor() : super(R.layout.adapter_finger_device_user_layout)

        /**
         * Binds a member already stored on the device, using only the item's own fields; there is
         * no app-side comparison here.
         */
        override fun onBindView(position: Int) {
            val item = getItem(position)

            mDeviceIndexNameTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            mUserNameUniqueInfoTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            // The secondary info line uses the text color at percent(60), lighter than the name
            // above it.
            mUserInfoUniqueInfoTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))

            mFingerInputStateTV?.let {
                it.shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.LABEL_BG_100.color))
                it.shapeDrawableBuilder.intoBackground()
                it.textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.LABEL_TEXT_100.color))
                it.textColorBuilder.intoTextColor()
            }

            mDeleteUserRelationBtn?.let {
                it.shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
                it.shapeDrawableBuilder.intoBackground()
                it.textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
                it.textColorBuilder.intoTextColor()
            }

            mSyncUserToFingerprintInputBtn?.let {
                it.shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BUTTON_BG_A_6.color))
                it.shapeDrawableBuilder.intoBackground()
                it.textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(80)))
                it.textColorBuilder.intoTextColor()
            }

            mSyncUserToFingerprintDelBtn?.let {
                it.shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BUTTON_BG_A_6.color))
                it.shapeDrawableBuilder.intoBackground()
                it.textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(80)))
                it.textColorBuilder.intoTextColor()
            }

            mSyncUserToFingerprintModifyBtn?.let {
                it.shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
                it.shapeDrawableBuilder.intoBackground()
                it.textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
                it.textColorBuilder.intoTextColor()
            }

            // Same index label helper as the other holders, so every row type shows "P" plus its
            // index under the same condition.
            this@FingerUserManagerAdapter.showTorreIndexNumber(item.deviceMac, mDeviceIndexNameTV, item.indexNum)
            mUserNameUniqueInfoTV?.text = if(UserInfoRepository.getInstance().isMainUserByUid(item.uid)){
                item.userName + " (" + AppPreferences.translate("ZHU_YONG_HU") + ")"
            }else{
                item.userName
            }

            val deviceUserSex = if(item.sex == 1){
                AppPreferences.translate("NAN")
            }else{
                AppPreferences.translate("NV")
            }
            val deviceUserHeight = UnitConverter.formatHeight(item.height)
            val deviceUserAge = item.age
            val deviceUserType = UserInfoRepository.getInstance().getUserTypeName(item.userType)
            val deviceSettingInfo = "${deviceUserSex}  ${deviceUserAge}  ${deviceUserHeight}  ${deviceUserType}"
            // Shows the same four-part string as the compare row, but as plain text instead of a
            // setting bar.
            mUserInfoUniqueInfoTV?.text = deviceSettingInfo

            mDeleteUserRelationBtn?.setText(AppPreferences.translate("SHAN_CHU_CHENG_YUAN"))

            mSyncUserToFingerprintInputBtn?.setText(AppPreferences.translate(mPresenter.mapFingerprintDesc("ZHI_WEN_LU_RU")))
            mSyncUserToFingerprintDelBtn?.setText(AppPreferences.translate(mPresenter.mapFingerprintDesc("SHAN_CHU_ZHI_WEN")))
            mSyncUserToFingerprintModifyBtn?.setText(AppPreferences.translate(mPresenter.mapFingerprintDesc("XIU_GAI_ZHI_WEN")))

            // The main user's row hides the remove button; every other member shows it.
            mDeleteUserRelationBtn?.visibility = if(UserInfoRepository.getInstance().isMainUserByUid(item.uid)){
                View.GONE
            }else{
                View.VISIBLE
            }

            // Enabled under the same connection and isZhiLingFinish condition as the other primary
            // buttons, and recomputed on every bind.
            mDeleteUserRelationBtn?.let {
                val device = FingerUserManagerActivity.getDevice()
                it.isEnabled = DeviceManager.isMacConnected(device?.deviceMac) ==
                        true && DeviceDetailBaseActivity.isZhiLingFinish
            }

            // Uses the same avatar-list choice as the compare holder, but does nothing when
            // getDevice() is null, leaving the ImageView unchanged.
            if(item.deviceHeaderIndex >= 0 && item.deviceHeaderIndex < 10){
                if (FingerUserManagerActivity.getDevice() != null) {
                    val deviceConfig = DeviceManager.getDeviceConfigById(FingerUserManagerActivity.getDevice()?.deviceSettingId)
                    val avatarType = deviceConfig?.avatarType
                    var avatar = 0
                    if (avatarType == PPDeviceAvatarTypeTorre.PPDeviceAvatarTypeTorreV1.ordinal) {
                        avatar =
                            DeviceUserHeaderSelectActivity.getDeviceUserHeardListV1()[item.deviceHeaderIndex]!!.toInt()
                    } else if (avatarType == PPDeviceAvatarTypeTorre.PPDeviceAvatarTypeTorreV2.ordinal) {
                        avatar =
                            DeviceUserHeaderSelectActivity.getDeviceUserHeardListV2()[item.deviceHeaderIndex]!!.toInt()
                    } else {
                        avatar =
                            DeviceUserHeaderSelectActivity.getDeviceUserHeardListV1()[item.deviceHeaderIndex]!!.toInt()
                    }
                    mDeviceDetailUserHeaderIV?.setImageResource(avatar)
                }
            }

            // Passes the whole item so the presenter can tell which member to remove from the
            // device.
            mDeleteUserRelationBtn?.setOnClickListener(View.OnClickListener {
                mPresenter.removeUserFromDevice(item)
            })

            mDeviceDetailUserHeaderIV?.setOnClickListener(View.OnClickListener {
                mPresenter.switchUserHeader(item)
            })

            // The same fingerprint visibility switch as the compare holder, driven by
            // hasFingerprint.
            if(item.hasFingerprint){//已录入指纹的状态
                mSyncUserToFingerprintLL?.visibility = View.VISIBLE
                mSyncUserToFingerprintInputBtn?.visibility = View.GONE
                mFingerInputStateTV?.setText(AppPreferences.translate(mPresenter.mapFingerprintDesc("YI_LU_RU_ZHI_WEN")))
            }else{
                mSyncUserToFingerprintInputBtn?.visibility = View.VISIBLE
                mSyncUserToFingerprintLL?.visibility = View.GONE
                mFingerInputStateTV?.setText(AppPreferences.translate(mPresenter.mapFingerprintDesc("WEI_LU_RU_ZHI_WEN")))
            }
        }
    }

    /**
     * 空位，可新增成员
     */
    inner class TorreDeviceUserManagerEmptyViewHolder : AppAdapter<MemberVo>.AppViewHolder {

        /**
         * The empty-slot layout needs only an index label, a placeholder avatar, a name label and
         * an add button.
         */
        private val mDeviceIndexNameTV : TextView? by lazy { findViewById(R.id.mDeviceIndexNameTV) }
        private val mDeviceDetailUserHeaderIV : ImageView? by lazy { findViewById(R.id.mDeviceDetailUserHeaderIV) }
        private val mAddUserNameTV : TextView? by lazy { findViewById(R.id.mAddUserNameTV) }
        private val mAddUserToDeviceBtn : ShapeButton? by lazy { findViewById(R.id.mAddUserToDeviceBtn) }

        constructor() : super(R.layout.adapter_torre_device_no_bind_user_layout)

        /**
         * Binds a free slot: the item is used for its MAC and index, and is later passed to the
         * add action.
         */
        override fun onBindView(position: Int) {
            val item = getItem(position)

            mDeviceIndexNameTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            mAddUserNameTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))

            mAddUserToDeviceBtn?.let {
                it.shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
                it.shapeDrawableBuilder.intoBackground()
                it.textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
                it.textColorBuilder.intoTextColor()
            }

            // Free slots still show their "P" index label, so the user can see which slot a new
            // member would take.
            this@FingerUserManagerAdapter.showTorreIndexNumber(item.deviceMac, mDeviceIndexNameTV, item.indexNum)
            // The name label always shows the translated KONG_WEI text, whatever the item holds.
            mAddUserNameTV?.text = AppPreferences.translate("KONG_WEI")

            mAddUserToDeviceBtn?.setText(AppPreferences.translate("XIN_ZENG"))

            // Adding is allowed only while the device is connected and isZhiLingFinish is true.
            mAddUserToDeviceBtn?.let {
                val device = FingerUserManagerActivity.getDevice()
                it.isEnabled = DeviceManager.isMacConnected(device?.deviceMac) ==
                        true && DeviceDetailBaseActivity.isZhiLingFinish
            }

            // An empty slot always shows element 0 of the V1 or V2 list, chosen by avatarType as
            // in the other holders; with no device from getDevice() the ImageView is left
            // unchanged.
            if (FingerUserManagerActivity.getDevice() != null) {
                val deviceConfig = DeviceManager.getDeviceConfigById(FingerUserManagerActivity.getDevice()?.deviceSettingId)
                val avatarType = deviceConfig?.avatarType
                var avatar = 0
                if (avatarType == PPDeviceAvatarTypeTorre.PPDeviceAvatarTypeTorreV1.ordinal) {
                    avatar = DeviceUserHeaderSelectActivity.getDeviceUserHeardListV1()[0]!!.toInt()
                } else if (avatarType == PPDeviceAvatarTypeTorre.PPDeviceAvatarTypeTorreV2.ordinal) {
                    avatar = DeviceUserHeaderSelectActivity.getDeviceUserHeardListV2()[0]!!.toInt()
                } else {
                    avatar = DeviceUserHeaderSelectActivity.getDeviceUserHeardListV1()[0]!!.toInt()
                }
                mDeviceDetailUserHeaderIV?.setImageResource(avatar)
            }

            // The empty-slot item goes to the presenter, which receives the slot being filled.
            mAddUserToDeviceBtn?.setOnClickListener(View.OnClickListener {
                mPresenter.addUserToDevice(item) //添加用户功能
            })
        }
    }


}
