package com.dornenex.mvpbase.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import unnamed.BundleReader
import unnamed.ClickBinder
import unnamed.HandlerHost
import unnamed.KeyboardHost

/**
 * Fragment基类: inflates getLayoutId(), calls initView() once the view exists and initData() on
 * the first resume after that, and forwards key events from its BaseActivity.
 */
abstract class BaseFragment<A : BaseActivity> : Fragment(), ClickBinder, HandlerHost, BundleReader,
    KeyboardHost {

    /**
     * The activity this fragment is attached to; null before onAttach and after onDetach.
     */
    var attachActivity: A? = null
        private set

    private var rootView: View? = null

    /**
     * Whether initData already ran for the current view.
     */
    private var isLoading = false

    abstract fun getLayoutId(): Int
    abstract fun initView()
    abstract fun initData()

    @Suppress("UNCHECKED_CAST")
    override fun onAttach(context: Context) {
        super.onAttach(context)
        attachActivity = requireActivity() as A
    }

    override fun onDetach() {
        super.onDetach()
        attachActivity = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        isLoading = false
        // A layoutId of 0 or less gives no view.
        if (getLayoutId() <= 0) {
            return null
        }
        rootView = inflater.inflate(getLayoutId(), container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onResume() {
        super.onResume()
        if (!isLoading) {
            isLoading = true
            initData()
        }
        // Like AppActivity, language and colours are applied again on every resume.
        setLanguage()
        applyColorScheme()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isLoading = false
        rootView = null
    }

    override fun onDestroy() {
        super.onDestroy()
        removeCallbacks()
    }

    open fun setLanguage() {}

    open fun applyColorScheme() {}

    @Suppress("UNCHECKED_CAST")
    override fun <V : View?> findViewById(id: Int): V {
        return rootView?.findViewById<View>(id) as V
    }

    override fun getBundle(): Bundle? = arguments

    fun startActivity(clazz: Class<out Activity>) {
        startActivity(Intent(context, clazz))
    }

    fun startActivityForResult(clazz: Class<out Activity>, callback: BaseActivity.ActivityResultCallback?) {
        attachActivity?.startActivityForResult(clazz, callback)
    }

    fun startActivityForResult(intent: Intent, callback: BaseActivity.ActivityResultCallback?) {
        attachActivity?.startActivityForResult(intent, null, callback)
    }

    /**
     * 销毁当前 Fragment 所在的 Activity
     */
    fun finish() {
        attachActivity?.let {
            if (!it.isFinishing && !it.isDestroyed) it.finish()
        }
    }

    /**
     * Key events from the activity: resumed child BaseFragments get them first; the rest is left
     * to the activity.
     */
    open fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        for (fragment in childFragmentManager.fragments) {
            if (fragment is BaseFragment<*> && fragment.lifecycle.currentState == Lifecycle.State.RESUMED &&
                fragment.dispatchKeyEvent(event)
            ) {
                return true
            }
        }
        return false
    }
}
