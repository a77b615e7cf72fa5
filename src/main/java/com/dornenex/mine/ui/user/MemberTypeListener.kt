/*
 * Handles the member-type dialog opened by MemberManagerActivity. Each picked row sets the
 * matching sub-user type and hint text through the shared builder. Confirm opens UserInfoActivity
 * to create a sub-user, which uses the type set last. Both confirm and cancel close the dialog,
 * and they also finish the activity when it was opened through its launch flag.
 */
package com.dornenex.mine.ui.user

import android.content.Intent
import android.view.View
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.dialog.MemberTypeSelectMenuDialog
import com.dornenex.mvpbase.ui.BaseActivity
import unnamed.AppPreferences

class MemberTypeListener(var builder: MemberTypeSelectMenuDialog.Builder, var activity: MemberManagerActivity) : MemberTypeSelectMenuDialog.MenuListener<String> {
    override fun onCancel(dialog: BaseDialog?) {
        dialog?.dismiss()
        if (activity.showAddMemberDialogTag == 1) {
            //这里代表直接点击的添加成员表情
            activity.finish()
        }
    }

    override fun onConfirm(dialog: BaseDialog?) {
        val intent = Intent(activity.context, UserInfoActivity::class.java)
        intent.putExtra("jumType", BaseActivity.Companion.JumType.CreateSubUser.value)
        activity.startActivityForResult(intent, activity)
        dialog?.dismiss()
        if (activity.showAddMemberDialogTag == 1) {
            //这里代表直接点击的添加成员表情
            activity.finish()
        }
    }

    override fun onItemSelected(dialog: BaseDialog?, position: Int, data: String) {
        builder.setSelectPosition(position)
        // Maps dialog positions to sub-user types. Positions 0, 1 and 2 give types 1, 2 and 3, and
        // any other position gives type 4. Only types 2 and 3 show an explanatory hint.
        when (position) {
            0 -> {
                BaseActivity.setSubUserType(1)
                builder.setHintVisibility(View.GONE)
            }

            1 -> {
                BaseActivity.setSubUserType(2)
                builder.setHintVisibility(View.VISIBLE)
                builder.setHintText(AppPreferences.instance.translate("YING_ER_SHUO_MING"))
            }

            2 -> {
                BaseActivity.setSubUserType(3)
                builder.setHintVisibility(View.VISIBLE)
                builder.setHintText(AppPreferences.instance.translate("YUN_DONG_YUN_SHUO_MING"))
            }

            else -> {
                BaseActivity.setSubUserType(4)
                builder.setHintVisibility(View.GONE)
            }
        }

    }
}
