/*
 * Stateless lookup object that builds boundary arrays for body and health measurements and turns a
 * measured value into a score. Every array it returns starts at 0.0, followed by thresholds. Some
 * arrays are fixed, and others are picked by gender, age, height, ratio or weight; gender 1
 * selects one set and any other value the second. getRangeScore takes its bounds as a List<Float>,
 * not the DoubleArray the range methods return, so those arrays must be converted before scoring.
 * No state is kept, so calls may be made in any order.
 */
package unnamed

import com.dornenex.ppbase.util.PPUtil

object HealthRangeCalculator {

    /**
     * Picks a factor by age band (up to 29, 30 to 49, 50 and over) and gender, multiplies bmi by
     * it and passes the result to PPUtil.keepPoint1. The factors are Float literals widened to
     * Double. For example, gender 1, age 35 and bmi 20 gives 22.3f * 20 ≈ 446.0 before keepPoint1.
     */
    fun calcIndexValue(
        gender: Int,
        age: Int,
        bmi: Double
    ): Double {
        return when {
            age <= 29 -> if (gender == 1) PPUtil.keepPoint1(24.0f * bmi) else PPUtil.keepPoint1(
                23.6f * bmi
            )

            age <= 49 -> if (gender == 1) PPUtil.keepPoint1(22.3f * bmi) else PPUtil.keepPoint1(
                21.7f * bmi
            )

            else -> if (gender == 1) PPUtil.keepPoint1(21.5f * bmi) else PPUtil.keepPoint1(
                20.7f * bmi
            )
        }
    }

    /**
     * Returns three bounds that end ten above the given age, e.g. age 30 gives [0, 30, 40].
     * Nothing is clamped, so a negative age gives negative bounds.
     */
    fun getAgeRange(
        age: Int
    ): DoubleArray {
        return doubleArrayOf(
            0.0, age * 1.0, (age + 10) * 1.0
        )
    }

    fun getBmiRange(): DoubleArray {
        return doubleArrayOf(0.0, 18.5, 24.0, 30.0, 60.0)
    }

    /**
     * Feeds value to calcIndexValue as its bmi argument and returns [0, x, 2x] for the result x.
     * For example, gender 0, age 25 and value 20 gives x from 23.6f * 20 ≈ 472, so roughly [0,
     * 472, 944].
     */
    fun getRangeFromValue(
        gender: Int,
        age: Int,
        value: Double
    ): DoubleArray {
        // age is already an Int, so toInt() leaves it unchanged.
        val bmi = calcIndexValue(gender, age.toInt(), value)
        return doubleArrayOf(0.0, bmi * 1.0, 2 * (bmi * 1.0))
    }

    fun getWaistRange(): DoubleArray {
        return doubleArrayOf(
            0.0, 0.8, 1.6, 2.4,
            3.2, 4.0
        )
    }

