/*
 * Renders the rows of a device user management list. It picks one of six row holders from each
 * item's type and forwards button and avatar taps to a DorreDeviceUserManagerPresenter. The
 * constructor reads the device configuration once, through
 * DorreDeviceUserManagerActivity.getDevice(), and from it fixes the avatar icon set and whether
 * avatars are shown; every later bind reuses those two values. Each holder's onBindView recolors
 * its views from ColorSchemeE, fills text from the item, sets button enablement from
 * DeviceDetailBaseActivity.isZhiLingFinish and installs fresh click listeners, so every row
 * reflects only its latest bind. Rows that carry an avatar route it through showDeviceHeaderIndex.
 */
package com.dornenex.device.ui.manager.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dornenex.device.ui.manager.DeviceDetailBaseActivity
import com.dornenex.device.ui.manager.dorre.DorreDeviceUserManagerActivity
import com.dornenex.device.ui.manager.dorre.DorreDeviceUserManagerAdapterData
import com.dornenex.device.ui.manager.dorre.DorreSelectUserBindAdapterItemType
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.layout.widget.view.DrawableTextView
import com.dornenex.layout.widget.view.SettingBar
import com.dornenex.mvpbase.adapter.AppAdapter
import com.dornenex.mvpbase.ui.DeviceUserHeaderSelectActivity
import com.dornenex.mvpbase.ui.PPDeviceAvatarTypeTorre
import com.dornenex.ppbase.vo.DeviceAdvanceHelper
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.device.R
import unnamed.AppPreferences
import unnamed.DeviceConfigRepository
import unnamed.DorreDeviceUserManagerPresenter
import unnamed.UnitConverter
import unnamed.UserInfoRepository

/**
 * Adapter over DorreDeviceUserManagerAdapterData items held by the base AppAdapter and read with
 * getItem(position); each item's type field selects the holder class.
 */
