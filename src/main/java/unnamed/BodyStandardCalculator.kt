/*
 * Derives reference ranges for body measurements from one shared model that initialize stores, and
 * initialize also fixes idealWeight and copies the model's weight into fatPercent. Range getters
 * pick base values by sex, age or height. The get/apply pairs then wrap either those values or a
 * caller's list with fixed outer bounds through insertBoundaries, which falls back to extendEnds
 * when no bound pair is given. Depending on isFat, results are rescaled with fromFatPercentages or
 * toFatPercentages, both keyed on fatPercent, and findRangeIndex then locates a value among such
 * boundaries. All state lives in the singleton, so a later initialize changes every later result.
 */
package unnamed

import com.dornenex.ppbase.DeviceCalcuteTypeChecker
import com.dornenex.ppbase.vo.PPUserGender
import kotlin.math.abs
import kotlin.math.pow

object BodyStandardCalculator {

    /**
     * Set only by initialize; any getter that reads it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var fatModel: BodyFatModel

    /**
     * Computed only in initialize; idealWeightRange and toIdealWeightPercents read it.
     */
    var idealWeight = 0f
    /**
     * Holds the model's weight as copied in initialize; the water and fat-mass getters and both
     * percentage converters read it.
     */
    var fatPercent = 0f

    /**
     * 初始化计算标准所需的数据
     * 保存身体模型并记录其体重值，
     * 再根据设备计算类型、性别与用户身高，计算理想体重
     */
    fun initialize(model: BodyFatModel) {
        fatModel = model
        fatPercent = fatModel.weight

        // A null anywhere along this chain leaves type null before it reaches isAlternate8.
        val type = fatModel.bodyBaseModel?.device?.deviceCalcuteType?.type
        // All paths use 22 times (userHeight / 100) squared, except a female on an alternate8
        // type, which uses 21; for height 170 that is 22 × 2.89 = 63.58 versus 60.69.
        idealWeight = if (DeviceCalcuteTypeChecker.INSTANCE.isAlternate8(type)) {
            if (fatModel.sex == PPUserGender.PPUserGenderMale) {
                22f * (fatModel.userHeight / 100.0).pow(2.0).toFloat()
            } else {
                21f * (fatModel.userHeight / 100.0).pow(2.0).toFloat()
            }
        } else {
            22f * (fatModel.userHeight / 100.0).pow(2.0).toFloat()
        }
    }


    /**
     * 理想体重上下浮动 10% 的区间
     *
     * @return 理想体重的 90% 与 110%
     */
    val idealWeightRange: List<Float>
        get() {
            val weight = this.idealWeight
            // For idealWeight 63.58 this yields roughly [57.22, 69.94].
            val azimuth = weight * 0.9f
            val elevation = weight * 1.1f
            return listOf(azimuth, elevation)
        }

    fun getTargetWeightRange(isFat: Boolean): List<Float> {
        // A male gets [0.1, 8.6, 16.7, 60.0]; with isFat each entry is then multiplied by the
        // truncated fatPercent and divided by 100.
        var array = insertBoundaries(this.bmiStandardRange, listOf(0.1f, 60.0f))
        if (isFat) {
            array = fromFatPercentages(array)
        }
        return array
    }

    /**
     * Same bounds and isFat scaling as getTargetWeightRange, applied to a caller-supplied list
     * instead of the sex-based one; the other apply methods pair with their get methods the same
     * way.
     */
    fun applyTargetWeightRange(arr: List<Float>, isFat: Boolean): List<Float> {
        var array = insertBoundaries(arr, listOf(0.1f, 60.0f))
        if (isFat) {
            array = fromFatPercentages(array)
        }
        return array
    }

    /**
     * An empty bound list sends insertBoundaries to extendEnds, so the 63.58 range becomes about
     * [50.86, 57.22, 69.94, 76.30].
     */
    val paddedIdealWeightRange: List<Float>
        get() = this.insertBoundaries(this.idealWeightRange, listOf())

