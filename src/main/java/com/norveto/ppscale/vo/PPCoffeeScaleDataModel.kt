package com.norveto.ppscale.vo

import com.dornenex.ppbase.vo.PPUnitType
import com.norveto.ppscale.business.morre.PPMorreState.PPCoffeeCurrentMode
import com.norveto.ppscale.business.morre.PPMorreState.PPCoffeeStage
import com.norveto.ppscale.business.morre.PPMorreState.PPCoffeeStageSubMode
import com.norveto.ppscale.business.morre.PPMorreState.PPWeightStatus

/**
 * One data frame of the Morre coffee scale: the live weight and its status, the brewing mode and
 * stage, the timer (seconds) and flow rate, and the brew figures of the current cup (weights in
 * the scale's unit, grams by default).
 */
class PPCoffeeScaleDataModel {
    var weight: Double = 0.0
    var isPlus: Boolean = true
    var unit: PPUnitType = PPUnitType.PPUnitG
    var weightStatus: PPWeightStatus = PPWeightStatus.REAL_TIME
    var currentMode: PPCoffeeCurrentMode = PPCoffeeCurrentMode.POUR_OVER_1
    var coffeeStage: PPCoffeeStage = PPCoffeeStage.SET_RATIO
    var coffeeStageSubMode: PPCoffeeStageSubMode = PPCoffeeStageSubMode.IDLE
    var timerDuration: Int = 0
    var flowRate: Double = 0.0
    var brewRatio: Double = 0.0
    var coffeeWaterRatio: Double = 0.0
    var coffeeWeight: Double = 0.0
    var totalWaterWeight: Double = 0.0
    var coffeeLiquidWeight: Double = 0.0
    var cupWeight: Double = 0.0
    var removedWeight: Double = 0.0
}
