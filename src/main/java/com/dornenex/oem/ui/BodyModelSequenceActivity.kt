/*
 * Lets the user choose which of four body-data modules are shown, and in what order. The choice is
 * saved per user id in AppPreferences as a comma-separated list of key:flag entries.
 * loadModuleStates parses that string in saved order, drops unknown keys and fills in missing ones
 * as enabled. loadSequence splits the result into a draggable "added" list and a fixed "unAdded"
 * list, with localized names. Tapping a row's left icon moves it between the lists, and dragging
 * reorders the added list; both call saveSequence. saveSequence maps each shown name back to its
 * key and rewrites the whole string. The companion's isModuleEnabled and getEnabledModuleKeys read
 * the same saved state without needing an activity instance.
 */
package com.dornenex.oem.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.oem.R
import com.dornenex.oem.adapter.BodyModelSequenceAdapter
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.toolsutils.log.LogUtils
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import unnamed.AppPreferences
import unnamed.BodyModelData
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener
import unnamed.getString
import unnamed.putValue

class BodyModelSequenceActivity : AppActivity() {

    companion object {
        /**
         * A saved value looks like "TI_ZHONG:1,Body_Composition:0", where 1 marks an added module
         * and 0 an unadded one.
         */
        private const val SPLIT_ITEM = ","
        private const val SPLIT_STATE = ":"

        /**
         * These keys are the known modules, their default order, the persisted ids and the
         * translation keys for their names.
         */
        private val MODULE_LANGUAGE_KEYS = listOf(
            "TI_ZHONG",
            "Body_Composition",
            "SHEN_TI_SHU_JU",
            "JIAN_KANG_GONG_JU"
        )

        private fun getPrefKey(): String {
            // Including the uid gives each signed-in user a separate saved sequence.
            return "BodyModelSequence_${AppPreferences.instance.getUid()}"
        }

        fun isModuleEnabled(moduleKey: String): Boolean {
            // Keys outside MODULE_LANGUAGE_KEYS are never in the map, so they give false; listed
            // keys with no saved entry give true.
            return loadModuleStates()[moduleKey] == true
        }

        fun getEnabledModuleKeys(): List<String> {
            return loadModuleStates().filterValues { it }.keys.toList()
        }

        fun launch(context: Context) {
            val intent = Intent(context, BodyModelSequenceActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * For example, "Body_Composition:0,TI_ZHONG:1,TI_ZHONG:0,foo:1" yields
         * Body_Composition=false and TI_ZHONG=true, because the first entry wins and foo is
         * dropped. SHEN_TI_SHU_JU and JIAN_KANG_GONG_JU are then appended as true. The
         * LinkedHashMap keeps this order for display.
         */
        fun loadModuleStates(): LinkedHashMap<String, Boolean> {
            val result = LinkedHashMap<String, Boolean>()
            val saved = AppPreferences.instance.getString(getPrefKey(), "")
            if (saved.isNotEmpty()) {
                saved.split(SPLIT_ITEM).forEach { item ->
                    val parts = item.split(SPLIT_STATE)
                    // Entries without exactly one colon are skipped, such as an empty piece from a
                    // stray comma or "a:b:c".
                    if (parts.size == 2) {
                        val moduleKey = parts[0].trim()
                        if (moduleKey in MODULE_LANGUAGE_KEYS && !result.containsKey(moduleKey)) {
                            // After trimming, any flag other than "1" counts as not added.
                            result[moduleKey] = parts[1].trim() == "1"
                        }
                    }
                }
            }
            // Every module is present even with empty or partial saved data, and modules missing
            // from the string go last as enabled.
            MODULE_LANGUAGE_KEYS.forEach { moduleKey ->
                if (!result.containsKey(moduleKey)) {
                    result[moduleKey] = true
                }
            }
            return result
        }

        private fun findModuleKey(m_Translate: String?): String {
            // Reverses localize by comparing display names. It returns an empty string when no
            // key's current name matches, and if two keys share a name, the first listed one wins.
            return MODULE_LANGUAGE_KEYS.firstOrNull { localize(it, it) == m_Translate }.orEmpty()
        }

        private fun localize(key: String, fallback: String): String {
            val value = AppPreferences.instance.translate(key)
            // An empty translation, or one equal to the key itself, counts as missing. For
            // example, if translate("WEI_TIAN_JIA") returns "WEI_TIAN_JIA", the label shows "未添加".
            return if (value.isNotEmpty() && value != key) value else fallback
        }
    }

    private val rvAdded: SwipeRecyclerView? by lazy { findViewById(R.id.rvAdded) }
    private val rvUnAdded: SwipeRecyclerView? by lazy { findViewById(R.id.rvUnAdded) }
    private val tvSubTitle: ShapeButton? by lazy { findViewById(R.id.tvSubTitle) }
    private val tvUnAdded: ShapeButton? by lazy { findViewById(R.id.tvUnAdded) }

    private val mAddedAdapter: BodyModelSequenceAdapter by lazy {
        BodyModelSequenceAdapter(this)
    }

    /**
     * The unAdded list cannot be reordered, because dragging is off in its adapter and its
     * RecyclerView gets no move listener.
     */
    private val mUnAddedAdapter: BodyModelSequenceAdapter by lazy {
        BodyModelSequenceAdapter(this).apply {
            dragEnable = false
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_body_model_sequence

    override fun initView() {
        refreshText()
        initAddedRecyclerView()
        initUnAddedRecyclerView()
    }

    override fun initData() {
        loadSequence()
    }

    override fun setLanguage() {
        super.setLanguage()
        refreshText()
        // Rows are rebuilt from the saved sequence so their names follow the new language.
        loadSequence()
    }

    override fun applyColorScheme() {
        super.applyColorScheme()

        // Both labels use the scheme's TEXT_100 colour at percent(40), and both adapters are
        // redrawn after the scheme changes.
        val grayTextColor = Color.parseColor(ColorSchemeE.TEXT_100.percent(40))
        tvUnAdded?.setTextColor(grayTextColor)
        tvSubTitle?.setTextColor(grayTextColor)
        mAddedAdapter.notifyDataSetChanged()
        mUnAddedAdapter.notifyDataSetChanged()

        // Both buttons get the same shape: a BUTTON_BG_INVERT_6 fill, a BRAND_100 stroke and a
        // BRAND_100 percent(10) pressed fill. intoBackground applies the built drawable.
        tvUnAdded?.let { button ->
            button.shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BUTTON_BG_INVERT_6.percent(0)))
            button.shapeDrawableBuilder.setStrokeColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
            button.shapeDrawableBuilder.setSolidPressedColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            button.shapeDrawableBuilder.intoBackground()
        }
        tvSubTitle?.let { button ->
            button.shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BUTTON_BG_INVERT_6.percent(0)))
            button.shapeDrawableBuilder.setStrokeColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
            button.shapeDrawableBuilder.setSolidPressedColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            button.shapeDrawableBuilder.intoBackground()
        }
    }