    /**
     * 按性别返回不同的标准值数组
     *
     * @return 对应性别的标准数组
     */
    val bmiStandardRange: List<Float>
        get() {
            val sex = fatModel.sex
            return if (sex == PPUserGender.PPUserGenderMale) {
                listOf(8.6f, 16.7f)
            } else {
                listOf(18.5f, 26.7f)
            }
        }

    fun getLowBmiRange(isFat: Boolean): List<Float> {
        // Yields [2.0, 16.0, 18.0, 30.0] before any scaling, since thinBmiRange ignores sex.
        var array = insertBoundaries(this.thinBmiRange, listOf(2.0f, 30.0f))
        if (isFat) {
            array = fromFatPercentages(array)
        }

        return array
    }

    fun applyLowBmiRange(arr: List<Float>, isFat: Boolean): List<Float> {
        var array = insertBoundaries(arr, listOf(2.0f, 30.0f))
        if (isFat) {
            array = fromFatPercentages(array)
        }

        return array
    }

    /**
     * 固定的标准区间，与性别无关
     *
     * @return 区间列表
     */
    val thinBmiRange: List<Float>
        get() = listOf(16.0f, 18.0f)

    val proteinRange: List<Float>
        get() = if (fatModel.sex == PPUserGender.PPUserGenderMale) {
            listOf(55.0f, 65.0f)
        } else {
            listOf(45.0f, 60.0f)
        }

    fun getMidRange(isFat: Boolean): List<Float> {
        // A male gets [35, 55, 65, 75]; the isFat rule matches getTargetWeightRange.
        val array = insertBoundaries(this.proteinRange, listOf(35.0f, 75.0f))
        return if (isFat) fromFatPercentages(array) else array
    }

    fun applyMidRange(arr: List<Float>, isFat: Boolean): List<Float> {
        val array = insertBoundaries(arr, listOf(35.0f, 75.0f))
        return if (isFat) fromFatPercentages(array) else array
    }

    /**
     * 根据性别和身高取中值与偏差，
     * 返回 [中值 - 偏差, 中值 + 偏差] 区间。
     *
     * @return 标准区间列表
     */
    val muscleRange: List<Float>
        get() {
            val sex = fatModel.sex
            var height = fatModel.userHeight
            // Below 160 and above 170 each take their own pair, while 160 to 170 inclusive takes
            // the middle one (female limits are 150 and 160); a male at 165 gets 48.2 ± 4.2, so
            // [44.0, 52.4].
            var range = if (sex == PPUserGender.PPUserGenderMale) {
                if (height < 160) {
                    42.5f to 4.0f
                } else {
                    if (height > 170) 54.5f to 5.0f else 48.2f to 4.2f
                }
            } else if (height < 150) {
                31.9f to 2.8f
            } else {
                if (height > 160) 39.5f to 3.0f else 35.2f to 2.3f
            }
            return listOf(range.first - range.second, range.first + range.second)
        }

    fun getMuscleBoundaries(isFat: Boolean): List<Float> {
        var array = insertBoundaries(this.muscleRange, listOf(10.0f, 120.0f))
        // Unlike the target, low and fat-rate getters, the list is converted only when isFat is
        // false, and it is divided by fatPercent rather than multiplied.
        if (!isFat) {
            array = this.toFatPercentages(array)
        }

        return array
    }

    fun applyMuscleBoundaries(arr: List<Float>, isFat: Boolean): List<Float> {
        var array = insertBoundaries(arr, listOf(10.0f, 120.0f))
        if (!isFat) {
            array = this.toFatPercentages(array)
        }

        return array
    }

    val waterBoundaries: List<Float>
        get() = this.insertBoundaries(this.bodyWaterRange, listOf(0.5f, 8.0f))

    fun applyWaterBoundaries(arr: List<Float>): List<Float> {
        return this.insertBoundaries(arr, listOf(0.5f, 8.0f))
    }