    /**
     * 根据值判断0-100的评分
     * @param value 某一单项数值
     * @param gender 性别
     */
    fun getRangeScore(
        gender: Int,
        value: Float,
        rangValue: List<Float>
    ): Int {
        // Scores 0 when the bounds are empty, when the value is below the first bound, or when the
        // value is exactly 0, even if 0 lies inside the bounds. The isEmpty test comes first, so
        // rangValue[0] is never read from an empty list.
        if (rangValue.isEmpty() || value - rangValue[0] < 0 || value == 0F) {
            return 0
        }
        var score = 0
        // n = size - 1 is the number of segments, and only n from 2 to 6 has a case, so a single
        // bound or more than seven bounds leaves the score at 0. The gender argument, not value,
        // picks the segment k. For k = 0 the score uses calcRatio(value, rangValue[1]); for k ≥ 1
        // it uses calcRatio(value - rangValue[k], rangValue[k+1] - rangValue[k]) plus k. Either
        // result is scaled by 100 / n and passed to roundToInt.
        when (rangValue.size - 1) {
            2 -> {
                // Inside the case for n, k only goes up to n - 1, so index k + 1 never passes size
                // - 1. Any gender outside 0..n-1 falls to else and scores 0.
                score = when (gender) {
                    0 -> {
                        UnitConverter.instance.roundToInt(
                            RatioCalc.calcRatio(value, rangValue[1]) * 100 / 2
                        )
                    }
                    1 -> {
                        UnitConverter.instance.roundToInt(
                            (RatioCalc.calcRatio(
                                value - rangValue[1],
                                rangValue[2] - rangValue[1]
                            ) + 1) * 100 / 2
                        )
                    }
                    else -> {
                        0
                    }
                }
            }
            3 -> {
                score = when (gender) {
                    0 -> {
                        UnitConverter.instance.roundToInt(
                            RatioCalc.calcRatio(value, rangValue[1]) * 100 / 3
                        )
                    }
                    1 -> {
                        UnitConverter.instance.roundToInt(
                            (RatioCalc.calcRatio(
                                value - rangValue[1],
                                rangValue[2] - rangValue[1]
                            ) + 1) * 100 / 3
                        )
                    }

                    2 ->
                        UnitConverter.instance.roundToInt(
                            (RatioCalc.calcRatio(
                                value - rangValue[2],
                                rangValue[3] - rangValue[2]
                            ) + 2) * 100 / 3
                        )

                    else -> {
                        0
                    }
                }
            }
            4 -> {
                score = when (gender) {
                    0 -> {
                        UnitConverter.instance.roundToInt(
                            RatioCalc.calcRatio(value, rangValue[1]) * 100 / 4
                        )
                    }
                    1 -> {
                        UnitConverter.instance.roundToInt(
                            (RatioCalc.calcRatio(
                                value - rangValue[1],
                                rangValue[2] - rangValue[1]
                            ) + 1) * 100 / 4
                        )
                    }
                    // With n = 4 and gender 2, if calcRatio returns 0.5 the score is (0.5 + 2) *
                    // 100 / 4 = 62.5 before roundToInt.
                    2 ->
                        UnitConverter.instance.roundToInt(
                            (RatioCalc.calcRatio(
                                value - rangValue[2],
                                rangValue[3] - rangValue[2]
                            ) + 2) * 100 / 4
                        )

                    3 ->
                        UnitConverter.instance.roundToInt(
                            (RatioCalc.calcRatio(
                                value - rangValue[3],
                                rangValue[4] - rangValue[3]
                            ) + 3) * 100 / 4
                        )

                    else -> {
                        0
                    }
                }
            }
            5 -> {
                score = when (gender) {
                    0 -> {
                        UnitConverter.instance.roundToInt(
                            RatioCalc.calcRatio(value, rangValue[1]) * 100 / 5
                        )
                    }
                    1 -> {
                        UnitConverter.instance.roundToInt(
                            (RatioCalc.calcRatio(
                                value - rangValue[1],
                                rangValue[2] - rangValue[1]
                            ) + 1) * 100 / 5
                        )
                    }
                    2 ->
                        UnitConverter.instance.roundToInt(
                            (RatioCalc.calcRatio(
                                value - rangValue[2],
                                rangValue[3] - rangValue[2]
                            ) + 2) * 100 / 5
                        )

                    3 ->
                        UnitConverter.instance.roundToInt(
                            (RatioCalc.calcRatio(
                                value - rangValue[3],
                                rangValue[4] - rangValue[3]
                            ) + 3) * 100 / 5
                        )

                    4 ->
                        UnitConverter.instance.roundToInt(
                            (RatioCalc.calcRatio(
                                value - rangValue[4],
                                rangValue[5] - rangValue[4]
                            ) + 4) * 100 / 5
                        )

                    else -> {
                        0
                    }
                }
            }
            6 -> {
                score = when (gender) {
                    0 -> {
                        UnitConverter.instance.roundToInt(
                            RatioCalc.calcRatio(value, rangValue[1]) * 100 / 6
                        )
                    }
                    1 -> {
                        UnitConverter.instance.roundToInt(
                            (RatioCalc.calcRatio(
                                value - rangValue[1],
                                rangValue[2] - rangValue[1]
                            ) + 1) * 100 / 6
                        )
                    }
                    2 ->
                        UnitConverter.instance.roundToInt(
                            (RatioCalc.calcRatio(
                                value - rangValue[2],
                                rangValue[3] - rangValue[2]
                            ) + 2) * 100 / 6
                        )

                    3 ->
                        UnitConverter.instance.roundToInt(
                            (RatioCalc.calcRatio(
                                value - rangValue[3],
                                rangValue[4] - rangValue[3]
                            ) + 3) * 100 / 6
                        )

                    4 ->
                        UnitConverter.instance.roundToInt(
                            (RatioCalc.calcRatio(
                                value - rangValue[4],
                                rangValue[5] - rangValue[4]
                            ) + 4) * 100 / 6
                        )

                    5 ->
                        UnitConverter.instance.roundToInt(
                            (RatioCalc.calcRatio(
                                value - rangValue[5],
                                rangValue[6] - rangValue[5]
                            ) + 5) * 100 / 6
                        )

                    else -> {
                        0
                    }
                }
            }
        }
        // Still 0 here if n matched none of the cases above.
        return score
    }

