package com.dornenex.oem.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.oem.R
import com.dornenex.oem.adapter.BodyModelSequenceAdapter
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.bodyindex.BodyFatItemType
import com.yanzhenjie.recyclerview.SwipeRecyclerView

import unnamed.AppPreferences
import unnamed.BodyModelData
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener
import com.yanzhenjie.recyclerview.touch.OnItemMovementListener
import unnamed.getString
import unnamed.putValue

/**
 * Screen for choosing which body-data indices are shown and in what order. It keeps an added list
 * that can be reordered by dragging and an unadded list. Every add, remove or successful move
 * writes the full order back to preferences for the current user.
 */
class BodyDataIndexSequenceActivity : AppActivity() {

    companion object {
        /**
         * removeIndex refuses a removal while the added list holds this many items or fewer.
         */
        private const val MIN_ADDED_COUNT = 0
        private const val SPLIT_ITEM = ","
        private const val SPLIT_STATE = ":"

        /**
         * This is the catalogue of every selectable index. Its order is the fallback order for
         * types missing from storage. Each display name comes from languageKey, with defaultName
         * used when no translation exists.
         */
        private val ALL_INDEX_LIST = listOf(
            IndexConfig(indexType = BodyFatItemType.FAT.getType(), languageKey = "Bodyfat_name", defaultName = "体脂率"),
            IndexConfig(indexType = BodyFatItemType.MUSCLE.getType(), languageKey = "mus_name", defaultName = "肌肉量"),
            IndexConfig(indexType = BodyFatItemType.WATER.getType(), languageKey = "water_name", defaultName = "水分率"),
            IndexConfig(indexType = BodyFatItemType.PROTEIN.getType(), languageKey = "proteinPercentage_name", defaultName = "蛋白质率"),
            IndexConfig(indexType = BodyFatItemType.BMR.getType(), languageKey = "BMR_name", defaultName = "BMR"),
            IndexConfig(indexType = BodyFatItemType.BODY_FAT_KG.getType(), languageKey = "BodyFatKg_name", defaultName = "脂肪量"),
            IndexConfig(indexType = BodyFatItemType.NO_FAT_WEIGHT.getType(), languageKey = "BodyLBW_name", defaultName = "去脂体重"),
            IndexConfig(indexType = BodyFatItemType.SUB_FAT.getType(), languageKey = "BodySubcutaneousFat_name", defaultName = "皮下脂肪率"),
            IndexConfig(indexType = BodyFatItemType.BODY_SKELETAL.getType(), languageKey = "BodySkeletal_name", defaultName = "骨骼肌率"),
            IndexConfig(indexType = BodyFatItemType.MUSCLE_RATE.getType(), languageKey = "MusRate_name", defaultName = "肌肉率"),
            IndexConfig(indexType = BodyFatItemType.MUSCLE_CONTROL.getType(), languageKey = "MuscleControl_name", defaultName = "肌肉控制量"),
            IndexConfig(indexType = BodyFatItemType.FAT_CONTROL_KG.getType(), languageKey = "BodyControlLiang_name", defaultName = "脂肪控制量"),
            IndexConfig(indexType = BodyFatItemType.BONE.getType(), languageKey = "bone_name", defaultName = "骨量"),
            IndexConfig(indexType = BodyFatItemType.VFAL.getType(), languageKey = "visfat_name", defaultName = "内脏脂肪"),
            IndexConfig(indexType = BodyFatItemType.BODY_GRADE.getType(), languageKey = "BodyScore_name", defaultName = "健康评分"),
            IndexConfig(indexType = BodyFatItemType.BMI.getType(), languageKey = "BMI_name", defaultName = "BMI")
        )

        /**
         * These types start out as added only when storage yields no valid entry at all.
         */
        private val DEFAULT_ADDED_TYPES = listOf(
            BodyFatItemType.FAT.getType(),
            BodyFatItemType.MUSCLE.getType(),
            BodyFatItemType.WATER.getType(),
            BodyFatItemType.PROTEIN.getType()
        )

        data class IndexConfig(
            val indexType: Int,
            val languageKey: String,
            val defaultName: String
        )

        fun start(context: Context) {
            context.startActivity(Intent(context, BodyDataIndexSequenceActivity::class.java))
        }

        /**
         * The key includes the user id, so each account keeps its own order.
         */
        private fun storageKey(): String {
            return "BodyDataIndexSequence_${AppPreferences.uid}"
        }

        /**
         * The keys come out in stored order because loadSequenceMap returns a LinkedHashMap, so
         * callers get the added types in display order.
         */
        fun addedTypes(): List<Int> {
            return loadSequenceMap().filterValues { it }.keys.toList()
        }

        fun unAddedTypes(): List<Int> {
            return loadSequenceMap().filterValues { !it }.keys.toList()
        }

        fun isAdded(type: Int): Boolean {
            return loadSequenceMap()[type] == true
        }

        /**
         * This reverse lookup by display name is needed because list items carry only a name. It
         * returns -1 when no catalogue name matches, and the first catalogue entry wins if two
         * types translate to the same name.
         */
        private fun findTypeByName(name: String): Int {
            return ALL_INDEX_LIST.firstOrNull { nameForType(it.indexType) == name }?.indexType ?: -1
        }

        fun nameForType(type: Int): String {
            val config = ALL_INDEX_LIST.firstOrNull { it.indexType == type } ?: return ""
            return localizedOrDefault(config.languageKey, config.defaultName)
        }

        /**
         * After this, loadSequenceMap reads an empty value and falls back to DEFAULT_ADDED_TYPES.
         */
        fun clear() {
            AppPreferences.putValue(storageKey(), "")
        }

        // Stored as "type:flag,type:flag", flag "1" meaning added; unknown types are skipped
        fun loadSequenceMap(): LinkedHashMap<Int, Boolean> {
            val result = LinkedHashMap<Int, Boolean>()
            val validTypes = ALL_INDEX_LIST.map { it.indexType }
            val sequence = AppPreferences.getString(storageKey(), "")
            // An empty stored value skips parsing, so the map is built only from the catalogue
            // below.
            if (sequence.isNotEmpty()) {
                sequence.split(SPLIT_ITEM).forEach { token ->
                    val parts = token.split(SPLIT_STATE)
                    // Tokens that do not split into exactly two parts on the colon are ignored.
                    if (parts.size == 2) {
                        val type = parts[0].trim().toIntOrNull()
                        // Types outside the catalogue are dropped, and only the first entry for a
                        // type is kept. For example, with A a catalogue type, "A:1,A:0" yields A
                        // as added.
                        if (type != null && type in validTypes && result.containsKey(type).not()) {
                            // Any flag other than "1" after trimming counts as not added.
                            result[type] = parts[1].trim() == "1"
                        }
                    }
                }
            }
            // This is taken before the missing types are filled in, so defaults apply only when
            // nothing valid was stored. If even one valid entry exists, every missing type is
            // appended as unadded.
            val noSelected = result.isEmpty()
            ALL_INDEX_LIST.forEach { config ->
                if (result.containsKey(config.indexType).not()) {
                    // Missing types are appended in catalogue order after the stored ones.
                    result[config.indexType] = noSelected && DEFAULT_ADDED_TYPES.contains(config.indexType)
                }
            }
            return result
        }

        private fun localizedOrDefault(key: String, defaultValue: String): String {
            val value = AppPreferences.translate(key)
            // A translation that is empty or simply echoes the key is treated as absent.
            return if (value.isEmpty() || value == key) defaultValue else value
        }
    }

