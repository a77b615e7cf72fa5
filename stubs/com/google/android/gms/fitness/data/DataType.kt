// Stand-in for Google Fit's DataType (com.google.android.gms:play-services-fitness), which no registry here serves.
package com.google.android.gms.fitness.data

/** A kind of fitness data with the fields its data points carry. */
class DataType private constructor(val name: String, vararg fields: Field) {
    val fields: List<Field> = fields.toList()

    override fun toString(): String = name

    companion object {
        @JvmField val TYPE_WEIGHT = DataType("com.google.weight", Field.FIELD_WEIGHT)
        @JvmField val TYPE_BODY_FAT_PERCENTAGE = DataType("com.google.body.fat.percentage", Field.FIELD_PERCENTAGE)
        @JvmField val TYPE_HEART_RATE_BPM = DataType("com.google.heart_rate.bpm", Field.FIELD_BPM)
        @JvmField val TYPE_BASAL_METABOLIC_RATE = DataType("com.google.calories.bmr", Field.FIELD_CALORIES)
        @JvmField val TYPE_NUTRITION = DataType(
            "com.google.nutrition", Field.FIELD_NUTRIENTS, Field.FIELD_MEAL_TYPE, Field.FIELD_FOOD_ITEM
        )
    }
}
