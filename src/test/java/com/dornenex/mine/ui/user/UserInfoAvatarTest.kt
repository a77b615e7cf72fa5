/*
 * Sets the main user's avatar from a gallery photo. The profile's header image opens a menu, and
 * its gallery row must start an ACTION_GET_CONTENT intent. The test answers that intent with a
 * JPEG it writes into the cache directory. The crop screen's confirm then uploads the image, and
 * the test waits until the store holds a head-image file and the profile carries its address.
 * Saving the profile must then put that address into the server's user record. Native graphics
 * mode is set so the Bitmap calls produce real pixels.
 */
package com.dornenex.mine.ui.user

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.mine.ui.MineFlow
import com.dornenex.mvpbase.ui.camer.ImageCropActivity
import com.dornenex.xin.app.StartFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import unnamed.AppPreferences
import java.io.File

/** M14 avatar: a photo picked from the gallery is cropped, uploaded and saved as the user's avatar. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UserInfoAvatarTest {

    @Test
    fun avatarFromTheGallery() {
        val home = MineFlow.signedInMore("avatar.${System.nanoTime()}@example.com")
        MineFlow.online(home)
        val members = MineFlow.open(home, "mMemberManagerSettingBar") as MemberManagerActivity
        val list = StartFlow.view<RecyclerView>(members, "mUserManagerRV")
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val profile = StartFlow.follow() as UserInfoActivity

        StartFlow.click(profile, "mUserEditHeaderImageACIV")
        val menu = StartFlow.dialogView<RecyclerView>("rv_menu_list")
        menu.measure(0, 0); menu.layout(0, 0, 1080, 1920)
        menu.findViewHolderForAdapterPosition(1)!!.itemView.performClick() // gallery
        StartFlow.idle(50)
        // The picker is the next started intent; its action is checked before any result is faked.
        val pick = StartFlow.nextStarted()!!
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        // the gallery hands back the photo the user picked
        val photo = File(profile.cacheDir, "picked.jpg")
        // A solid blue 800 by 600 bitmap compressed as JPEG at quality 90 gives the picker result
        // a real image file.
        Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
            .let { b -> photo.outputStream().use { b.compress(Bitmap.CompressFormat.JPEG, 90, it) } }
        // receiveResult hands the profile this intent's RESULT_OK result, with the photo's file
        // Uri as data.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        StartFlow.idle(50)

        val crop = StartFlow.follow() as ImageCropActivity
        val confirm = StartFlow.view<View>(crop, "btn_confirm")
        // The confirm button is clicked only after it becomes enabled.
        StartFlow.waitFor { confirm.isEnabled.takeIf { it } }
        confirm.performClick()
        val store = StartFlow.server!!.store
        // The file keys are read while holding the store's lock, so the check does not run while
        // the upload is being recorded.
        StartFlow.waitFor { synchronized(store) { store.files.keys.firstOrNull { it.contains("head-image/") } } }

        // the upload's address reaches the profile (the save button may already be enabled before)
        StartFlow.waitFor { profile.avatarUrl?.takeIf { it.contains("head-image/") } }
        // The save button is clicked only once it is enabled.
        StartFlow.waitFor { StartFlow.view<View>(profile, "mSaveUserInfoACB").isEnabled.takeIf { it } }
        StartFlow.click(profile, "mSaveUserInfoACB")
        StartFlow.waitFor { profile.isFinishing.takeIf { it } }
        val user = store.account(AppPreferences.getAccountId())!!.users[AppPreferences.getUid()]!!
        val url = user.get("userHeadImage")?.asString.orEmpty()
        // The URL is also the assertion message, so a failure shows the value that was saved.
        assertTrue(url, url.contains("head-image/"))
    }
}