    /**
     * 根据性别和 fatPercent 所在档位取标准值，
     * 返回标准值上下浮动 0.1 的区间。
     *
     * @return 标准范围数组
     */
    val bodyWaterRange: List<Float>
        get() {
            val sex = fatModel.sex
            val fat = this.fatPercent
            // The bands compare fatPercent: a male at 70 falls in the 60 to 75 inclusive band,
            // giving 2.9 and [2.8, 3.0]; a female at exactly 60 still gets 2.2 because the middle
            // test is not-greater-than.
            val standard = (if (sex == PPUserGender.PPUserGenderMale) {
                when {
                    fat < 60.0f -> 2.5f
                    fat > 75.0f -> 3.2f
                    else -> 2.9f
                }
            } else {
                when {
                    fat < 45.0f -> 1.8f
                    !(fat > 60.0f) -> 2.2f
                    else -> 2.5f
                }
            })
            return listOf(standard - 0.1f, standard + 0.1f)
        }

    fun applyWeightBoundaries(arr: List<Float>): List<Float> {
        return this.insertBoundaries(arr, listOf(500.0f, 5000.0f))
    }

    /**
     * fatMassRange has one element, so the result has three entries: [500, value, 5000].
     */
    val weightRangeBounds: List<Float>
        get() = this.insertBoundaries(this.fatMassRange, listOf(500.0f, 5000.0f))

    fun getFatRateRange(isFat: Boolean): List<Float> {
        var array = insertBoundaries(this.fatRateTable, listOf(5.0f, 75.0f))
        if (isFat) {
            array = fromFatPercentages(array)
        }

        return array
    }

    fun applyFatRateRange(arr: List<Float>, isFat: Boolean): List<Float> {
        var array = insertBoundaries(arr, listOf(5.0f, 75.0f))
        if (isFat) {
            array = fromFatPercentages(array)
        }

        return array
    }

    fun getBmiValues(isFat: Boolean): List<Float> {
        val array =
            insertBoundaries(this.standardRange20to35, listOf(8.0f, 100.0f))
        // Here isFat keeps the list as is and false converts it to percentages of fatPercent, the
        // reverse of getFatRateRange.
        return if (isFat) array else toFatPercentages(array)
    }

    fun applyBmiValues(arr: List<Float>, isFat: Boolean): List<Float> {
        val array = insertBoundaries(arr, listOf(8.0f, 100.0f))
        return if (isFat) array else toFatPercentages(array)
    }

    val standardRange20to35: List<Float>
        get() = listOf(20.0f, 35.0f)

    val fatMassRange: List<Float>
        get() {
            val sex = fatModel.sex
            val fat = this.fatPercent
            val age = fatModel.age
            // Returns a single value, fatPercent times a factor chosen by sex and age; a male aged
            // 30 with fatPercent 70 gets 70 × 22.3 = 1561.
            return listOf(
                fat * if (sex == PPUserGender.PPUserGenderMale) {
                    when {
                        age < 29 -> 24.0f
                        age < 49 -> 22.3f
                        else -> 21.5f
                    }
                } else {
                    when {
                        age < 29 -> 23.6f
                        age < 49 -> 21.7f
                        else -> 20.7f
                    }
                }
            )
        }

    fun getBodyAgeSteps(): List<Int> {
        return listOf(60, 70, 80, 90, 100)
    }