    private fun refreshText() {
        setBigTitle(
            localize(
                "Module_sequence",
                "模块序列"
            )
        )
        tvSubTitle?.setText(
            localize(
                "TUO_DONG_KA_PIAN",
                "拖动卡片调整展示顺序"
            )
        )
        tvUnAdded?.setText(
            localize(
                "WEI_TIAN_JIA",
                "未添加"
            )
        )
    }

    private fun initAddedRecyclerView() {
        rvAdded?.apply {
            setNestedScrollingEnabled(false)
            // Long-press drag and swipe are off, so a drag starts only when the adapter calls
            // onDragStartListener.
            setLongPressDragEnabled(false)
            setItemViewSwipeEnabled(false)
            // This restricts drags to up and down and returns no swipe directions.
            setOnItemMovementListener(BodyModelSequenceMoveCallback())
            setOnItemMoveListener(object : OnItemMoveListener {
                override fun onItemDismiss(viewHolder: RecyclerView.ViewHolder?) = Unit

                override fun onItemMove(
                    srcHolder: RecyclerView.ViewHolder,
                    targetHolder: RecyclerView.ViewHolder
                ): Boolean {
                    // Saving happens only when the adapter reports an actual swap, so each step of
                    // a drag rewrites the preference.
                    val moved = mAddedAdapter.swipeMove(srcHolder, targetHolder)
                    if (moved) saveSequence()
                    return moved
                }
            })
        }
        mAddedAdapter.onLeftIconClickListener = { position, item -> removeModule(position, item) }
        // The adapter hands over a row's holder to begin a drag inside rvAdded.
        mAddedAdapter.onDragStartListener = { viewHolder -> rvAdded?.startDrag(viewHolder) }
        rvAdded?.setAdapter(mAddedAdapter)
    }

