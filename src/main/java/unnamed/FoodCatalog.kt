/*
 * Holds a fixed, two-level food image catalog: named categories, each holding image entries that
 * pair a numeric index with an asset image name. The helpers flatten or filter that one list to
 * convert between index, image name and asset URL in either direction. Lookups scan the list in
 * declaration order on every call, so the order of entries decides which match wins. No state
 * changes after initialization.
 */
package unnamed

/**
 * 仅提供食物图片目录元数据。
 * 图片素材保存在 assets 中（例如 assets/device_food_70.png）。
 */
object FoodCatalog {
    @JvmField
    val categories: List<Map<String, Any>> = listOf(
        mapOf(
            "title" to "TAN_SHUI",
            "imgs" to listOf(
                mapOf("index" to 0, "imgName" to "device_food_00"),
                mapOf("index" to 1, "imgName" to "device_food_01"),
                mapOf("index" to 48, "imgName" to "device_food_02"),
                mapOf("index" to 2, "imgName" to "device_food_03"),
                mapOf("index" to 3, "imgName" to "device_food_04"),
                mapOf("index" to 4, "imgName" to "device_food_05"),
                mapOf("index" to 5, "imgName" to "device_food_06"),
                mapOf("index" to 49, "imgName" to "device_food_07"),
            )
        ),
        mapOf(
            "title" to "DAN_BAI_ZHI",
            "imgs" to listOf(
                mapOf("index" to 6, "imgName" to "device_food_10"),
                mapOf("index" to 40, "imgName" to "device_food_11"),
                mapOf("index" to 41, "imgName" to "device_food_12"),
                mapOf("index" to 42, "imgName" to "device_food_13"),
                mapOf("index" to 43, "imgName" to "device_food_14"),
                mapOf("index" to 45, "imgName" to "device_food_15"),
                mapOf("index" to 44, "imgName" to "device_food_16"),
                mapOf("index" to 7, "imgName" to "device_food_17"),
                mapOf("index" to 8, "imgName" to "device_food_18"),
                mapOf("index" to 9, "imgName" to "device_food_19"),
            )
        ),
        mapOf(
            "title" to "SHU_CAI",
            "imgs" to listOf(
                mapOf("index" to 10, "imgName" to "device_food_20"),
                mapOf("index" to 11, "imgName" to "device_food_21"),
                mapOf("index" to 12, "imgName" to "device_food_22"),
                mapOf("index" to 13, "imgName" to "device_food_23"),
                mapOf("index" to 14, "imgName" to "device_food_24"),
                mapOf("index" to 15, "imgName" to "device_food_25"),
                mapOf("index" to 16, "imgName" to "device_food_26"),
                mapOf("index" to 39, "imgName" to "device_food_21"),
                mapOf("index" to 17, "imgName" to "device_food_27"),
            )
        ),
        mapOf(
            "title" to "SHUI_GUO",
            "imgs" to listOf(
                mapOf("index" to 18, "imgName" to "device_food_30"),
                mapOf("index" to 19, "imgName" to "device_food_31"),
                mapOf("index" to 20, "imgName" to "device_food_32"),
                mapOf("index" to 21, "imgName" to "device_food_33"),
                mapOf("index" to 22, "imgName" to "device_food_34"),
                mapOf("index" to 23, "imgName" to "device_food_35"),
            )
        ),
        mapOf(
            "title" to "RU_ZHI_PIN",
            "imgs" to listOf(
                mapOf("index" to 24, "imgName" to "device_food_40"),
                mapOf("index" to 25, "imgName" to "device_food_41"),
                mapOf("index" to 26, "imgName" to "device_food_42"),
                mapOf("index" to 27, "imgName" to "device_food_43"),
            )
        ),
        mapOf(
            "title" to "JIAN_GUO_YU_ZHONG_ZI",
            "imgs" to listOf(
                mapOf("index" to 28, "imgName" to "device_food_50"),
                mapOf("index" to 29, "imgName" to "device_food_51"),
                mapOf("index" to 30, "imgName" to "device_food_52"),
                mapOf("index" to 31, "imgName" to "device_food_53"),
            )
        ),
        mapOf(
            "title" to "YOU_ZHI_YU_ZHI_FANG",
            "imgs" to listOf(
                mapOf("index" to 32, "imgName" to "device_food_60"),
                mapOf("index" to 33, "imgName" to "device_food_61"),
                mapOf("index" to 34, "imgName" to "device_food_62"),
            )
        ),
        mapOf(
            "title" to "QI_TA_CHANG_JIAN",
            "imgs" to listOf(
                mapOf("index" to 35, "imgName" to "device_food_70"),
                mapOf("index" to 36, "imgName" to "device_food_71"),
                mapOf("index" to 37, "imgName" to "device_food_72"),
                mapOf("index" to 38, "imgName" to "device_food_73"),
                mapOf("index" to 46, "imgName" to "device_food_74"),
                mapOf("index" to 47, "imgName" to "device_food_75"),
            )
        ),
        mapOf(
            "title" to "QUE_SHENG_TU",
            "imgs" to listOf(
                mapOf("index" to 255, "imgName" to "device_food_unknown"),
            )
        ),
    )

    fun assetPath(imageName: String): String = "file:///android_asset/${imageName}.png"

    /**
     * Categories whose title is missing or not a String are skipped rather than failing.
     */
    fun categoryTitles(): List<String> = categories.mapNotNull { it["title"] as? String }

    /**
     * Builds a new flattened list on each call, keeping category order and then entry order; a
     * category without a valid "imgs" list contributes nothing.
     */
    @Suppress("UNCHECKED_CAST")
    fun allImages(): List<Map<String, Any>> =
        categories.flatMap { (it["imgs"] as? List<Map<String, Any>>) ?: emptyList() }

    /**
     * Matches the title exactly and uses only the first matching category; an unknown title yields
     * an empty list.
     */
    @Suppress("UNCHECKED_CAST")
    fun imagesForTitle(title: String): List<Map<String, Any>> =
        categories.firstOrNull { it["title"] == title }
            ?.let { it["imgs"] as? List<Map<String, Any>> } ?: emptyList()

    /**
     * Returns the first entry with that index. Any unmatched index, such as 100, falls back to
     * "device_food_unknown", the same name that index 255 maps to.
     */
    fun imageNameForIndex(index: Int): String =
        allImages().firstOrNull { (it["index"] as? Int) == index }
            ?.let { it["imgName"] as? String } ?: "device_food_unknown"

    /**
     * Because the scan takes the first match, a name listed twice resolves to its earlier index;
     * "device_food_21" gives 11, never 39.
     */
    fun indexOfImage(imageName: String): Int {
        val img = allImages().firstOrNull { (it["imgName"] as? String) == imageName }
        // Returns -1 both when no entry has the name and when the matched entry's index is not an
        // Int.
        if (img != null) return (img["index"] as? Int) ?: -1
        return -1
    }

    /**
     * Returns the same list object as categories, not a copy.
     */
    fun allCategories(): List<Map<String, Any>> = categories
}
