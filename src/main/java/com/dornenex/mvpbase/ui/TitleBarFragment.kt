/*
 * Wires a TitleBar and a status bar into the fragment's view lifecycle. onViewCreated registers
 * this fragment as the bar's click listener and, when enabled, applies the status bar config and
 * hands the TitleBar to ImmersionBar. onResume applies the same config again on each resume. The
 * TitleBar cache is cleared with the view, but the ImmersionBar config is kept.
 */
package com.dornenex.mvpbase.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.gyf.immersionbar.ImmersionBar
import com.hjq.bar.TitleBar
import unnamed.DarkModeManager
import unnamed.TitleBarOwner

/**
 * Fragment with a TitleBar: finds the TitleBar in its layout, listens to its clicks and, when
 * isStatusBarEnabled() is true, runs its own immersion status bar while resumed.
 */
abstract class TitleBarFragment<A : AppActivity> : AppFragment<A>(), TitleBarOwner {

    /**
     * Filled lazily by getTitleBar; cleared in onDestroyView so the next view gets its own lookup.
     */
    private var titleBar: TitleBar? = null

    /**
     * Built once by statusBarConfig and never cleared, so a recreated view reuses the same config.
     */
    private var immersionBar: ImmersionBar? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val titleBar = getTitleBar()
        titleBar?.setOnTitleBarListener(this)
        if (isStatusBarEnabled()) {
            statusBarConfig.init()
            if (titleBar != null) {
                ImmersionBar.setTitleBar(this, titleBar)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (isStatusBarEnabled()) {
            statusBarConfig.init()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        titleBar = null
    }

    /**
     * 是否在Fragment使用沉浸式
     */
    open fun isStatusBarEnabled(): Boolean = false

    /**
     * Dark status bar text unless dark mode is on.
     */
    open fun isStatusBarDarkFont(): Boolean = !DarkModeManager.isDarkModeEnabled(requireContext())

    open fun createStatusBarConfig(): ImmersionBar {
        return ImmersionBar.with(this)
            .statusBarDarkFont(isStatusBarDarkFont())
            .navigationBarColor(com.dornenex.theme.R.color.background_a_100)
            .autoDarkModeEnable(true, 0.2f)
    }

    /**
     * Created on first use and cached.
     */
    open val statusBarConfig: ImmersionBar
        get() {
            if (immersionBar == null) {
                immersionBar = createStatusBarConfig()
            }
            return immersionBar!!
        }

    override fun getTitleBar(): TitleBar? {
        if (titleBar == null) {
            // A null result leaves the cache empty, so the lookup runs again on the next call.
            titleBar = obtainTitleBar(view as ViewGroup?)
        }
        return titleBar
    }
}