    private fun initUnAddedRecyclerView() {
        rvUnAdded?.apply {
            setNestedScrollingEnabled(false)
            setLongPressDragEnabled(false)
            setItemViewSwipeEnabled(false)
        }
        mUnAddedAdapter.onLeftIconClickListener = { position, item -> addModule(position, item) }
        rvUnAdded?.setAdapter(mUnAddedAdapter)
    }

    private fun loadSequence() {
        val added = ArrayList<BodyModelData>()
        val unAdded = ArrayList<BodyModelData>()

        // Map order keeps the saved order within each list. Rows hold only the localized name, not
        // the key, which is why saveSequence has to map names back through findModuleKey.
        loadModuleStates().forEach { (moduleKey, selected) ->
            val item = BodyModelData(
                localize(moduleKey, moduleKey),
                selected
            )
            if (selected) added.add(item) else unAdded.add(item)
        }
        mAddedAdapter.setData(added)
        mUnAddedAdapter.setData(unAdded)
        refreshUnAddedVisible()
    }

    private fun refreshUnAddedVisible() {
        val empty = mUnAddedAdapter.count == 0
        // The "未添加" header always stays visible, and only its list hides when nothing is left
        // unadded.
        tvUnAdded?.visibility = View.VISIBLE
        rvUnAdded?.visibility = if (empty) View.GONE else View.VISIBLE
    }

    private fun addModule(position: Int, item: BodyModelData) {
        // Out-of-range positions are ignored, so removeItem is only called with a valid index.
        if (position < 0 || position >= mUnAddedAdapter.count) return
        mUnAddedAdapter.removeItem(position)
        // A fresh copy marked selected goes to the end of the added list, and the save records
        // that new order.
        mAddedAdapter.addItem(BodyModelData(item.bodyName, true))
        refreshUnAddedVisible()
        saveSequence()
    }

    private fun removeModule(position: Int, item: BodyModelData) {
        if (position < 0 || position >= mAddedAdapter.count) return
        mAddedAdapter.removeItem(position)
        // A removed module goes to the end of the unAdded list with selected set to false.
        mUnAddedAdapter.addItem(BodyModelData(item.bodyName, false))
        refreshUnAddedVisible()
        saveSequence()
    }

    private fun saveSequence() {
        val result = StringBuilder()
        // Added rows are written first, then unadded rows. For example, added [TI_ZHONG,
        // SHEN_TI_SHU_JU] and unAdded [Body_Composition, JIAN_KANG_GONG_JU] save as
        // "TI_ZHONG:1,SHEN_TI_SHU_JU:1,Body_Composition:0,JIAN_KANG_GONG_JU:0".
        mAddedAdapter.data.forEach { item ->
            appendModule(
                result,
                findModuleKey(item.bodyName),
                true
            )
        }
        mUnAddedAdapter.data.forEach { item ->
            appendModule(
                result,
                findModuleKey(item.bodyName),
                false
            )
        }
        val value = result.toString()
        AppPreferences.instance.putValue(getPrefKey(), value)
        LogUtils.instance.logWithAppTag("BodyModelSequence 保存：$value")
    }

    private fun appendModule(result: StringBuilder, moduleKey: String, selected: Boolean) {
        // Rows whose name matched no key are left out, and the comma goes only between entries,
        // never before the first.
        if (moduleKey.isEmpty()) return
        if (result.isNotEmpty()) result.append(SPLIT_ITEM)
        result.append(moduleKey)
            .append(SPLIT_STATE)
            .append(if (selected) "1" else "0")
    }
}
