/*
 * Lets the user pick a food icon and returns the chosen image name to the calling activity. The
 * caller sets the shared foodName, which becomes the big title, and then calls start() for a
 * result. The adapter lists FoodCatalog.categories, and a click sends back
 * EXTRA_SELECTED_ICON_NAME with RESULT_OK and closes the screen. Leaving with back gives the
 * caller Android's default RESULT_CANCELED with no extra.
 */
package com.dornenex.device.ui.common

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dornenex.device.adapter.FoodIconSelectionAdapter
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.device.R

import unnamed.AppPreferences
import unnamed.FoodCatalog

class FoodIconSelectionActivity(): AppActivity()  {


    companion object {
        /**
         * start() does not use this value; the caller must pass it as requestCode and match it in
         * its own result handling.
         */
        const val REQUEST_CODE = 1002
        const val EXTRA_SELECTED_ICON_NAME = "result_image_name"
        /**
         * Static and shared by every launch, so it keeps the last name set until it is changed.
         */
        var foodName: String = ""

        /**
         * The parameter must be an Activity because startActivityForResult is an Activity method.
         */
        fun start(context: Activity, requestCode: Int) {
            val intent = Intent(context, FoodIconSelectionActivity::class.java)
            context.startActivityForResult(intent, requestCode)
        }
    }

    private val mFoodIconRV: RecyclerView? by lazy { findViewById<RecyclerView>(R.id.mFoodIconRV) }
    private val mFoodIconSelectHintTV: TextView? by lazy { findViewById<TextView>(R.id.mFoodIconSelectHintTV) }
    private val mAdapter: FoodIconSelectionAdapter by lazy {
        FoodIconSelectionAdapter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_food_icon_selection_layout
    }

    override fun applyColorScheme() {
        super.applyColorScheme()
        mFoodIconSelectHintTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
    }

    override fun initData() {
        val instance = FoodCatalog
        mAdapter.setData(instance.categories)
    }

    override fun initView() {
        setBigTitle(foodName)
        mFoodIconSelectHintTV?.text = AppPreferences.instance.translate("SHE_BEI_ZHAN_SHI_TU_PIAN")
        mFoodIconRV?.layoutManager = LinearLayoutManager(this)
        mFoodIconRV?.adapter = mAdapter
        // imageName becomes the result extra. finish() then closes the screen, so only the first
        // click takes effect.
        mAdapter.setOnItemClickListener { _, imageName ->
            // 当 item 被点击时，返回选中的图片名称
            val resultIntent = Intent()
            resultIntent.putExtra(EXTRA_SELECTED_ICON_NAME, imageName)
            setResult(Activity.RESULT_OK, resultIntent)
            finish()
        }
    }

}
