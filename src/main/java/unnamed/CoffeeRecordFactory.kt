/*
 * Builds a CoffeeRecordModel from one live scale reading, the chosen device and the stored account
 * IDs. Weights, ratios and timer come straight from the scale model, with the ratios formatted as
 * text. Brew mode is mapped to fixed string names. The record is stamped with the current time and
 * a random translated remark. Each call gets a fresh random recordId.
 */
package unnamed

import com.dornenex.xin.db.bean.CoffeeRecordModel
import com.dornenex.xin.db.bean.Device
import com.norveto.ppscale.business.morre.PPMorreState
import com.norveto.ppscale.vo.PPCoffeeScaleDataModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID

object CoffeeRecordFactory {

    /**
     * 创建一个新的 CoffeeRecordModel 实例。
     * @param coffeeScaleDataModel 称重仪返回的实时数据模型。
     * @param coffeeName           咖啡名称。
     * @return 一个完全填充好数据的 CoffeeRecordModel 对象。
     */
    fun createRecord(
        coffeeScaleDataModel: PPCoffeeScaleDataModel,
        coffeeName: String,
        deviceModel: Device,
        flowRateDataUrl:String?="",
    ): CoffeeRecordModel {
        return CoffeeRecordModel().apply {
            // 1. 基础信息
            recordId = UUID.randomUUID().toString()
            this.coffeeName = coffeeName
            this.flowRateDataUrl =flowRateDataUrl
            // 2. 关联信息 (从 AppPreferences 获取)
            uid = AppPreferences.instance.uid
            accountId = AppPreferences.instance.accountId
            // Colons are removed from the MAC, so "AA:BB:CC" is stored as "AABBCC".
            deviceMac=deviceModel.deviceMac.replace(":","")
            deviceAccuracyType=deviceModel.deviceAccuracyType

            // 3. 核心数据 (直接从 SDK 模型获取)
            coffeeWeight = coffeeScaleDataModel.coffeeWeight
            waterWeight = coffeeScaleDataModel.totalWaterWeight

            // 4. 计算字段
            powderRatio = if (coffeeScaleDataModel.brewRatio >= 0) ("%.1f".format(Locale.US,coffeeScaleDataModel.brewRatio)) else "0.0"
            liquidWeight = coffeeScaleDataModel.coffeeLiquidWeight
            // Unlike brewRatio above, only values strictly above zero are formatted, so exactly
            // 0.0 also becomes "0.0".
            powderLiquidRatio = if (coffeeScaleDataModel.coffeeWaterRatio > 0.0) ("%.1f".format(Locale.US,coffeeScaleDataModel.coffeeWaterRatio)) else "0.0"
            cupWeight = coffeeScaleDataModel.cupWeight
            removedWeight = coffeeScaleDataModel.removedWeight
            totalTime = coffeeScaleDataModel.timerDuration

            // 5. 环境与模式字段 (直接从字段获取)
            deviceUnitType = coffeeScaleDataModel.unit.type
            // ESPRESSO and POUR_OVER_1 map to their own names. Every other mode, including any
            // added later, falls to "HAND_POUR_MODE_2".
            brewingMode = when (coffeeScaleDataModel.currentMode) {
                PPMorreState.PPCoffeeCurrentMode.ESPRESSO -> "ITALIA_STYLE"
                PPMorreState.PPCoffeeCurrentMode.POUR_OVER_1 -> "HAND_POUR_MODE_1"
                else -> "HAND_POUR_MODE_2"
            }
            // Locale.US keeps ASCII digits whatever the device locale is.
            brewingTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
            // Packs the local day as year*10000 + month*100 + day. Calendar.MONTH is zero-based,
            // so month index 2 becomes 3, and day 5 then ends the number in 0305.
            dateInt = Calendar.getInstance().run {                 get(Calendar.YEAR) * 10000 + (get(Calendar.MONTH) + 1) * 100 + get(Calendar.DAY_OF_MONTH)             }
            // 6. 随机备注
            remark = randomRemark()
        }
    }
    fun randomRemark():String{
        var list = ArrayList<String>()
        for (i in 1..11){
        // Translates the keys KA_FEI_YU_LU_1 through KA_FEI_YU_LU_11, and one of these texts is
        // picked at random below.
        var text=  AppPreferences.instance.translate("KA_FEI_YU_LU_${i}")
                list.add(text)
        }
      return  if(list.isNotEmpty())         list[list.indices.random()] else ""
    }
}
