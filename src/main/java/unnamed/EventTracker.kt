/*
 * Fills an event record with the account id, OS release, app version and platform, then sends it
 * to the server, where EventTrackObserver only logs the result.
 */
package unnamed

import com.dornenex.mvpbase.api.ServerApi
import android.os.Build
import com.dornenex.mvpbase.api.EventTrackVo
import com.dornenex.toolsutils.AppConfigCommon

object EventTracker {

    /**
     * 统计事件
     */
    fun trackEvent(eventTrackVo: EventTrackVo) {
        eventTrackVo.userId = AppPreferences.instance.accountId
        eventTrackVo.osVersion = Build.VERSION.RELEASE
        eventTrackVo.appVersion = AppConfigCommon.getAppVersionName()
        eventTrackVo.platform = "android"

        ApiManager.getApi(ServerApi::class.java).event(eventTrackVo).subscribe(EventTrackObserver())
    }
}