    private val rvAdded: SwipeRecyclerView? by lazy { findViewById(R.id.rvAdded) }
    private val rvUnAdded: SwipeRecyclerView? by lazy { findViewById(R.id.rvUnAdded) }
    private val tvSubTitle: TextView? by lazy { findViewById(R.id.tvSubTitle) }
    private val tvUnAdded: TextView? by lazy { findViewById(R.id.tvUnAdded) }

    private val mAddedAdapter: BodyModelSequenceAdapter by lazy {
        BodyModelSequenceAdapter(this)
    }

    private val mUnAddedAdapter: BodyModelSequenceAdapter by lazy {
        // Only the added list supports dragging, so drag is switched off for the unadded adapter.
        BodyModelSequenceAdapter(this).apply { dragEnable = false }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_body_data_index_sequence
    }

    override fun initData() {
        loadSequence()
    }

    override fun initView() {
        refreshText()
        initAddedRecyclerView()
        initUnAddedRecyclerView()
    }

    override fun setLanguage() {
        super.setLanguage()
        refreshText()
    }

    override fun applyColorScheme() {
        super.applyColorScheme()
        // The subtitle and the unadded header share TEXT_100 at 40 percent. Both adapters are then
        // rebound so their rows pick up the new scheme.
        val subColor = Color.parseColor(ColorSchemeE.TEXT_100.percent(40))
        tvSubTitle?.setTextColor(subColor)
        tvUnAdded?.setTextColor(subColor)
        mAddedAdapter.notifyDataSetChanged()
        mUnAddedAdapter.notifyDataSetChanged()
    }

    private fun refreshText() {
        setBigTitle(localizedOrDefault("SHEN_TI_SHU_JU", "身体数据"))
        tvSubTitle?.text = localizedOrDefault("TUO_DONG_KA_PIAN", "拖动卡片调整展示顺序")
        tvUnAdded?.text = localizedOrDefault("WEI_TIAN_JIA", "未添加")
    }

