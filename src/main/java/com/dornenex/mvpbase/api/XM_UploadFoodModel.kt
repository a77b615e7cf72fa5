/*
 * Holds one food entry as a single mutable value object: identity and audit text, timing, device
 * details and per-nutrient amounts. Weight, calorie and every nutrient are numeric text that
 * defaults to "0", while other text defaults to empty and the Int and Long fields default to zero.
 */
package com.dornenex.mvpbase.api

import java.io.Serializable

/**
 * Since every parameter has a default, Kotlin on the JVM also generates a no-argument constructor.
 * The data class's equals, hashCode, copy and toString cover all these properties.
 */
data class XM_UploadFoodModel(
      var createBy: String = "",
      var createTime: String = "",
      var updateBy: String = "",
      var updateTime: String = "",
      var remark: String = "",
      var id: Int = 0,
      var foodName: String = "",
      var brandName: String = "",
      var imgUrl: String = "",
      var uid: String = "",
      var type: Int = 0,
      var weight: String = "0",
      var showWeight: String = "",
      var infoId: String = "",
      var timeStamp: Long = 0,
      var yyyyMMddTime: String = "",
      var calorie: String = "0",
      var status: Int = 0,
      var foodId: String = "",
      var foodDesc: String = "",
      var water: String = "0",
      var protein: String = "0",
      var fat: String = "0",
      var carbohydrate: String = "0",
      var fiberDietary: String = "0",
      var calcium: String = "0",
      var iron: String = "0",
      var magnesium: String = "0",
      var phosphor: String = "0",
      var potassium: String = "0",
      var sodium: String = "0",
      var zinc: String = "0",
      var copper: String = "0",
      var manganese: String = "0",
      var selenium: String = "0",
      var vitaminC: String = "0",
      var thiamine: String = "0",
      var riboflavin: String = "0",
      var niacin: String = "0",
      var vitaminB6: String = "0",
      var vitaminB12: String = "0",
      var retinol: String = "0",
      var carotene: String = "0",
      var vitaminE: String = "0",
      var vitaminD: String = "0",
      var cholesterol: String = "0",
      var deviceType: String = "",
      var deviceMac: String = "",
      var thumb: String = ""
) : Serializable
