/*
 * Serializable wrapper holding a mutable list of single weight readings.
 */
package com.dornenex.device.ui.manager.foodscale.normal

import java.io.Serializable

data class FoodWeightVo(val data: MutableList<SingleWeightData>) : Serializable
