/*
 * Default methods that put a StatusLayout into loading, empty, error or custom states;
 * implementers only provide getStatusLayout, and each method returns without effect when it gives
 * null. The Str variants load a drawable with the layout's context and delegate to the
 * Drawable-based showLayout or showLayoutHasBackground. The error, empty and device helpers take
 * their hint and button text from AppPreferences.translate. A state call first shows the main
 * status view, then sets icon, hint and retry listener; showComplete hides it again.
 */
package unnamed

import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import androidx.core.content.ContextCompat
import com.dornenex.mvpbase.R
import com.dornenex.mvpbase.widget.StatusLayout

interface StatusLayoutView {
    
    /**
     * Nullable; every default method checks this first and returns on null.
     */
    fun getStatusLayout(): StatusLayout?
    
    /**
     * Show network error state when offline, otherwise load error state
     */
    fun showError(listener: StatusLayout.RetryListener?) {
        val sl = getStatusLayout() ?: return
        val prefs = AppPreferences.instance
        // 检查网络状态
        val connectivityManager = ContextCompat.getSystemService(sl.context, ConnectivityManager::class.java)
        if (connectivityManager != null) {
            val networkInfo = connectivityManager.activeNetworkInfo
            // No active network, or one that is not connected, selects the network-error icon and
            // hint; the return keeps the generic error state from overwriting them.
            if (networkInfo == null || !networkInfo.isConnected) {
                sl.showMainView()
                sl.setIcon(R.drawable.status_network_ic)
                sl.setHint(prefs.translate("WANG_LUO_YI_CHANG"))
                sl.setButtonText(prefs.translate("SHUA_XIN"))
                sl.setOnRetryListener(listener)
                return
            }
        }
        // Reached when connected or when connectivity could not be checked; the button text and
        // listener match the offline branch, and only the icon and hint differ.
        sl.showMainView()
        sl.setIcon(R.drawable.status_error_ic)
        sl.setHint(prefs.translate("ER_WEI_MA_SHI_BAI"))
        sl.setButtonText(prefs.translate("SHUA_XIN"))
        sl.setOnRetryListener(listener)
    }
    
    /**
     * Show empty state
     */
    fun showEmpty() {
        val prefs = AppPreferences.instance
        // Passes a null listener, so the empty state carries no retry action.
        showLayoutStr(R.drawable.icon_empty_status, prefs.translate("ZAN_WU_SHU_JU"), null)
    }
    
    /**
     * Hide layout (complete)
     */
    fun showComplete() {
        val statusLayout = getStatusLayout() ?: return
        
        // Hides only when the view is visible, so repeated calls make no further hide call.
        if (statusLayout.isMainViewVisible()) {
            statusLayout.hideMainView()
        }
    }
    
    /**
     * Show loading animation
     */
    fun showLoading(@RawRes animRes: Int = R.raw.loading) {
        val statusLayout = getStatusLayout() ?: return
        
        statusLayout.showMainView()
        statusLayout.setAnimResource(animRes)
        // Clears the hint and listener left by a previous error or empty state, so the loading
        // view shows the animation alone.
        statusLayout.setHint("")
        statusLayout.setOnRetryListener(null)
    }
    
    /**
     * Show layout with icon and hint
     */
    fun showLayout(icon: Drawable?, hint: String?, listener: StatusLayout.RetryListener?) {
        val statusLayout = getStatusLayout() ?: return
        
        statusLayout.showMainView()
        statusLayout.setIcon(icon)
        statusLayout.setHint(hint)
        statusLayout.setOnRetryListener(listener)
    }
    
    /**
     * Show layout with button
     */
    fun showLayout(icon: Drawable?, hint: String?, buttonText: String, listener: StatusLayout.RetryListener?) {
        val statusLayout = getStatusLayout() ?: return
        
        statusLayout.showMainView()
        statusLayout.setIcon(icon)
        statusLayout.setHint(hint)
        // Unlike the three-argument overload, this one also sets the button label.
        statusLayout.setButtonText(buttonText)
        statusLayout.setOnRetryListener(listener)
    }
    