    /**
     * Five bounds give four segments, which getRangeScore scores as n = 4.
     */
    fun getOxygenRange(): DoubleArray {
        return doubleArrayOf(
            0.0, 70.0, 80.0, 90.0, 100.0
        )
    }

    /**
     * Only gender 1 gets the lower set; every other value, including unexpected ones, gets the
     * second set.
     */
    fun getBodyRange(
        gender: Int
    ): DoubleArray {
        return if (gender == 1) {
            doubleArrayOf(0.0, 40.0, 60.0, 80.0)
        } else {
            //女的默认49,69,89
            doubleArrayOf(0.0, 49.0, 69.0, 89.0)
        }
    }

    /**
     * The three thresholds start at 2.4, 3.0 and 3.2 and are replaced by ratio band. For gender
     * other than 1: below 45 gives 1.7, 1.9, 2.5; 45 to 60 inclusive gives 2.1, 2.3, 2.5; above 60
     * gives 2.4, 2.6, 3.0. For gender 1: below 60 gives 2.4, 2.6, 3.2; 60 to 75 inclusive gives
     * 2.8, 3.0, 3.2; above 75 gives 3.1, 3.3, 3.4. For example, gender 1 and ratio 70 returns [0,
     * 2.8, 3.0, 3.2].
     */
    fun getRatioRange(gender: Int, ratio: Double): DoubleArray {
        var firstRange = 2.400000
        var secondRange = 3.000000
        var thirdRange = 3.200000
        if (gender != 1) {
            if (ratio < 45) {
                firstRange = 1.700000
                secondRange = 1.900000
                thirdRange = 2.500000
            } else if (ratio in 45.0..60.0) {
                firstRange = 2.100000
                secondRange = 2.300000
                thirdRange = 2.500000
            } else {
                // Only NaN reaches this else without being above 60, and then thirdRange keeps
                // 3.2.
                if (ratio > 60) {
                    thirdRange = 3.000000
                }
                secondRange = 2.600000
            }
        } else if (ratio < 60) {
            secondRange = 2.600000
        } else if (ratio in 60.0..75.0) {
            firstRange = 2.800000
        } else if (ratio > 75) {
            firstRange = 3.100000
            secondRange = 3.300000
            thirdRange = 3.400000
        } else {
            // Only NaN gets here, since the tests above cover every other number; the result is
            // then [0, 2.4, 2.6, 3.2].
            secondRange = 2.600000
        }
        return doubleArrayOf(
            0.0, firstRange, secondRange, thirdRange
        )
    }

    /**
     * Returns [0, radius1, radius2, radius3, radius4], where radius4 is always 45. For gender
     * other than 1, the defaults 20, 34, 39 rise by one from age 40 and by two from age 60. For
     * gender 1, the values are 10, 21, 26 below 40, then 11, 22, 27 from 40 to 59, then 13, 24, 29
     * from 60. For example, gender 1 and age 45 gives [0, 11, 22, 27, 45].
     */
    fun getThresholdRange(gender: Int, age: Int): DoubleArray {
        var radius3 = 0.0
        var radius2 = 0.0
        var radius1 = 0.0
        var radius4 = 0.0
        if (gender != 1) {
            radius3 = 39.0
            radius2 = 34.0
            radius1 = 20.0
            radius4 = 45.0
            when {
                // Under 40 the defaults assigned just above stay unchanged.
                age < 40 -> {

                }
                40 <= age && age < 60 -> {
                    radius3 = 40.0
                    radius2 = 35.0
                    radius1 = 21.0
                }
                else -> {
                    radius3 = 41.0
                    radius2 = 36.0
                    radius1 = 22.0
                }
            }
        } else {
            when {
                age < 40 -> {
                    radius1 = 10.0
                    radius2 = 21.0
                    radius3 = 26.0
                    radius4 = 45.0
                }
                40 <= age && age < 60 -> {
                    radius1 = 11.0
                    radius2 = 22.0
                    radius3 = 27.0
                    radius4 = 45.0
                }
                // This branch takes every age the two branches above leave, so the zero starting
                // values never reach the result for gender 1.
                age >= 60 -> {
                    radius1 = 13.0
                    radius2 = 24.0
                    radius3 = 29.0
                    radius4 = 45.0
                }
            }
        }
        return doubleArrayOf(0.0, radius1, radius2, radius3, radius4)
    }

