package com.norveto.ppscale.vo

/**
 * Nutrient id (the backend's nutrientId / attrId, USDA nutrient numbers) → the field name the food
 * converters and the food-scale screens switch on.
 */
val nameList1: Map<Int, String> = mapOf(
    208 to "energy",
    203 to "protein",
    204 to "fat",
    205 to "carbohydrate",
    291 to "fiberDietary",
    269 to "sugars",
    601 to "cholesterol",
    606 to "saturatedFat",
    605 to "transFat",
    307 to "sodium",
    306 to "potassium",
    305 to "phosphor",
    301 to "calcium",
    304 to "magnesium",
    303 to "iron",
    309 to "zinc",
    317 to "selenium",
    312 to "copper",
    315 to "manganese",
    406 to "niacin",
    401 to "vitaminC",
    319 to "retinol",
    323 to "vitaminE",
    328 to "vitaminD",
    404 to "thiamine",
    405 to "riboflavin",
    415 to "vitaminB6",
    418 to "vitaminB12"
)
