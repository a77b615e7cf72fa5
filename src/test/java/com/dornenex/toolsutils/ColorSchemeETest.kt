/*
 * Checks that a colour scheme saved as JSON is what the BRAND_100 token, its percent variant and
 * the theme's main colour resolve to. It also checks that a Shape button keeps a solid colour
 * parsed from that token. MMKV, running on its shadow, and the app context must be set up before
 * the scheme is saved.
 */
package com.dornenex.toolsutils

import android.graphics.Color
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import unnamed.AppPreferences
import unnamed.ShadowMMKV

/**
 * J29 colour scheme: a scheme saved for the light mode is what the colour tokens resolve to, and a
 * Shape button painted from a token shows that colour.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class ColorSchemeETest {

    @Test
    fun savedSchemeColoursTheWidgets() {
        val app = RuntimeEnvironment.getApplication()
        // MMKV has to be initialized before AppPreferences can write, and its library loader is
        // passed as a lambda.
        MMKV.initialize(app.filesDir.absolutePath + "/mmkv") { lib -> System.loadLibrary(lib) }
        AppConfigCommon.appContext = app
        AppPreferences.setAppColorScheme("{\"brand_100\":\"#FF112233\"}", false)

        assertEquals("#FF112233", ColorSchemeE.BRAND_100.color)
        // Half of alpha FF (255) comes out as 7F (127), so the result is rounded down and the RGB
        // part is kept.
        assertEquals("#7F112233", ColorSchemeE.BRAND_100.percent(50))
        assertEquals(Color.parseColor("#FF112233"),
            AppConfigCommon.resolveThemeColor(app, AppConfigCommon.ThemeColorSelector.MainColor))

        val button = ShapeButton(app)
        button.shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color)).intoBackground()
        // Reading the colour back from the builder shows that the parsed token survives
        // intoBackground.
        assertEquals(Color.parseColor("#FF112233"), button.shapeDrawableBuilder.getSolidColor())
    }
}
