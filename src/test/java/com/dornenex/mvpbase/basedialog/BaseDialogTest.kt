/*
 * Runs the shared dialogs against a bare AppCompatActivity with a plain Application. The message
 * dialog is checked for its text, its confirm callback and its cancel-driven dismiss callback. The
 * menu dialog is checked for reporting the tapped row and closing. The user menu is checked for
 * turning plain strings into row labels. Where callbacks or dismissal are posted, the main looper
 * is idled before the checks.
 */
package com.dornenex.mvpbase.basedialog

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dornenex.mvpbase.R
import com.dornenex.mvpbase.basedialog.dialog.MenuDialog
import com.dornenex.mvpbase.basedialog.dialog.UserListMenuAndAddUserDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The message dialog shows its text and reports the confirm click and the dismissal; the menu dialog reports the
 * picked row; the user menu shows plain names as rows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BaseDialogTest {

    /**
     * The theme is set on the activity before setup runs onCreate, so views are inflated under the
     * app's theme.
     */
    private fun activity(): AppCompatActivity {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.AppTheme)
        return controller.setup().get()
    }

    @Test
    fun messageDialogConfirms() {
        // The listener writes the dialog it was handed into this variable.
        var confirmed: BaseDialog? = null
        val dialog = MessageDialog.DialogBuilder(activity())
            .setTitle("Title")
            .setMessage("Delete this user?")
            .setListener(object : MessageDialog.DialogCallback {
                override fun onConfirm(dialog: BaseDialog?) {
                    confirmed = dialog
                }
            })
            .show()
        assertTrue(dialog.isShowing)
        assertEquals("Delete this user?", dialog.findViewById<TextView>(R.id.tv_message_message)!!.text.toString())
        dialog.findViewById<View>(R.id.mCommonDialogConfirmACB)!!.performClick()
        // Idling the main looper runs posted work, such as the dismissal, before the checks below.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        // assertSame checks that the callback got this exact dialog instance, not just any dialog.
        assertSame(dialog, confirmed)
    }

    @Test
    fun menuDialogPicksRow() {
        var picked: String? = null
        // "lb" is preselected, but row 2 ("st") is tapped, so the callback must report the tapped
        // row and not the preselected one.
        val dialog = MenuDialog.Builder(activity())
            .setTitle("Unit")
            .setList(listOf("kg", "lb", "st"))
            .setSelected("lb")
            .setListener(object : MenuDialog.OnListener<String> {
                override fun onSelected(dialog: BaseDialog?, position: Int, data: String) {
                    picked = data
                }
            })
            .show()
        shadowOf(Looper.getMainLooper()).idle()
        val list = dialog.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_menu_list)!!
        // Measuring and laying out the list makes it bind holders, so
        // findViewHolderForAdapterPosition can return row 2.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertEquals("st", picked)
        // Picking a row also closes the menu.
        assertFalse(dialog.isShowing)
    }

    @Test
    fun messageDialogReportsDismiss() {
        var dismissed: BaseDialog? = null
        val dialog = MessageDialog.DialogBuilder(activity())
            .setMessage("Delete this user?")
            .setListener(object : MessageDialog.DialogCallback {
                // onConfirm is left empty; only the dismissal is checked here.
                override fun onConfirm(dialog: BaseDialog?) {}
                override fun onDismiss(dialog: BaseDialog?) {
                    dismissed = dialog
                }
            })
            .show()
        // The cancel button, not confirm, drives the dismissal reported below.
        dialog.findViewById<View>(R.id.mCommonDialogCancelACB)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(dialog, dismissed)
    }

    @Test
    fun userMenuShowsStringItemsAsRowNames() {
        // Two strings give rows 0 and 1, so row 1 must show "Ben".
        val dialog = UserListMenuAndAddUserDialog.Builder(activity()).setDataFromStrings("Anna", "Ben").show()
        val list = dialog.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_menu_list)!!
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        assertEquals("Ben", list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.tv_menu_text).text.toString())
    }
}