    /**
     * Show layout with background color
     */
    fun showLayoutHasBackground(
        icon: Drawable?,
        hint: String?,
        @ColorRes colorRes: Int,
        listener: StatusLayout.RetryListener?
    ) {
        val statusLayout = getStatusLayout() ?: return
        
        // Uses the background variant instead of showMainView; colorRes is a resource id, not a
        // colour value.
        statusLayout.showMainViewWithBackground(colorRes)
        statusLayout.setIcon(icon)
        statusLayout.setHint(hint)
        statusLayout.setOnRetryListener(listener)
    }
    
    /**
     * Show layout with icon resource and string tips
     */
    fun showLayoutStr(
        @DrawableRes iconRes: Int,
        stringTips: String,
        listener: StatusLayout.RetryListener?
    ) {
        // The layout is fetched here only to get a Context for loading the drawable; showLayout
        // fetches it again itself.
        val statusLayout = getStatusLayout() ?: return
        showLayout(
            ContextCompat.getDrawable(statusLayout.context, iconRes),
            stringTips,
            listener
        )
    }
    
    /**
     * Show layout with icon resource, string tips and button text
     */
    fun showLayoutStr(
        @DrawableRes iconRes: Int,
        stringTips: String,
        buttonText: String,
        listener: StatusLayout.RetryListener?
    ) {
        val statusLayout = getStatusLayout() ?: return
        showLayout(
            ContextCompat.getDrawable(statusLayout.context, iconRes),
            stringTips,
            buttonText,
            listener
        )
    }
    
    /**
     * Show layout with icon resource, string tips and background color
     */
    fun showLayoutHasBackgroundStr(
        @DrawableRes iconRes: Int,
        stringTips: String,
        @ColorRes colorRes: Int,
        listener: StatusLayout.RetryListener?
    ) {
        val statusLayout = getStatusLayout() ?: return
        showLayoutHasBackground(
            ContextCompat.getDrawable(statusLayout.context, iconRes),
            stringTips,
            colorRes,
            listener
        )
    }
    
    /**
     * Show layout with string tips and background color
     */
    fun showLayoutTextStr(
        stringTips: String,
        @ColorRes colorRes: Int,
        listener: StatusLayout.RetryListener?
    ) {
        // Text-only state: no icon call is made, only the background, hint and listener are set.
        val statusLayout = getStatusLayout() ?: return
        
        statusLayout.showMainViewWithBackground(colorRes)
        statusLayout.setHint(stringTips)
        statusLayout.setOnRetryListener(listener)
    }
    
    /**
     * Show empty status with two tips
     */
    fun showEmptyTwoTips(@DrawableRes iconRes: Int, hint: String?, hintTwo: String?) {
        val statusLayout = getStatusLayout() ?: return
        
        statusLayout.showMainView()
        // Passes the resource id straight to the layout and sets a second hint line; no listener
        // call is made here.
        statusLayout.setIcon(iconRes)
        statusLayout.setHint(hint)
        statusLayout.setHintTwo(hintTwo)
    }
    
    /**
     * Show empty devices layout
     */
    fun showDeviceEmptyListener(listener: StatusLayout.RetryListener?) {
        val prefs = AppPreferences.instance
        // Empty-device state whose button uses the add-device label and reports clicks to the
        // given listener.
        showLayoutStr(R.drawable.icon_empty_no_devices, prefs.translate("ZAN_WU_SHE_BEI"), prefs.translate("TIAN_JIA_SHE_BEI"), listener)
    }
    
    /**
     * Show empty devices layout with alternative icon
     */
    fun showDeviceEmptyListener2(listener: StatusLayout.RetryListener?) {
        val prefs = AppPreferences.instance
        // Same as showDeviceEmptyListener except for the icon resource.
        showLayoutStr(R.drawable.icon_empty_no_devices2, prefs.translate("ZAN_WU_SHE_BEI"), prefs.translate("TIAN_JIA_SHE_BEI"), listener)
    }
}