    fun getHipRange(): DoubleArray {
        return doubleArrayOf(
            0.0, 40.0, 60.0, 100.0, 160.0, 180.0
        )
    }

    /**
     * Picks two thresholds by height band and returns [0, radius1, radius2, 100]. The middle bands
     * are inclusive at both ends: 150..160 for gender other than 1 and 160..170 for gender 1. So
     * height 160 with gender 0 gives 32.9 and 37.5, while height 165 gives 36.5 and 42.5.
     */
    fun getWeightRange(gender: Int, height: Int): DoubleArray {
        val radius1: Double
        val radius2: Double
        if (gender != 1) {
            when {
                height < 150 -> {
                    radius1 = 29.1
                    radius2 = 34.7
                }
                height in 150..160 -> {
                    radius1 = 32.9
                    radius2 = 37.5
                }
                else -> {
                    radius1 = 36.5
                    radius2 = 42.5
                }
            }
        } else {
            when {
                height < 160 -> {
                    radius1 = 38.5
                    radius2 = 46.5
                }
                height in 160..170 -> {
                    radius1 = 44.0
                    radius2 = 52.4
                }
                else -> {
                    radius1 = 49.4
                    radius2 = 59.4
                }
            }
        }
        return doubleArrayOf(0.0, radius1, radius2, 100.0)
    }

    /**
     * Seven bounds, the largest count getRangeScore handles (n = 6).
     */
    fun getBmiStandardRange(): DoubleArray {
        return doubleArrayOf(0.0, 18.5, 24.9, 29.9, 35.0, 40.0, 90.0)
    }

    fun getWhrRange(): DoubleArray {
        return doubleArrayOf(
            0.0, 16.0, 20.0, 60.0
        )
    }

    fun getMuscleRange(gender: Int): DoubleArray {
        return if (gender == 1) {
            doubleArrayOf(0.0, 8.6, 16.7, 20.7, 50.0)
        } else {
            doubleArrayOf(0.0, 18.5, 26.7, 30.8, 60.0)
        }
    }

    fun getVisceralRange(): DoubleArray {
        return doubleArrayOf(0.0, 9.0, 14.0, 16.0)
    }

    fun getWaistHipRange(gender: Int): DoubleArray {
        return if (gender == 1) {
            doubleArrayOf(0.0, 55.0, 65.0, 100.0)
        } else {
            doubleArrayOf(0.0, 45.0, 60.0, 100.0)
        }
    }

    /**
     * For gender 1, startValue = 0.7 * (weight - 80); for any other gender it is 0.6 * (weight -
     * 70). ratio is a tenth of startValue. For example, gender 1 and weight 100 gives startValue ≈
     * 14 and ratio ≈ 1.4, so the result is about [0, 12.6, 15.4, 16.8].
     */
    fun getBodyWaterRange(gender: Int, weight: Int): DoubleArray {
        val ratio: Double
        val startValue: Double
        if (gender == 1) {
            startValue = (0.7f * (weight - 80)).toDouble()
            ratio = 0.1f * startValue
        } else {
            startValue = (0.6f * (weight - 70)).toDouble()
            ratio = 0.1f * startValue
        }
        // The bounds are 0.9, 1.1 and 1.2 times startValue, so they rise only when startValue is
        // positive. Below weight 80 for gender 1, or 70 otherwise, they are negative and run
        // downward.
        return doubleArrayOf(0.0, startValue - ratio, startValue + ratio, startValue + 0.2f * startValue)
    }
}