    val fatRateTable: List<Float>
        get() {
            var fatTable = emptyList<Float>()
            val gender = fatModel.sex
            val age = fatModel.age

            // The when branches are checked top down, so each age band starts just above the
            // previous limit; a male aged 25 passes every branch up to 17 and matches age <= 39,
            // giving [11, 17, 22, 27].
            fatTable = if (gender == PPUserGender.PPUserGenderMale) {
                when {
                    age <= 7 -> listOf(7.0f, 16.0f, 25.0f, 30.0f)
                    age <= 11 -> listOf(7.0f, 16.0f, 26.0f, 30.0f)
                    age <= 13 -> listOf(7.0f, 16.0f, 25.0f, 30.0f)
                    age <= 14 -> listOf(7.0f, 15.0f, 25.0f, 29.0f)
                    age <= 15 -> listOf(8.0f, 15.0f, 24.0f, 29.0f)
                    age <= 16 -> listOf(8.0f, 16.0f, 24.0f, 28.0f)
                    age <= 17 -> listOf(9.0f, 16.0f, 23.0f, 28.0f)
                    age <= 39 -> listOf(11.0f, 17.0f, 22.0f, 27.0f)
                    age <= 59 -> listOf(12.0f, 18.0f, 23.0f, 28.0f)
                    else -> listOf(14.0f, 20.0f, 25.0f, 30.0f)
                }
            } else {
                when {
                    age <= 6 -> listOf(8.0f, 16.0f, 25.0f, 29.0f)
                    age <= 7 -> listOf(9.0f, 17.0f, 25.0f, 30.0f)
                    age <= 8 -> listOf(10.0f, 18.0f, 26.0f, 31.0f)
                    age <= 9 -> listOf(10.0f, 19.0f, 28.0f, 32.0f)
                    age <= 10 -> listOf(11.0f, 20.0f, 29.0f, 33.0f)
                    age <= 11 -> listOf(13.0f, 22.0f, 31.0f, 35.0f)
                    age <= 12 -> listOf(14.0f, 23.0f, 32.0f, 36.0f)
                    age <= 13 -> listOf(15.0f, 25.0f, 34.0f, 38.0f)
                    age <= 14 -> listOf(17.0f, 26.0f, 35.0f, 39.0f)
                    age <= 15 -> listOf(18.0f, 27.0f, 36.0f, 40.0f)
                    age <= 16 -> listOf(19.0f, 28.0f, 37.0f, 41.0f)
                    age <= 17 -> listOf(20.0f, 28.0f, 37.0f, 41.0f)
                    age <= 39 -> listOf(21.0f, 28.0f, 35.0f, 40.0f)
                    age <= 59 -> listOf(22.0f, 29.0f, 36.0f, 41.0f)
                    else -> listOf(23.0f, 30.0f, 37.0f, 42.0f)
                }
            }
            return fatTable
        }

    val weightSteps: List<Float>
        get() = listOf(0.0f, 55.0f, 80.0f, 100.0f, 200.0f)

    val bmiSteps: List<Float>
        get() = listOf(10.0f, 18.5f, 25.0f, 30.0f, 50.0f)

    val weightClassSteps: List<Float>
        get() = listOf(10.0f, 18.5f, 23.0f, 50.0f)

    val fatMassStepOffsets: List<Float>
        get() = listOf(1.0f, 10.0f, 15.0f, 50.0f)

    fun toIdealWeightPercents(arr: List<Float>): List<Float> {
        // idealWeight is truncated to one decimal before dividing, so 63.58 becomes 63.5 and 57.15
        // maps to 90.0; a zero idealWeight makes the float division give Infinity or NaN instead
        // of throwing.
        val normalizedValue = (this.idealWeight * 10).toInt() / 10.0f
        val array = mutableListOf<Float>()
        for (value in arr) {
            array.add((value / normalizedValue) * 100)
        }

        return array
    }

    fun toFatPercentages(arr: List<Float>): List<Float> {
        // The same one-decimal truncation toward zero applies to fatPercent: 70.19 becomes 70.1,
        // so 14.02 maps to 20.0.
        val value = (fatPercent * 10).toInt() / 10.0f
        val array = mutableListOf<Float>()

        for (element in arr) {
            array.add((element / value) * 100)
        }
        return array
    }

    fun fromFatPercentages(arr: List<Float>): List<Float> {
        val array = mutableListOf<Float>()

        val value = (fatPercent * 10).toInt() / 10.0f
        for (element in arr) {
            // Inverse of toFatPercentages: with fatPercent 70.1, 20 maps back to 14.02.
            array.add((element * value) / 100.0f)
        }

        return array
    }

    fun applyBodyAgeRange(arr: List<Float>): List<Float> {
        return this.insertBoundaries(arr, listOf())
    }

    val fatPercentMultiples: List<Int>
        get() {
            val age = fatModel.age
            // Age 30 gives [0, 30, 60].
            return listOf(0, age, age * 2)
        }

