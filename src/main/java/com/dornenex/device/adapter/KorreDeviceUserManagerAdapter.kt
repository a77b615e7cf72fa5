/*
 * Renders a device's user-management list, where each item's viewType picks one of four holder
 * layouts: a title row, an empty slot with an add button, a slot bound to a local user with a
 * delete button, and another account with the slots it uses. onCreateViewHolder maps the type to
 * an inner holder. Each holder's onBindView reads its item through getItem, reapplies ColorSchemeE
 * colours and fills its text from item fields and translated labels. Delete buttons are enabled
 * only while DeviceManager reports the item's deviceMac as connected.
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

class KorreDeviceUserManagerAdapter @JvmOverloads constructor(context: Context) :
    AppAdapter<BorreDeviceUserManagerVo>(context) {
    /**
     * Returns the item's own viewType, which onCreateViewHolder compares with
     * BorreUserManagerItemType ordinals, so each item must carry an ordinal of that enum.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).viewType
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AppAdapter<BorreDeviceUserManagerVo>.AppViewHolder {
        // Each branch builds an inner holder tied to this adapter, and a viewType that matches no
        // ordinal falls back to the add-slot holder, the same one Add uses.
        return if (viewType == BorreUserManagerItemType.Title.ordinal) {
            KorreDeviceUserManagerTitleViewHolder()
        } else if (viewType == BorreUserManagerItemType.Add.ordinal) {
            KorreDeviceUserManagerAddViewHolder()
        } else if (viewType == BorreUserManagerItemType.Delete.ordinal) {
            KorreDeviceUserManagerDeleteViewHolder()
        } else if (viewType == BorreUserManagerItemType.OtherUserDelete.ordinal) {
            KorreDeviceOtherUserManagerViewHolder()
        } else {
            KorreDeviceUserManagerAddViewHolder()
        }
    }

    inner class KorreDeviceUserManagerTitleViewHolder :
        AppViewHolder(R.layout.adapter_borre_device_user_title_layout) {
        /**
         * Looked up by findViewById on first access and then cached for the holder's lifetime;
         * when the layout lacks the id it is null, and every ?. call below skips it.
         */
        private val mTitleDrawableTextView: DrawableTextView? by lazy {
            findViewById(
                R.id.mTitleDrawableTextView
            )
        }

        override fun onBindView(position: Int) {
            val korreDeviceUserManagerVo = getItem(
                position
            )
            // Colours are applied on every bind rather than once at creation, so a recycled holder
            // picks up the current ColorSchemeE values each time it is rebound.
            mTitleDrawableTextView?.setTextColor(
                Color.parseColor(
                    ColorSchemeE.TEXT_100.color
                )
            )
            mTitleDrawableTextView?.text = "" + korreDeviceUserManagerVo.titleName
        }
    }

    inner class KorreDeviceUserManagerAddViewHolder :
        AppViewHolder(R.layout.adapter_borre_device_add_user_layout) {
        private val mUserNameTv: TextView? by lazy { findViewById(R.id.mUserNameTv) }
        private val mUserStatusTv: TextView? by lazy { findViewById(R.id.mUserStatusTv) }
        private val mAddUserToDeviceBtn: ShapeButton? by lazy {
            findViewById(
                R.id.mAddUserToDeviceBtn
            )
        }

        override fun onBindView(position: Int) {
            val korreDeviceUserManagerVo = getItem(
                position
            )
            mUserNameTv?.setTextColor(
                Color.parseColor(
                    ColorSchemeE.TEXT_100.color
                )
            )
            // The status line uses the text colour at percent(60), a dimmer variant than the full
            // colour used for the name.
            mUserStatusTv?.setTextColor(
                Color.parseColor(
                    ColorSchemeE.TEXT_100.percent(
                        60
                    )
                )
            )
            // The setter only changes the builder; the button shows the new fill only after
            // intoBackground runs, and the text colour only after intoTextColor.
            mAddUserToDeviceBtn?.getShapeDrawableBuilder()?.setSolidColor(
                Color.parseColor(
                    ColorSchemeE.BRAND_100.color
                )
            )
            mAddUserToDeviceBtn?.getShapeDrawableBuilder()?.intoBackground()
            mAddUserToDeviceBtn?.getTextColorBuilder()?.setTextColor(
                Color.parseColor(
                    ColorSchemeE.TEXT_INVERT_100.color
                )
            )
            mAddUserToDeviceBtn?.getTextColorBuilder()?.intoTextColor()
            // An empty slot shows only its index name with a fixed translated status and button
            // label, and no user data is read.
            mUserNameTv?.text = "" + korreDeviceUserManagerVo.indexNumName
            mUserStatusTv?.text = AppPreferences.translate("WEI_SHI_YONG")
            mAddUserToDeviceBtn?.text = AppPreferences.translate("TIAN_JIA")
        }
    }

    inner class KorreDeviceUserManagerDeleteViewHolder :
        AppViewHolder(R.layout.adapter_borre_device_user_layout) {
        private val mUserIndexNameTV: TextView? by lazy { findViewById(R.id.mUserIndexNameTV) }
        private val mBorreUserNameInfoTV: TextView? by lazy {
            findViewById(
                R.id.mBorreUserNameInfoTV
            )
        }
        private val mBorreUserInfoUniqueInfoTV: TextView? by lazy {
            findViewById(
                R.id.mBorreUserInfoUniqueInfoTV
            )
        }
        private val mBorreDeleteUserRelationBtn: ShapeButton? by lazy {
            findViewById(
                R.id.mBorreDeleteUserRelationBtn
            )
        }

        override fun onBindView(position: Int) {
            val korreDeviceUserManagerVo = getItem(
                position
            )
            mUserIndexNameTV?.setTextColor(
                Color.parseColor(
                    ColorSchemeE.TEXT_100.color
                )
            )
            mBorreUserNameInfoTV?.setTextColor(
                Color.parseColor(
                    ColorSchemeE.TEXT_100.color
                )
            )
            mBorreUserInfoUniqueInfoTV?.setTextColor(
                Color.parseColor(
                    ColorSchemeE.TEXT_100.percent(
                        60
                    )
                )
            )
            mBorreDeleteUserRelationBtn?.getShapeDrawableBuilder()
                ?.setSolidColor(
                    Color.parseColor(
                        ColorSchemeE.BRAND_100.color
                    )
                )
            mBorreDeleteUserRelationBtn?.getShapeDrawableBuilder()?.intoBackground()
            mBorreDeleteUserRelationBtn?.getTextColorBuilder()?.setTextColor(
                Color.parseColor(
                    ColorSchemeE.TEXT_INVERT_100.color
                )
            )
            mBorreDeleteUserRelationBtn?.getTextColorBuilder()?.intoTextColor()
            mUserIndexNameTV?.text = korreDeviceUserManagerVo.indexNumName
            mBorreDeleteUserRelationBtn?.text = AppPreferences.translate("SHAN_CHU")
            // The enabled state follows the device connection only, and visibility is decided
            // separately below, so a hidden button still keeps this flag.
            mBorreDeleteUserRelationBtn?.isEnabled = DeviceManager.isMacConnected(
                korreDeviceUserManagerVo.deviceMac
            )
            // When userInfo is null, the name and details are cleared and the button is shown.
            if (korreDeviceUserManagerVo.userInfo != null) {
                val userInfo = korreDeviceUserManagerVo.userInfo!!
                // A main user gets a translated label in parentheses after the name, and other
                // users show the bare userName.
                mBorreUserNameInfoTV?.text = if (UserInfoRepository.getInstance().isMainUserByUid(
                        userInfo.uid
                    )
                ) userInfo.userName + " (" + AppPreferences.translate("ZHU_YONG_HU") + ")" else userInfo.userName
                // A sex value of 1 selects one translated key, and any other value, 0 included,
                // selects the other.
                val sexText = AppPreferences.translate(if (userInfo.sex == 1) "NAN" else "NV")
                val heightText = UnitConverter.formatHeight(userInfo.height)
                // The fields are separated by two spaces, so sex, an age of 30, the formatted
                // height and the type name read as "sex  30  height  type".
                val userInfoText = sexText + "  " + userInfo.age + "  " + heightText + "  " +
                    UserInfoRepository.getInstance().getUserTypeName(userInfo.userType)
                mBorreUserInfoUniqueInfoTV?.text = userInfoText
                // The main user of the account cannot be removed from the device
                mBorreDeleteUserRelationBtn?.visibility =
                    if (UserInfoRepository.getInstance().isMainUserByUid(userInfo.uid)) View.GONE else View.VISIBLE
            } else {
                mBorreUserNameInfoTV?.text = ""
                mBorreUserInfoUniqueInfoTV?.text = ""
                mBorreDeleteUserRelationBtn?.visibility = View.VISIBLE
            }
        }
    }

    inner class KorreDeviceOtherUserManagerViewHolder :
        AppViewHolder(R.layout.adapter_borre_device_bind_other_user_layout) {
        private val mOtherAccountNameTV: TextView? by lazy { findViewById(R.id.mOtherAccountNameTV) }
        private val mOtherUserMemberInfoTV: TextView? by lazy {
            findViewById(
                R.id.mOtherUserMemberInfoTV
            )
        }
        private val mBorreOtherUserDeleteBtn: ShapeButton? by lazy {
            findViewById(
                R.id.mBorreOtherUserDeleteBtn
            )
        }

        override fun onBindView(position: Int) {
            val korreDeviceUserManagerVo = getItem(
                position
            )
            // The account line is dimmed to percent(60) while the member list keeps the full text
            // colour, the reverse of the delete row's name and details.
            mOtherAccountNameTV?.setTextColor(
                Color.parseColor(
                    ColorSchemeE.TEXT_100.percent(
                        60
                    )
                )
            )
            mOtherUserMemberInfoTV?.setTextColor(
                Color.parseColor(
                    ColorSchemeE.TEXT_100.color
                )
            )
            mBorreOtherUserDeleteBtn?.getShapeDrawableBuilder()
                ?.setSolidColor(
                    Color.parseColor(
                        ColorSchemeE.BRAND_100.color
                    )
                )
            mBorreOtherUserDeleteBtn?.getShapeDrawableBuilder()?.intoBackground()

            mBorreOtherUserDeleteBtn?.getTextColorBuilder()?.setTextColor(
                Color.parseColor(
                    ColorSchemeE.TEXT_INVERT_100.color
                )
            )
            mBorreOtherUserDeleteBtn?.getTextColorBuilder()?.intoTextColor()
            val email = korreDeviceUserManagerVo.email
            // A non-empty email takes precedence; when it is null or empty, phoneNum is shown as
            // it is.
            mOtherAccountNameTV?.text =
                if (!email.isNullOrEmpty()) korreDeviceUserManagerVo.email else korreDeviceUserManagerVo.phoneNum
            mBorreOtherUserDeleteBtn?.text = AppPreferences.translate("SHAN_CHU")
            val usedIndexList = korreDeviceUserManagerVo.usedIndexList
            // With a null or empty list the member text is cleared.
            if (!usedIndexList.isNullOrEmpty()) {
                var member = ""
                val memberList: MutableList<String> =
                    ArrayList()
                // Each used index becomes a label made of P and the number, so 3 gives P3.
                for (indexNum in usedIndexList) {
                    "P$indexNum".also { member = it }
                    memberList.add(
                        member
                    )
                }
                // The fifth entry ends the first line
                for (i in memberList.indices) {
                    if (i == 4) {
                        // Index 4 is the fifth label, so a list shorter than five entries never
                        // gets a line break.
                        memberList[i] = memberList[i] + "  " + "\n"
                    } else {
                        memberList[i] = memberList[i] + "  "
                    }
                }
                // Each label already ends in two spaces, so joining with one more gives
                // three-space gaps. For indexes 1 to 6 the text is "P1   P2   P3   P4   P5  ",
                // then a newline, then " P6  ", so the second line starts with a space.
                mOtherUserMemberInfoTV?.text = android.text.TextUtils.join(
                    " ",
                    memberList
                )
            } else {
                mOtherUserMemberInfoTV?.text = ""
            }
        }
    }
}
