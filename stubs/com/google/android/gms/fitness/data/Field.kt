// Stand-in for Google Fit's Field (com.google.android.gms:play-services-fitness), which no registry here serves.
package com.google.android.gms.fitness.data

/** One named value of a data point; FORMAT_* says how its Value holds it. */
class Field private constructor(val name: String, val format: Int) {
    override fun toString(): String = name

    companion object {
        const val FORMAT_INT32 = 1
        const val FORMAT_FLOAT = 2
        const val FORMAT_STRING = 3
        const val FORMAT_MAP = 4

        /**
         * This stub defines only these seven fields, while the Google Fit Field class defines many
         * more, such as FIELD_STEPS, which does not exist here.
         */
        @JvmField val FIELD_WEIGHT = Field("weight", FORMAT_FLOAT)
        @JvmField val FIELD_PERCENTAGE = Field("percentage", FORMAT_FLOAT)
        @JvmField val FIELD_BPM = Field("bpm", FORMAT_FLOAT)
        @JvmField val FIELD_CALORIES = Field("calories", FORMAT_FLOAT)
        @JvmField val FIELD_NUTRIENTS = Field("nutrients", FORMAT_MAP)
        @JvmField val FIELD_FOOD_ITEM = Field("food_item", FORMAT_STRING)
        @JvmField val FIELD_MEAL_TYPE = Field("meal_type", FORMAT_INT32)

        const val NUTRIENT_CALORIES = "calories"
        const val NUTRIENT_PROTEIN = "protein"
        const val NUTRIENT_TOTAL_FAT = "fat.total"
        const val NUTRIENT_SATURATED_FAT = "fat.saturated"
        const val NUTRIENT_TRANS_FAT = "fat.trans"
        const val NUTRIENT_UNSATURATED_FAT = "fat.unsaturated"
        const val NUTRIENT_TOTAL_CARBS = "carbs.total"
        const val NUTRIENT_DIETARY_FIBER = "dietary_fiber"
        const val NUTRIENT_SUGAR = "sugar"
        const val NUTRIENT_CHOLESTEROL = "cholesterol"
        const val NUTRIENT_SODIUM = "sodium"
        const val NUTRIENT_POTASSIUM = "potassium"
        const val NUTRIENT_CALCIUM = "calcium"
        const val NUTRIENT_IRON = "iron"
        const val NUTRIENT_VITAMIN_A = "vitamin_a"
        const val NUTRIENT_VITAMIN_C = "vitamin_c"
    }
}