    private fun initAddedRecyclerView() {
        rvAdded?.apply {
            isNestedScrollingEnabled = false
            // Built-in long-press drag and swipe are off. A drag starts only through the adapter's
            // onDragStartListener.
            isLongPressDragEnabled = false
            isItemViewSwipeEnabled = false
            setOnItemMovementListener(object : OnItemMovementListener {
                override fun onSwipeFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                    // Zero swipe flags mean rows can never be swiped away.
                    return 0
                }

                override fun onDragFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                    // Vertical drag only, matching a single-column list.
                    return ItemTouchHelper.UP or ItemTouchHelper.DOWN
                }
            })
            setOnItemMoveListener(object : OnItemMoveListener {
                override fun onItemDismiss(viewHolder: RecyclerView.ViewHolder?) {
                }

                override fun onItemMove(
                    srcHolder: RecyclerView.ViewHolder,
                    targetHolder: RecyclerView.ViewHolder
                ): Boolean {
                    // The order is persisted only when the adapter reports that the move actually
                    // happened.
                    return mAddedAdapter.swipeMove(srcHolder, targetHolder).also { moved ->
                        if (moved) saveSequence()
                    }
                }
            })
        }
        // In the added list, the left icon moves the item to the unadded list.
        mAddedAdapter.onLeftIconClickListener = { position, item -> removeIndex(position, item) }
        mAddedAdapter.onDragStartListener = { viewHolder -> rvAdded?.startDrag(viewHolder) }
        rvAdded?.adapter = mAddedAdapter
    }

    private fun initUnAddedRecyclerView() {
        rvUnAdded?.apply {
            isNestedScrollingEnabled = false
            isLongPressDragEnabled = false
            isItemViewSwipeEnabled = false
        }
        // In the unadded list, the same icon moves the item into the added list.
        mUnAddedAdapter.onLeftIconClickListener = { position, item -> addIndex(position, item) }
        rvUnAdded?.adapter = mUnAddedAdapter
    }

    private fun loadSequence() {
        val added = mutableListOf<BodyModelData>()
        val unAdded = mutableListOf<BodyModelData>()
        // The map is iterated in its stored order, so both lists open in the saved order.
        loadSequenceMap().forEach { (type, isAdded) ->
            val data = BodyModelData(nameForType(type), isAdded)
            if (isAdded) {
                added.add(data)
            } else {
                unAdded.add(data)
            }
        }
        mAddedAdapter.setData(added)
        mUnAddedAdapter.setData(unAdded)
        refreshUnAddedVisible()
    }

    private fun removeIndex(position: Int, item: BodyModelData) {
        // A position outside the current list is ignored.
        if (position < 0 || position >= mAddedAdapter.count) return
        if (mAddedAdapter.count <= MIN_ADDED_COUNT) return
        mAddedAdapter.removeItem(position)
        // The item is appended to the end of the unadded list, rebuilt with a false flag.
        mUnAddedAdapter.addItem(BodyModelData(item.bodyName, false))
        refreshUnAddedVisible()
        saveSequence()
    }

    private fun addIndex(position: Int, item: BodyModelData) {
        if (position < 0 || position >= mUnAddedAdapter.count) return
        mUnAddedAdapter.removeItem(position)
        // The item is appended to the end of the added list, rebuilt with a true flag.
        mAddedAdapter.addItem(BodyModelData(item.bodyName, true))
        refreshUnAddedVisible()
        saveSequence()
    }

    private fun refreshUnAddedVisible() {
        // The header and the list are hidden together once nothing is left to add.
        val isEmpty = mUnAddedAdapter.count == 0
        tvUnAdded?.visibility = if (isEmpty) View.GONE else View.VISIBLE
        rvUnAdded?.visibility = if (isEmpty) View.GONE else View.VISIBLE
    }

    /**
     * Added items are written first and unadded items after, each in list order, so
     * loadSequenceMap rebuilds both lists in the same order. For example, added [A, B] and unadded
     * [C] are stored as "A:1,B:1,C:0", using their type numbers.
     */
    private fun saveSequence() {
        val builder = StringBuilder()
        mAddedAdapter.getData().forEach { item ->
            appendIndex(builder, findTypeByName(item.bodyName), true)
        }
        mUnAddedAdapter.getData().forEach { item ->
            appendIndex(builder, findTypeByName(item.bodyName), false)
        }
        AppPreferences.putValue(storageKey(), builder.toString())
    }

    private fun appendIndex(builder: StringBuilder, indexType: Int, isAdded: Boolean) {
        // Items whose name maps to no type (-1) are left out of the stored string.
        if (indexType < 0) return
        // The separator goes only between entries, so the string never starts with a comma.
        if (builder.isNotEmpty()) {
            builder.append(SPLIT_ITEM)
        }
        builder.append(indexType)
            .append(SPLIT_STATE)
            .append(if (isAdded) "1" else "0")
    }
}