    fun compareIntegers(a: Any, b: Any): Int {
        // Any pair that is not two Ints compares as equal; because sortedWith in sortValues is
        // stable, a map with no Int values keeps its iteration order.
        return if (a is Int && b is Int) {
            a.compareTo(b)
        } else {
            0
        }
    }

    /**
     * With no bounds this is extendEnds, so [2, 4] becomes [1, 2, 4, 5], returned typed as
     * List<Any>.
     */
    fun asObjectList(data: List<Float>): List<Any> {
        return this.insertBoundaries(data, listOf())
    }

    fun insertBoundaries(origin: List<Float>, bounds: List<Float>): List<Float> {
        // Any bound list whose size is not exactly two, empty included, goes to extendEnds;
        // otherwise the first bound is prepended and the second appended as given.
        if (bounds.size != 2) {
            return this.extendEnds(origin)
        }
        return origin.toMutableList().apply {
            add(0, bounds[0])
            add(bounds[1])
        }
    }

    fun sortValues(dictionary: Map<Any, Any>): List<Any> {
        return dictionary.values.sortedWith { obj1, obj2 ->
            this.compareIntegers(obj1, obj2)
        }
    }

    /**
     * 在两端各补一个值：单个元素时补 0 与其两倍；
     * 否则按首尾差的一半向外扩展，起点不小于 0。
     */
    fun extendEnds(list: List<Float>?): List<Float> {
        val mutableList = list?.toMutableList() ?: mutableListOf()

        // Null and empty inputs both return an empty list.
        if (list == null) {
            return emptyList()
        }

        if (list.isEmpty()) {
            return emptyList()
        }

        if (list.size == 1) {
            mutableList.apply {
                add(0, 0.0f)
                // After the 0 is inserted at the front, last() is still the original element, so
                // [3] becomes [0, 3, 6].
                add(mutableList.last() * 2)
            }
            return mutableList.toList()
        }

        val firstValue = list.first()
        val lastValue = list.last()
        // Half the span between the ends is added outward: [10, 20] gives step 5 and [5, 10, 20,
        // 25], while [2, 10] would start at -2 and is clamped to 0.
        val step = abs(firstValue - lastValue) / 2.0f
        val start = firstValue - step
        val end = lastValue + step

        mutableList.apply {
            add(0, if (start < 0.0f) 0.0f else start)
            add(end)
        }

        return mutableList.toList()
    }

    /**
     * 根据输入的数值，查找该数值携带的区间索引
     * 此方法基于传入的标准值数组，判断当前值属于哪个区间。
     *
     * @param value 要查找的数值
     * @param standardArray 一组标准的区间边界值
     * @return 当前值所在区间的索引
     */
    fun findRangeIndex(value: Float, standardArray: List<Float>): Int {
        // An empty list makes first() throw NoSuchElementException; a one-element list returns 0
        // below its value and -1 at or above it.
        val lastIndex = standardArray.size - 1 // 获取数组的最后一个索引

        // 如果值小于数组第一个元素，则返回第一个区间索引
        if (value < standardArray.first()) {
            // A NaN value fails this and every later comparison, so it falls through the loop to
            // the final 0.
            return 0 // 如果小于第一个元素，返回索引0
        }

        // 如果值大于等于数组最后一个元素，则返回最后一个区间的索引
        if (value >= standardArray.last()) {
            // For [0.1, 8.6, 16.7, 60], any value from 60 up returns 2, the gap between 16.7 and
            // 60, while 10 is found by the loop as 1.
            return lastIndex - 1 // 大于等于最后一个元素，返回最后一个区间的索引
        }

        // 遍历数组查找目标值所在的区间
        for (i in 1 until standardArray.size) {
            val currentMin = standardArray[i - 1] // 当前区间的下限
            val currentMax = standardArray[i] // 当前区间的上限

            // 如果当前值位于区间内，返回当前区间的索引
            if (value >= currentMin && value < currentMax) {
                return i - 1 // 返回当前区间的索引
            }
        }

        // 未落入任何区间时默认返回索引0
        return 0
    }

}
