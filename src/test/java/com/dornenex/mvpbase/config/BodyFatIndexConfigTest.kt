/*
 * Checks that the index types BodyFatIndexConfig lists follow the stored country code. With "US"
 * the list holds BMI and ideal weight; with "JP" BMI stays and ideal weight is gone. Both calls
 * pass the same "adult-1" argument, so only the country differs between them.
 */
package com.dornenex.mvpbase.config

import com.dornenex.bodyindex.BodyFatItemType
import com.dornenex.toolsutils.AppConfigCommon
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import unnamed.AppPreferences
import unnamed.DaoManager
import unnamed.ShadowMMKV

/** The body-data screen lists the indexes of an adult, and leaves the ideal weight out in Japan. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class BodyFatIndexConfigTest {

    @Test
    fun indexesFollowRegion() {
        val app = RuntimeEnvironment.getApplication()
        MMKV.initialize(app.filesDir.absolutePath + "/mmkv") { lib -> System.loadLibrary(lib) }
        AppConfigCommon.appContext = app
        // The database is opened before the config is first asked for its list.
        DaoManager.init(app)

        AppPreferences.setCountryCode("US")
        val us = BodyFatIndexConfig.getBodyIndexDataTypes("adult-1")
        assertTrue(us.contains(BodyFatItemType.BMI.type))
        assertTrue(us.contains(BodyFatItemType.IDEAL_WEIGHT.type))

        AppPreferences.setCountryCode("JP")
        val jp = BodyFatIndexConfig.getBodyIndexDataTypes("adult-1")
        assertTrue(jp.contains(BodyFatItemType.BMI.type))
        assertFalse(jp.contains(BodyFatItemType.IDEAL_WEIGHT.type))
    }
}