class DorreDeviceUserManagerAdapter @JvmOverloads constructor(
    context: Context,
    presenter: DorreDeviceUserManagerPresenter
) : AppAdapter<DorreDeviceUserManagerAdapterData>(context) {

    /**
     * Receives every button and avatar tap; each call goes through ?., so a null presenter turns
     * taps into no-ops.
     */
    private var mPresenter: DorreDeviceUserManagerPresenter? = presenter

    /**
     * Set once in init; showDeviceHeaderIndex uses it to make avatar image views visible or gone.
     */
    private var isDorreSupportAvatar = false
    /**
     * Replaced in init by the configuration's avatarType, which is null when no configuration is
     * found; it is only compared against PPDeviceAvatarTypeTorre ordinals.
     */
    private var avatarType : Int? = 0

    init {
        // The lookup runs when the adapter is built, so the device must already be available from
        // DorreDeviceUserManagerActivity. A null device or setting id gives a null config, which
        // leaves avatarType null and passes a null advanced config to isDorreSupportAvatar.
        val deviceConfigVo = DeviceConfigRepository.findDeviceConfig(DorreDeviceUserManagerActivity.getDevice()?.deviceSettingId)
        avatarType = deviceConfigVo?.avatarType
        isDorreSupportAvatar = DeviceAdvanceHelper.isDorreSupportAvatar(deviceConfigVo?.advancedConfig)
    }

    /**
     * The stored type must equal an ordinal of DorreSelectUserBindAdapterItemType for
     * onCreateViewHolder to pick the matching holder.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).type
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AppViewHolder {
        // Maps ordinals to holders. NotAssociatedEmpty gets the holder without info, and any
        // unknown type falls back to the has-info holder instead of failing. Both not-associated
        // holders inflate the same layout.
        return when (viewType) {
            DorreSelectUserBindAdapterItemType.Title.ordinal -> DorreDeviceUserManagerTitleViewHolder()
            DorreSelectUserBindAdapterItemType.DoubleInfo.ordinal -> DorreDeviceUserManagerDoubleInfoViewHolder()
            DorreSelectUserBindAdapterItemType.UniqueInfo.ordinal -> DorreDeviceUserManagerUniqueInfoViewHolder()
            DorreSelectUserBindAdapterItemType.NotAssociatedHasInfo.ordinal -> DorreDeviceUserManagerNotAssociatedHasInfoViewHolder()
            DorreSelectUserBindAdapterItemType.NotAssociatedEmpty.ordinal -> DorreDeviceUserManagerNotAssociatedNotInfoViewHolder()
            DorreSelectUserBindAdapterItemType.OtherUser.ordinal -> DorreDeviceUserManagerOtherUserViewHolder()
            else -> DorreDeviceUserManagerNotAssociatedHasInfoViewHolder()
        }
    }

    /**
     * 头像选择
     */
    private fun showDeviceHeaderIndex(mUserHeaderUniqueIV: ImageView?, originIndex: Int) {

        // Visibility is applied before the range check, so the config flag shows or hides the
        // image view even when the index is out of range.
        mUserHeaderUniqueIV?.visibility = if(isDorreSupportAvatar) View.VISIBLE else View.GONE

        // Only indices 0 through 9 are drawn; any other value, such as -1, returns before an image
        // resource is set.
        if (originIndex < 0 || originIndex >= 10) {
            return
        }
        // The V2 list is used only when avatarType equals the V2 ordinal; the V1 ordinal, any
        // other number and null all pick the V1 list.
        val icons = if(avatarType == PPDeviceAvatarTypeTorre.PPDeviceAvatarTypeTorreV1.ordinal){
            DeviceUserHeaderSelectActivity.getDeviceUserHeardListV1()
        }else if(avatarType == PPDeviceAvatarTypeTorre.PPDeviceAvatarTypeTorreV2.ordinal){
            DeviceUserHeaderSelectActivity.getDeviceUserHeardListV2()
        }else{
            DeviceUserHeaderSelectActivity.getDeviceUserHeardListV1()
        }

        // Example: with avatarType at the V2 ordinal and originIndex 3, the image shows the fourth
        // drawable of getDeviceUserHeardListV2().
        mUserHeaderUniqueIV?.setImageResource(icons[originIndex])
    }



    /**
     * Header row that shows only the item's name in the TEXT_100 color and installs no listeners.
     */
    inner class DorreDeviceUserManagerTitleViewHolder : AppAdapter<DorreDeviceUserManagerAdapterData>.AppViewHolder(R.layout.adapter_dorre_device_title_one_layout){
        private val mUserTitleNameDTV by lazy { findViewById<DrawableTextView>(R.id.mUserTitleNameDTV) }
        override fun onBindView(position: Int) {
            mUserTitleNameDTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            mUserTitleNameDTV?.text = getItem(position).name
        }
    }

    /**
     * Row with two records for one user, the app-side data in item and the device-side data in
     * item.otherUser, each with its own use button.
     */
    inner class DorreDeviceUserManagerDoubleInfoViewHolder : AppAdapter<DorreDeviceUserManagerAdapterData>.AppViewHolder(R.layout.adapter_dorre_device_main_user_layout){

        private val mUserHeaderUniqueIV by lazy { findViewById<ImageView>(R.id.mUserHeaderUniqueIV) }
        private val mDoubleInfoTitleTV by lazy { findViewById<TextView>(R.id.mDoubleInfoTitleTV) }
        private val mDoubleInfoPnameTV by lazy { findViewById<TextView>(R.id.mDoubleInfoPnameTV) }
        private val mDoubleInfoAppSettingBar by lazy { findViewById<SettingBar>(R.id.mDoubleInfoAppSettingBar) }
        private val mDoubleInfoDeviceSettingBar by lazy { findViewById<SettingBar>(R.id.mDoubleInfoDeviceSettingBar) }
        private val mDoubleInfoAppUseBtn by lazy { findViewById<ShapeButton>(R.id.mDoubleInfoAppUseBtn) }
        private val mDoubleInfoDeviceUseBtn by lazy { findViewById<ShapeButton>(R.id.mDoubleInfoDeviceUseBtn) }
        /**
         * item.uid and item.otherUser are dereferenced with !!, so binding a DoubleInfo item that
         * lacks either one throws.
         */
        override fun onBindView(position: Int) {
            val item = getItem(position)
            mDoubleInfoPnameTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            mDoubleInfoTitleTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))

            mDoubleInfoAppUseBtn?.apply {
                shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
                shapeDrawableBuilder.intoBackground()
                textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
                textColorBuilder.intoTextColor()
            }
            mDoubleInfoDeviceUseBtn?.apply{
                shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
                shapeDrawableBuilder.intoBackground()
                textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
                textColorBuilder.intoTextColor()
            }

            mDoubleInfoPnameTV?.text = item.pName

            // When isMainUserByUid is true, the translated ZHU_YONG_HU label is appended to the
            // name in parentheses; otherwise the bare name is shown.
            mDoubleInfoTitleTV?.text = if(UserInfoRepository.getInstance().isMainUserByUid(item.uid!!)) "${item.name} (${AppPreferences.translate("ZHU_YONG_HU")})" else item.name


            // Only a sex value of 1 selects the NAN key; 0, 2 or any other value falls to NV.
            val appSex = if (item.sex == 1) AppPreferences.translate("NAN") else AppPreferences.translate("NV")
            val appHeight = UnitConverter.formatHeight(item.height)
            val appAge = item.age
            val appUserType = item.userTypeStr
            // Fields are joined by two spaces. For sex 1, age 30 and a userTypeStr of X, the line
            // reads the translated NAN text, then 30, then the formatted height, then X, in that
            // order.
            val appStr = "$appSex  $appAge  $appHeight  ${appUserType}"
            mDoubleInfoAppSettingBar?.setLeftText(appStr)

            // Builds the device line the same way as the app line, but from the paired device
            // record.
            val otherUser = item.otherUser!!
            val otherSex = if (otherUser.sex == 1) AppPreferences.translate("NAN") else AppPreferences.translate("NV")
            val otherHeight = UnitConverter.formatHeight(otherUser.height)
            val otherAge = otherUser.age
            val otherUserType = otherUser.userTypeStr
            val deviceStr = "$otherSex  $otherAge  $otherHeight  ${otherUserType}"
            mDoubleInfoDeviceSettingBar?.setLeftText(deviceStr)

            // The use buttons work only while DeviceDetailBaseActivity.isZhiLingFinish returns
            // true. The same gate applies to the associate and cancel buttons in the other
            // holders.
            mDoubleInfoAppUseBtn?.isEnabled = DeviceDetailBaseActivity.isZhiLingFinish
            mDoubleInfoAppUseBtn?.setText(AppPreferences.translate("SHI_YONG_VIGO"))

            mDoubleInfoDeviceUseBtn?.setText(AppPreferences.translate("SHI_YONG_VIGO"))
            // The device use button is hidden for a user that isMainUserByUid accepts, which
            // leaves only the app use button in that row.
            mDoubleInfoDeviceUseBtn?.setVisibility(if(UserInfoRepository.getInstance().isMainUserByUid(item.uid!!)) View.GONE else View.VISIBLE)
            mDoubleInfoDeviceUseBtn?.isEnabled = DeviceDetailBaseActivity.isZhiLingFinish

            // The avatar comes from the item's deviceHeaderIndex under the adapter-wide visibility
            // and icon-set rules.
            showDeviceHeaderIndex(mUserHeaderUniqueIV, item.deviceHeaderIndex)

            mUserHeaderUniqueIV?.isEnabled = false

            // Listeners are reassigned on each bind, so a recycled holder acts on the item bound
            // now and not on an earlier one.
            mDoubleInfoAppUseBtn?.setOnClickListener {
                mPresenter?.bindUserAppInfo(item)
            }

            // Sends the paired device record rather than the row item; the let skips the call if
            // otherUser is null by the time of the tap.
            mDoubleInfoDeviceUseBtn?.setOnClickListener {
                item.otherUser?.let {
                    mPresenter?.bindUserDeviceInfo(it)
                }
            }

            mUserHeaderUniqueIV?.setOnClickListener {
                mPresenter?.switchUserHeader(item)
            }
        }
    }

    /**
     * Not-associated row for a record without stored info. It has no avatar, its info line is a
     * fixed placeholder and its button calls associateUserWithoutInfo.
     */
    inner class DorreDeviceUserManagerNotAssociatedNotInfoViewHolder : AppAdapter<DorreDeviceUserManagerAdapterData>.AppViewHolder(R.layout.adapter_dorre_device_no_bind_user_layout){
        private val mNotAssociatedHasInfoPnameTV by lazy { findViewById<TextView>(R.id.mNotAssociatedHasInfoPnameTV) }
        private val mUserNameNotAssociatedHasInfoTV by lazy { findViewById<TextView>(R.id.mUserNameNotAssociatedHasInfoTV) }
        private val mUserInfoNotAssociatedHasInfoTV by lazy { findViewById<TextView>(R.id.mUserInfoNotAssociatedHasInfoTV) }
        private val mAssociateBtn by lazy { findViewById<ShapeButton>(R.id.mAssociateBtn) }
        override fun onBindView(position: Int) {
            val item = getItem(position)
            mNotAssociatedHasInfoPnameTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            mUserNameNotAssociatedHasInfoTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            // The info line uses TEXT_100.percent(60), setting it apart from the name and pName,
            // which use plain TEXT_100.
            mUserInfoNotAssociatedHasInfoTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
            mAssociateBtn?.apply {
                shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
                shapeDrawableBuilder.intoBackground()
                textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
                textColorBuilder.intoTextColor()
            }

            mNotAssociatedHasInfoPnameTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            mUserNameNotAssociatedHasInfoTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            mUserInfoNotAssociatedHasInfoTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
            mAssociateBtn?.apply {
                shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
                shapeDrawableBuilder.intoBackground()
                textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
                textColorBuilder.intoTextColor()
            }

            mNotAssociatedHasInfoPnameTV?.text = item.pName
            mUserNameNotAssociatedHasInfoTV?.text = item.name

            // Placeholder shown where the has-info holder builds the sex, age, height and type
            // line.
            mUserInfoNotAssociatedHasInfoTV?.text = "--"

            mAssociateBtn?.setText(AppPreferences.translate("GUAN_LIAN"))
            mAssociateBtn?.apply {
                isEnabled = DeviceDetailBaseActivity.isZhiLingFinish
            }

            // Passes the bound item; unlike the has-info holder, this row calls
            // associateUserWithoutInfo.
            mAssociateBtn?.setOnClickListener {
                mPresenter?.associateUserWithoutInfo(item)
            }

        }
    }

    /**
     * Associated row for a single record. It shows the item's details, sends avatar taps to
     * switchUserHeader and offers a cancel-relation button.
     */
    inner class DorreDeviceUserManagerUniqueInfoViewHolder : AppAdapter<DorreDeviceUserManagerAdapterData>.AppViewHolder(R.layout.adapter_dorre_device_sub_user_layout){
        private val mUserHeaderUniqueIV by lazy { findViewById<ImageView>(R.id.mUserHeaderUniqueIV) }
        private val mUniqueInfoPnameTV by lazy { findViewById<TextView>(R.id.mUniqueInfoPnameTV) }
        private val mUserNameUniqueInfoTV by lazy { findViewById<TextView>(R.id.mUserNameUniqueInfoTV) }
        private val mUserInfoUniqueInfoTV by lazy { findViewById<TextView>(R.id.mUserInfoUniqueInfoTV) }
        private val mCancelUserRelationBtn by lazy { findViewById<ShapeButton>(R.id.mCancelUserRelationBtn) }

        override fun onBindView(position: Int) {
            val item = getItem(position)

            mUniqueInfoPnameTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            mUserNameUniqueInfoTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            mUserInfoUniqueInfoTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
            mCancelUserRelationBtn?.apply {
                shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
                shapeDrawableBuilder.intoBackground()
                textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
                textColorBuilder.intoTextColor()
            }

            mUniqueInfoPnameTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            mUserNameUniqueInfoTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            mUserInfoUniqueInfoTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
            mCancelUserRelationBtn?.apply {
                shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
                shapeDrawableBuilder.intoBackground()
                textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
                textColorBuilder.intoTextColor()
            }

            mUniqueInfoPnameTV?.text = item.pName

            // Uses the same ZHU_YONG_HU labelling as the double-info title; item.uid must be
            // non-null here and again at the cancel button, or !! throws.
            mUserNameUniqueInfoTV?.text = if(UserInfoRepository.getInstance().isMainUserByUid(item.uid!!)) "${item.name} (${AppPreferences.translate("ZHU_YONG_HU")})" else item.name


            // Builds the same two-space detail line as the double-info holder, choosing the NAN
            // key only for sex 1.
            val sexKey = if (item.sex == 1) "NAN" else "NV"
            val appSexTranslated = AppPreferences.translate(sexKey)
            val familyLeaderName = item.userTypeStr

            val appHeightFormatted = UnitConverter.formatHeight(item.height)
            val appAge = item.age
            val appStr = "$appSexTranslated  $appAge  $appHeightFormatted  ${familyLeaderName}"
            mUserInfoUniqueInfoTV?.text = appStr

            mCancelUserRelationBtn?.apply {
                setText(AppPreferences.translate("QU_XIAO_GUAN_LIAN"))
                // The cancel button is hidden when isMainUserByUid is true, so that user's
                // relation cannot be cancelled from this row. isEnabled is read from the static
                // flag only at bind time, so a later change to the flag appears only after the row
                // is bound again.
                visibility = if(UserInfoRepository.getInstance().isMainUserByUid(item.uid!!)) View.GONE else View.VISIBLE
                isEnabled = DeviceDetailBaseActivity.isZhiLingFinish
            }


            // Avatar visibility and icon follow the same config flag and 0 to 9 range as the other
            // avatar rows.
            showDeviceHeaderIndex(mUserHeaderUniqueIV, item.deviceHeaderIndex)

            // Cancels the relation of the item captured at this bind.
            mCancelUserRelationBtn?.setOnClickListener {
                mPresenter?.cancelUserRelation(item)
            }

            mUserHeaderUniqueIV?.setOnClickListener {
                mPresenter?.switchUserHeader(item)
            }

        }
    }

    /**
     * Not-associated row for a record that has info. It shows the record's details and avatar and
     * associates through associateUser; unlike the unique-info holder, it sets no avatar click
     * listener.
     */
    inner class DorreDeviceUserManagerNotAssociatedHasInfoViewHolder : AppAdapter<DorreDeviceUserManagerAdapterData>.AppViewHolder(R.layout.adapter_dorre_device_no_bind_user_layout){
        private val mUserHeaderUniqueIV by lazy { findViewById<ImageView>(R.id.mUserHeaderUniqueIV) }
        private val mNotAssociatedHasInfoPnameTV by lazy { findViewById<TextView>(R.id.mNotAssociatedHasInfoPnameTV) }
        private val mUserNameNotAssociatedHasInfoTV by lazy { findViewById<TextView>(R.id.mUserNameNotAssociatedHasInfoTV) }
        private val mUserInfoNotAssociatedHasInfoTV by lazy { findViewById<TextView>(R.id.mUserInfoNotAssociatedHasInfoTV) }
        private val mAssociateBtn by lazy { findViewById<ShapeButton>(R.id.mAssociateBtn) }
        override fun onBindView(position: Int) {
            val item = getItem(position)
            mNotAssociatedHasInfoPnameTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            mUserNameNotAssociatedHasInfoTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            mUserInfoNotAssociatedHasInfoTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
            mAssociateBtn?.apply {
                shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
                shapeDrawableBuilder.intoBackground()
                textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
                textColorBuilder.intoTextColor()
            }
            mNotAssociatedHasInfoPnameTV?.text = item.pName
            mUserNameNotAssociatedHasInfoTV?.text = item.name

            // Uses the same detail-line format as the unique-info holder; no uid is read, so a
            // null uid does not throw in this row.
            val sexKey = if (item.sex == 1) "NAN" else "NV"
            val appSexTranslated = AppPreferences.translate(sexKey)
            val familyLeaderName = item.userTypeStr

            val appHeightFormatted = UnitConverter.formatHeight(item.height)
            val appAge = item.age

            val appStr = "$appSexTranslated  $appAge  $appHeightFormatted  ${familyLeaderName}"
            mUserInfoNotAssociatedHasInfoTV?.text = appStr

            mAssociateBtn?.apply {
                setText(AppPreferences.translate("GUAN_LIAN"))
                isEnabled = DeviceDetailBaseActivity.isZhiLingFinish
            }

            showDeviceHeaderIndex(mUserHeaderUniqueIV, item.deviceHeaderIndex)
            // Captures the bound item so the tap associates the record that is on screen.
            mAssociateBtn?.setOnClickListener {
                mPresenter?.associateUser(item)
            }

        }
    }

    /**
     * Read-only row for another user's record that shows only pName and name, with no buttons or
     * listeners.
     */
    inner class DorreDeviceUserManagerOtherUserViewHolder : AppAdapter<DorreDeviceUserManagerAdapterData>.AppViewHolder(R.layout.adapter_dorre_device_bound_user_layout){
        private val mUserNameOtherUserPnameTV by lazy { findViewById<TextView>(R.id.mUserNameOtherUserPnameTV) }
        private val mUserNameOtherUserTV by lazy { findViewById<TextView>(R.id.mUserNameOtherUserTV) }
        override fun onBindView(position: Int) {
            val item = getItem(position)

            // Both texts use TEXT_100.percent(40), unlike the full TEXT_100 used for the main text
            // of the other rows.
            mUserNameOtherUserPnameTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(40)))
            mUserNameOtherUserTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(40)))
            mUserNameOtherUserPnameTV?.text = item.pName
            mUserNameOtherUserTV?.text = item.name

        }
    }

}
