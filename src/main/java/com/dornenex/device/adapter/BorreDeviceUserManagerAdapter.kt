/*
 * Renders the rows of a device's user-management list from BorreDeviceUserManagerVo items, using
 * one of four row layouts per item. getItemViewType returns each item's stored viewType, and
 * onCreateViewHolder matches it against BorreUserManagerItemType ordinals, so that value alone
 * decides which inner holder binds the row. Every holder looks up its views lazily, re-applies
 * ColorSchemeE colours on each bind, and fills its text from the item and from AppPreferences
 * translations. The delete row also asks DeviceManager, UserInfoRepository and UnitConverter for
 * connection state, main-user status and formatted height.
 */
package com.dornenex.device.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.layout.widget.view.DrawableTextView
import com.dornenex.mvpbase.adapter.AppAdapter
import com.dornenex.mvpbase.api.BorreDeviceUserManagerVo
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.device.R

import unnamed.AppPreferences
import unnamed.DeviceManager
import unnamed.UnitConverter
import unnamed.UserInfoRepository

class BorreDeviceUserManagerAdapter @JvmOverloads constructor(context: Context) :
    AppAdapter<BorreDeviceUserManagerVo>(context) {

    /**
     * The stored viewType is returned unchanged, so it must equal a BorreUserManagerItemType
     * ordinal for the intended row to be created.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return item.viewType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppAdapter<BorreDeviceUserManagerVo>.AppViewHolder {
        return when (viewType) {
            // Matching on ordinal ties rows to the enum's declaration order; reordering its
            // constants changes which holder a stored viewType selects.
            BorreUserManagerItemType.Title.ordinal -> BorreDeviceUserManagerTitleViewHolder()
            BorreUserManagerItemType.Add.ordinal -> BorreDeviceUserManagerAddViewHolder()
            BorreUserManagerItemType.Delete.ordinal -> BorreDeviceUserManagerDeleteViewHolder()
            // Any viewType outside these four ordinals falls through to the add-user row.
            BorreUserManagerItemType.OtherUserDelete.ordinal -> BorreDeviceOtherUserManagerViewHolder()
            else -> BorreDeviceUserManagerAddViewHolder()
        }
    }

    /**
     * Header row that shows only the item's titleName in the full-strength text colour.
     */
    inner class BorreDeviceUserManagerTitleViewHolder :
        AppViewHolder(R.layout.adapter_borre_device_user_title_layout) {

        /**
         * Views are looked up on first use and reused on later binds of the same holder; the safe
         * calls skip any view that resolves to null.
         */
        private val mTitleDrawableTextView: DrawableTextView? by lazy { findViewById(R.id.mTitleDrawableTextView) }

        override fun onBindView(position: Int) {
            val item = getItem(position)
            // Colours are set on every bind rather than once, so each recycled holder picks up the
            // current ColorSchemeE values.
            mTitleDrawableTextView?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.getColor()))
            mTitleDrawableTextView?.text = item.titleName.toString()
        }
    }

    inner class BorreDeviceUserManagerAddViewHolder :
        AppViewHolder(R.layout.adapter_borre_device_add_user_layout) {

        private val mUserNameTv: TextView? by lazy { findViewById(R.id.mUserNameTv) }
        private val mUserStatusTv: TextView? by lazy { findViewById(R.id.mUserStatusTv) }
        private val mAddUserToDeviceBtn: ShapeButton? by lazy { findViewById(R.id.mAddUserToDeviceBtn) }

        override fun onBindView(position: Int) {
            val item = getItem(position)
            mUserNameTv?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.getColor()))
            // The status line uses TEXT_100 at 60 percent, which makes it lighter than the name.
            mUserStatusTv?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
            
            // Each setter only configures its builder, and the into call after it applies the
            // result to the button, so each pair must stay in this order.
            mAddUserToDeviceBtn?.let {
                it.shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.getColor()))
                it.shapeDrawableBuilder.intoBackground()
                it.textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.getColor()))
                it.textColorBuilder.intoTextColor()
            }

            // An unused slot shows only its index label, and its status and button text come from
            // translation keys.
            mUserNameTv?.text = item.indexNumName.toString()
            mUserStatusTv?.text = AppPreferences.instance.translate("WEI_SHI_YONG")
            mAddUserToDeviceBtn?.text = AppPreferences.instance.translate("TIAN_JIA")
        }
    }

    inner class BorreDeviceUserManagerDeleteViewHolder :
        AppViewHolder(R.layout.adapter_borre_device_user_layout) {

        private val mUserIndexNameTV: TextView? by lazy { findViewById(R.id.mUserIndexNameTV) }
        private val mBorreUserNameInfoTV: TextView? by lazy { findViewById(R.id.mBorreUserNameInfoTV) }
        private val mBorreUserInfoUniqueInfoTV: TextView? by lazy { findViewById(R.id.mBorreUserInfoUniqueInfoTV) }
        private val mBorreDeleteUserRelationBtn: ShapeButton? by lazy { findViewById(R.id.mBorreDeleteUserRelationBtn) }

        override fun onBindView(position: Int) {
            val item = getItem(position)
            mUserIndexNameTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.getColor()))
            mBorreUserNameInfoTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.getColor()))
            mBorreUserInfoUniqueInfoTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
            
            mBorreDeleteUserRelationBtn?.let {
                it.shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.getColor()))
                it.shapeDrawableBuilder.intoBackground()
                it.textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.getColor()))
                it.textColorBuilder.intoTextColor()
            }

            mUserIndexNameTV?.text = item.indexNumName
            mBorreDeleteUserRelationBtn?.text = AppPreferences.instance.translate("SHAN_CHU")
            // Delete is enabled only while DeviceManager reports this row's device MAC as
            // connected.
            mBorreDeleteUserRelationBtn?.isEnabled = DeviceManager.instance.isMacConnected(item.deviceMac)
            
            // Without user info, the name and info texts are cleared and the button is shown.
            if (item.userInfo != null) {
                // For the main user, the translated main-user label is appended in parentheses, so
                // a name "A" becomes "A (" + label + ")".
                mBorreUserNameInfoTV?.text = if (UserInfoRepository.getInstance().isMainUserByUid(item.userInfo!!.getUid())) {
                    item.userInfo!!.getUserName() + " (" + AppPreferences.instance.translate("ZHU_YONG_HU") + ")"
                } else {
                    item.userInfo!!.getUserName()
                }

                // A sex value of 1 selects the NAN key, and every other value, including 0,
                // selects NV.
                val sex = AppPreferences.instance.translate(if (item.userInfo!!.getSex() == 1) "NAN" else "NV")
                val height = UnitConverter.instance.formatHeight(item.userInfo!!.getHeight())
                val age = item.userInfo!!.getAge()
                val userType = UserInfoRepository.getInstance().getUserTypeName(item.userInfo!!.getUserType())
                // The fields are joined with two spaces in the order sex, age, height, user type.
                mBorreUserInfoUniqueInfoTV?.text = "$sex  $age  $height  $userType"

                // The main user's row hides the delete button, so that user cannot be removed from
                // this list; other users keep the button visible.
                mBorreDeleteUserRelationBtn?.visibility = if (UserInfoRepository.getInstance().isMainUserByUid(item.userInfo!!.getUid())) View.GONE else View.VISIBLE
            } else {
                mBorreUserNameInfoTV?.text = ""
                mBorreUserInfoUniqueInfoTV?.text = ""
                mBorreDeleteUserRelationBtn?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Row for another account bound to the device, listing the slots that account uses.
     */
    inner class BorreDeviceOtherUserManagerViewHolder :
        AppViewHolder(R.layout.adapter_borre_device_bind_other_user_layout) {

        private val mOtherAccountNameTV: TextView? by lazy { findViewById(R.id.mOtherAccountNameTV) }
        private val mOtherUserMemberInfoTV: TextView? by lazy { findViewById(R.id.mOtherUserMemberInfoTV) }
        private val mBorreOtherUserDeleteBtn: ShapeButton? by lazy { findViewById(R.id.mBorreOtherUserDeleteBtn) }

        override fun onBindView(position: Int) {
            val item = getItem(position)
            mOtherAccountNameTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
            mOtherUserMemberInfoTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.getColor()))
            
            mBorreOtherUserDeleteBtn?.let {
                it.shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.getColor()))
                it.shapeDrawableBuilder.intoBackground()
                it.textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.getColor()))
                it.textColorBuilder.intoTextColor()
            }

            // The comparison with false holds only for a non-empty email; a null or empty email
            // shows phoneNum instead.
            mOtherAccountNameTV?.text = if (item.email?.isNullOrEmpty() == false) item.email else item.phoneNum
            mBorreOtherUserDeleteBtn?.text = AppPreferences.instance.translate("SHAN_CHU")
            // The text is cleared first, so a recycled holder does not keep the previous row's
            // slot list when this item has none or an empty one.
            mOtherUserMemberInfoTV?.text = ""
            
            item.usedIndexList?.let { usedList ->
                if (usedList.isNotEmpty()) {
                    // Each used index becomes a P label, so [1, 2] gives "P1" and "P2".
                    val indexList = item.usedIndexList!!.map { "P$it" }.toMutableList()
                    // Entries are padded; the fifth one also ends its line.
                    for (i in indexList.indices) {
                        if (i == 4) {
                            indexList[i] = "${indexList[i]}  \n"
                        } else {
                            indexList[i] = "${indexList[i]}  "
                        }
                    }
                    // Each entry already ends in two spaces and the join adds one more, so [1, 2]
                    // renders as "P1   P2  "; with six entries, the sixth starts on a new line
                    // after a single leading space.
                    mOtherUserMemberInfoTV?.text = indexList.joinToString(" ")
                }
            }
        }
    }
}
