package com.dornenex.main.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.dornenex.mvpbase.ui.WebBrowserActivity

/**
 * H5 host of the diet pages (food search and selection, meal records, data trends) opened from the
 * Diet tab and the food-scale report.
 */
class FoodDataTrendH5Activity : WebBrowserActivity() {

    companion object {
        /** Page source marks set by the callers before start: opened from the home Diet tab / in food-select mode. */
        private var fromHome = false
        private var foodSelectMode = false

        fun setFromHome(fromHome: Boolean) {
            this.fromHome = fromHome
        }

        fun setFoodSelectMode(foodSelectMode: Boolean) {
            this.foodSelectMode = foodSelectMode
        }

        fun start(context: Context, url: String) {
            if (TextUtils.isEmpty(url)) {
                return
            }
            val intent = Intent(context, FoodDataTrendH5Activity::class.java)
            intent.putExtra("url", url)
            if (context !is Activity)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun onDestroy() {
        // The marks hold for one opening of the page.
        fromHome = false
        foodSelectMode = false
        super.onDestroy()
    }
}
