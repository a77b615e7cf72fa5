package unnamed

import com.zenretor.bh2BodyComposition.BhBody270

/**
 * 体龄（身体年龄）计算器。
 *
 * 以 BMI 22 为基准：低于 22 时按 (22 - BMI) × 1.4285715 加上 (age - 5)，与实际年龄相差达 5 岁时取 age + 5；
 * 恰为 22 时取 age - 5；高于 22 时按 (BMI - 22) × 1.7241381 加上 (age - 5)，相差达 8 岁时取 age + 8。
 */
object BodyAgeCalculator {

  /**
   * 估算体龄。
   *
   * @param bmi BMI
   * @param age 实际年龄（岁）
   * @return 估得的体龄（岁）
   */
  fun estimateBodyAge(bmi: Float, age: Int): Int {
    val offset: Float = when {
      // BMI 低于 22
      bmi < 22.0f -> {
        // (age - 5) + 差额/0.7
        val ratio = 1.4285715f
        var estimated = (age - 5) + ((22 - bmi) * ratio)
        // 与实际年龄相差达 5 岁时取 age + 5
        if (Math.abs(estimated - age) >= 5.0f) estimated = (age + 5).toFloat()
        estimated
      }
      // BMI 恰为 22
      bmi == 22.0f -> (age - 5).toFloat()
      // BMI 高于 22
      bmi > 22.0f -> {
        // (age - 5) + 差额/0.58
        val ratio = 1.7241381f
        var estimated = (age - 5) + ((bmi - 22) * ratio)
        // 与实际年龄相差达 8 岁时取 age + 8
        if (Math.abs(estimated - age) >= 8.0f) estimated = (age + 8).toFloat()
        estimated
      }
      else -> 0f
    }
    // 加 0.005 后截断取整
    return (offset + 0.005f).toInt()
  }

  /**
   * 把体龄估算结果写入 [BhBody270.bhBodyAge]，返回同一对象。
   */
  fun applyBodyAge(body: BhBody270): BhBody270 {
    body.bhBodyAge = estimateBodyAge(body.bhBMI, body.bhAge)
    return body
  }
}
