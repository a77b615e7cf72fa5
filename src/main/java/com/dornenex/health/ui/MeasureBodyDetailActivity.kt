/*
 * Shows a detail screen with a scrolling tab strip above a swipeable pager, one tab and one page
 * per body-fat index item in the shared companion list. Callers must fill
 * currentBodyFatItemListData before calling start, since the list is read only when initView
 * builds the tabs and pages. initData then selects the position passed to start. Tapping a tab
 * moves the pager, and changing the page moves the tab highlight, so the two stay in step.
 */
package com.dornenex.health.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.dornenex.bodyindex.BodyFatItemVo
import com.dornenex.health.R
import com.dornenex.health.adapter.TabAdapter
import com.dornenex.health.ui.expand.setScaleFadePageTransformer
import com.dornenex.health.ui.fragment.MeasureBodyDetailFragment
import com.dornenex.layout.widget.view.NestedViewPager
import com.dornenex.mvpbase.adapter.FragmentStatePagerCommAdapter
import com.dornenex.mvpbase.ui.AppFragment
import com.dornenex.mvpbase.ui.BaseActivityWithPresenter
import com.dornenex.toolsutils.ColorSchemeE
import unnamed.AppPreferences
import unnamed.BodyDetailView
import unnamed.MeasureBodyDetailPresenter

class MeasureBodyDetailActivity :
    BaseActivityWithPresenter<MeasureBodyDetailPresenter, BodyDetailView>(), BodyDetailView,
    TabAdapter.OnTabListener, ViewPager.OnPageChangeListener {

    private val tabAdapter by lazy { TabAdapter(context) }

    override fun getLayoutId(): Int = R.layout.activity_measure_body_details_layout
    override fun getCreatePresenter(): () -> MeasureBodyDetailPresenter = {
        MeasureBodyDetailPresenter(this)
    }

    private val mRootLinearLayoutCompat by lazy {
        findViewById<LinearLayoutCompat>(R.id.mRootLinearLayoutCompat)
    }
    private val mBodyDataTabRV by lazy {
        findViewById<RecyclerView>(R.id.mBodyDataTabRV)
    }
    val mBodyDataDetailsViewPager by lazy {
        findViewById<NestedViewPager>(R.id.mBodyDataDetailsViewPager)
    }

    companion object {
        private const val positionKey = "positionKey"
        /**
         * Static list shared by every instance of this screen. Adding or removing items after
         * initView does not add or remove tabs or pages.
         */
        private val mCurrentBodyFatItemListData: ArrayList<BodyFatItemVo> = ArrayList()

        val currentBodyFatItemListData: ArrayList<BodyFatItemVo>
            get() = mCurrentBodyFatItemListData

        /**
         * 跳转到测量身体数据页面
         *position 是 应该显示的位置。
         */
        fun start(context: Context, position: Int) {
            val intent = Intent(context, MeasureBodyDetailActivity::class.java)
            intent.putExtra(positionKey, position)
            // A non-Activity context, such as the application, has no task to launch into, so
            // NEW_TASK is needed for startActivity to succeed.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun initView() {

        setTitle(AppPreferences.instance.translate("SHU_JU_XIANG_QING"))
        mBodyDataTabRV?.adapter = tabAdapter
        pagerAdapter = FragmentStatePagerCommAdapter(this)
        // Tabs and fragments are added in the same loop, so tab i and page i show the same item;
        // for example, three items give tabs 0–2 matching pages 0–2.
        mCurrentBodyFatItemListData.forEach {
            tabAdapter?.addItem(AppPreferences.instance.translate(it.indexName ))
            pagerAdapter?.addFragment(MeasureBodyDetailFragment.newInstance(it))
        }
        mBodyDataDetailsViewPager?.adapter = pagerAdapter
        pagerAdapter?.isLazyMode = false
        mBodyDataDetailsViewPager?.addOnPageChangeListener(this)


        setScaleFadePageTransformer()

    }

    override fun initData() {
        tabAdapter?.setOnTabListener(this)
        // This is the position stored as an extra by start; tab, strip scroll and pager are all
        // set to it.
        val position = getInt(positionKey)
        tabAdapter?.selectedPosition = position
        mBodyDataTabRV?.scrollToPosition(position)
        mBodyDataDetailsViewPager?.currentItem = position
    }

    override fun onTabSelected(childView: RecyclerView?, position: Int): Boolean {
        // Changing the pager page also fires onPageSelected, which updates the tab highlight.
        mBodyDataDetailsViewPager?.currentItem = position
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the listener so the tab adapter no longer calls back into this destroyed
        // activity.
        tabAdapter?.setOnTabListener(null)
    }

    private var pagerAdapter: FragmentStatePagerCommAdapter<AppFragment<*>>? = null

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
        // Refresh the next page while it is being scrolled into view
        if (position <= pagerAdapter?.count!! - 2) {
            (pagerAdapter?.getItem(position + 1) as MeasureBodyDetailFragment).onResume()
        }
    }

    override fun onPageSelected(position: Int) {
        // Keeps the tab strip in step after a swipe and scrolls it so the selected tab stays
        // visible.
        tabAdapter?.selectedPosition = position
        mBodyDataTabRV?.scrollToPosition(position)
        mBodyDataDetailsViewPager?.currentItem = position
    }

    override fun applyColorScheme() {
        // The scheme supplies the background colour as a string, which is parsed before use.
        mRootLinearLayoutCompat?.setBackgroundColor(Color.parseColor(ColorSchemeE.BACKGROUND_B_100.color))
        tabAdapter?.applyColorScheme()
    }

}
