/*
 * Builds lists of Float cut points for body-composition readings, all as extension functions and
 * properties on BodyCompositionRanges. Inner points come from fixed tables, from splits on
 * fatModel.gender, where any value other than PPUserGenderMale takes the second branch, and from
 * age, height or weight bands read from fatModel and referenceValue. Helpers such as insertBounds,
 * wrapWithBounds, wrapWithWeightBounds and extendEndsByHalfSpan then add outer ends to a list.
 * Nothing is cached: each getter recomputes from the current fatModel, idealWeight and
 * referenceValue on every call.
 */
package unnamed

import com.dornenex.ppbase.util.PPUtil
import com.dornenex.ppbase.vo.PPUserGender
import com.dornenex.ppcalculate.calcute.BodyDetailUnitType
import java.util.Locale
import kotlin.math.abs

/**
 * The male and other-gender lists hold the same inner points as fatRangeByGender, with 0 and 100
 * added as outer ends.
 */
fun BodyCompositionRanges.fatRateRange(): List<Float> =
    if (fatModel.gender == PPUserGender.PPUserGenderMale) {
        listOf(0.0f, 55.0f, 65.0f, 100.0f)
    } else {
        listOf(0.0f, 45.0f, 60.0f, 100.0f)
    }

fun BodyCompositionRanges.rangeForUnitType(
    value1: Float,
    value2: Float,
    type: BodyDetailUnitType = BodyDetailUnitType.BodyDetailUnitTypeValue
): List<Float> {
    // Both arguments are non-null, so two sorted values go on to the boundary step.
    val sortedValues = sortedNonNullValues(value1, value2)

    return when (type) {
        BodyDetailUnitType.BodyDetailUnitTypeWeight -> {
            // Only the weight type with a positive idealWeight gets an explicit boundary list, for
            // example idealWeight 60 gives [0, 120]; every other type passes the default empty
            // list.
            if (idealWeight > 0.0f) {
                // 构建带边界的数组
                clampToBoundary(sortedValues, listOf(0.0f, idealWeight * 2))
            } else {
                // 使用无边界约束
                clampToBoundary(sortedValues)
            }
        }

        else -> {
            // 默认情况处理
            clampToBoundary(sortedValues)
        }
    }
}

/**
 * The type is ignored and the result is always an empty list.
 */
fun BodyCompositionRanges.emptyRangeForUnitType(type: BodyDetailUnitType): List<Float> = emptyList()

fun BodyCompositionRanges.boundedRange(value1: Float, value2: Float): List<Float> {
    // This calls sortedNonNullValues and insertBounds on BodyCompositionRanges itself rather than
    // on this receiver, asking for the two values framed by 0 and 100.
    val sortedValues = BodyCompositionRanges.sortedNonNullValues(value1, value2)

    return BodyCompositionRanges.insertBounds(sortedValues, 0.0f, 100.0f)
}

fun BodyCompositionRanges.bodyFatRange(): List<Float> {
    return listOf(20.0f, 35.0f)
}

fun BodyCompositionRanges.fatRangeByGender(): List<Float> {
    return if (fatModel.gender == PPUserGender.PPUserGenderMale) {
        listOf(55.0f, 65.0f)
    } else {
        listOf(45.0f, 60.0f)
    }
}

@Deprecated("已弃用")
fun BodyCompositionRanges.legacyIdealWeights(): List<Float> {
    val weights = mutableListOf<Float>()

    // Anything other than PPUserGenderMale uses the second formula.
    val gender = fatModel.gender
    val height = fatModel.height.toFloat()

    // Example: male, height 175 gives (175 - 80) * 0.7 = 66.5, and the list becomes about [46.55,
    // 59.85, 73.15, 86.45].
    val baseWeight = if (gender == PPUserGender.PPUserGenderMale) {
        (height - 80) * 0.7f
    } else {
        (height - 70) * 0.6f
    }

    // 按从轻到重排列
    weights.addAll(listOf(
        baseWeight * 0.7f,
        baseWeight * 0.9f,
        baseWeight * 1.1f,
        baseWeight * 1.3f
    ))

    return weights
}


val BodyCompositionRanges.minorRange: List<Float>
    get() = listOf(16.0f, 18.0f)

/**
 * The span is idealWeight plus or minus 10 percent, for example 60 gives [54, 66]; a zero
 * idealWeight gives [0, 0].
 */
val BodyCompositionRanges.toleranceAroundSpan: List<Float>
    get() = listOf(idealWeight * 0.9f, idealWeight * 1.1f)

val BodyCompositionRanges.fatRateBoundaries: List<Float>
    get() = listOf(0.0f, 55.0f, 80.0f, 100.0f, 200.0f)

val BodyCompositionRanges.ageRangeSteps: List<Float>
    get() = listOf(14.0f, 16.0f, 18.0f, 20.0f)

val BodyCompositionRanges.weightCoefficientRange: List<Float>
    get() {
        val gender = fatModel.gender
        // The bands here compare referenceValue, whereas weightCoefficientSteps compares
        // fatModel.weight against the same thresholds.
        val height = referenceValue
        val coefficient = if (gender == PPUserGender.PPUserGenderMale) {
            // The thresholds are strict, so a male value of exactly 60 or exactly 75 falls into
            // the middle band and gets 2.9.
            when {
                height < 60.0f -> 2.5f
                height > 75.0f -> 3.2f
                else -> 2.9f
            }
        } else {
            when {
                height < 45.0f -> 1.8f
                height > 60.0f -> 2.5f
                else -> 2.2f
            }
        }

        // Example: coefficient 2.9 gives [2.8, 3.0].
        return listOf(coefficient - 0.1f, coefficient + 0.1f)
    }

val BodyCompositionRanges.weightCoefficientSteps: List<Float>
    get() {
        val gender = fatModel.gender
        val weight = fatModel.weight
        val coefficient = if (gender == PPUserGender.PPUserGenderMale) {
            when {
                weight < 60.0 -> 2.5f
                weight > 75.0 -> 3.2f
                else -> 2.9f
            }
        } else {
            when {
                weight < 45.0 -> 1.8f
                weight > 60.0 -> 2.5f
                else -> 2.2f
            }
        }

        // 外侧两档距中心 3 个 0.1 的步长
        val step = 3 * 0.1f
        // For coefficient 2.9 the raw values are 2.6, 2.8, 3.0 and 3.2, and each one passes
        // through PPUtil.keepPoint1f before it is returned.
        return listOf(
            PPUtil.keepPoint1f(coefficient - step),
            PPUtil.keepPoint1f(coefficient - 0.1f),
            PPUtil.keepPoint1f(0.1f + coefficient),
            PPUtil.keepPoint1f(coefficient + step)
        )
    }

val BodyCompositionRanges.weightBoundaries: List<Float>
    get() = applyBoundaries(toleranceAroundSpan, if (idealWeight > 0.0f) listOf(0.0f, idealWeight * 2) else listOf())

val BodyCompositionRanges.bmiBoundaries: List<Float>
    get() = listOf(0.0f, 18.5f, 25.0f, 30.0f, 35.0f, 40.0f, 50.0f)

val BodyCompositionRanges.bmiLevelSteps: List<Float>
    get() = listOf(10.0f, 18.5f, 25.0f, 30.0f, 50.0f)

val BodyCompositionRanges.bmiLevelStepsShort: List<Float>
    get() = listOf(10.0f, 18.5f, 23.0f, 50.0f)

// 在首个元素前插入 start，在最后一个元素后插入 end；不足两个元素时返回空列表
fun BodyCompositionRanges.insertBounds(list: List<Float>?, start: Float, end: Float): List<Float> {
    // The size check covers the null and empty cases too, so any list with fewer than two elements
    // ends up at the empty return below.
    if (list != null && list.isNotEmpty() && list.size >= 2) {
        val result = mutableListOf<Float>()
        // Example: [3, 7] with start 0 and end 100 gives [0, 3, 7, 100].
        list.forEachIndexed { index, element ->
            if (index == 0) {
                result.add(start)
            }
            result.add(element)
            if (index == list.size - 1) {
                result.add(end)
            }
        }
        return result
    }
    return emptyList()
}

// 上界按最后两个值的间距向外延伸
fun BodyCompositionRanges.extendedSpanRange(value1: Float, value2: Float): List<Float> {
    val values = BodyCompositionRanges.sortedNonNullValues(value1, value2)
    if (values.isNotEmpty() && values.size >= 2) {
        // The new top end mirrors the last gap, so sorted values [10, 20] get upper 20 * 2 - 10 =
        // 30, asking for [0, 10, 20, 30].
        return BodyCompositionRanges.insertBounds(values, 0.0f, values[values.size - 1] * 2 - values[values.size - 2])
    }
    return BodyCompositionRanges.insertBounds(values, 0.0f, fatModel.weight)
}

fun BodyCompositionRanges.toPercentOfWeight(source: List<Float>): List<Float> {
    // The weight is truncated, not rounded, to one decimal, so 72.37 becomes 72.3 and a value of
    // 18 maps to about 24.9. A weight of zero makes every result Infinity or NaN under Float
    // division.
    val weight = (fatModel.weight * 10).toInt() / 10.0f
    return source.map { value -> value / weight * 100.0f }
}

fun BodyCompositionRanges.fromPercentOfHeight(source: List<Float>): List<Float> {
    // This uses the same truncated fatModel.weight as toPercentOfWeight and inverts it, so 25 with
    // a weight of 72.3 gives about 18.08.
    val offset = (fatModel.weight * 10).toInt() / 10.0f
    return source.map { percent -> (percent * offset) / 100.0f }
}

fun BodyCompositionRanges.idealWeightByBmi(): List<Float> {
    val gender = fatModel.gender
    val baseHeight = referenceValue
    val age = fatModel.age

    // The age bands are strict: a male aged exactly 29 gets 22.3, and one aged 49 gets 21.5.
    val scale = when {
        gender == PPUserGender.PPUserGenderMale -> {
            when {
                age < 29 -> 24.0f
                age < 49 -> 22.3f
                else -> 21.5f
            }
        }
        else -> {
            when {
                age < 29 -> 23.6f
                age < 49 -> 21.7f
                else -> 20.7f
            }
        }
    }

    // The result always has exactly one element, referenceValue times the chosen scale.
    val inputList = listOf(baseHeight * scale)

    return inputList
}

fun BodyCompositionRanges.scaleByFactor(scale: Float, source: List<Float>): List<Float> {
    // toInt truncates toward zero, so a scale of 1.27 becomes 1.2, and each value v becomes v *
    // 1.2 / 100.
    val factor = (scale * 10).toInt() / 10.0f
    return source.map { v -> v * factor / 100.0f }
}

// 上界按最后两个值的间距向外延伸
fun BodyCompositionRanges.extendedSpanRangeAlt(value1: Float, value2: Float): List<Float> {
    val values = BodyCompositionRanges.sortedNonNullValues(value1, value2)
    if (values.isNotEmpty() && values.size >= 2) {
        return BodyCompositionRanges.insertBounds(values, 0.0f, values[values.size - 1] * 2 - values[values.size - 2])
    }
    return BodyCompositionRanges.insertBounds(values, 0.0f, fatModel.weight)
}

fun BodyCompositionRanges.steppedRange(): List<Float> {
    return listOf(5.0f, 20.0f, 35.0f, 50.0f)
}

val BodyCompositionRanges.fatRateSteps: List<Float>
    get() = if (fatModel.gender == PPUserGender.PPUserGenderMale) {
        listOf(0.0f, 8.6f, 16.7f, 24.8f)
    } else {
        listOf(10.3f, 18.5f, 26.7f, 34.9f)
    }

val BodyCompositionRanges.lowRangeSteps: List<Float>
    get() = listOf(1.0f, 10.0f, 15.0f, 50.0f)

val BodyCompositionRanges.bmiNormalRange: List<Float>
    get() = if (fatModel.gender == PPUserGender.PPUserGenderMale) {
        listOf(8.6f, 16.7f)
    } else {
        listOf(18.5f, 26.7f)
    }

val BodyCompositionRanges.heightRange: List<Float>
    get() {
        val gender = fatModel.gender
        val height = fatModel.height
        val mean: Float
        val deviation: Float
        if (gender == PPUserGender.PPUserGenderMale) {
            // The male bands are below 160, above 170, and 160 to 170 inclusive; for other genders
            // they are below 150, above 160, and 150 to 160 inclusive.
            if (height < 160) {
                mean = 42.5f
                deviation = 4.0f
            } else if (height > 170) {
                mean = 54.5f
                deviation = 5.0f
            } else {
                mean = 48.2f
                deviation = 4.2f
            }
        } else if (height < 150) {
            mean = 31.9f
            deviation = 2.8f
        } else if (height > 160) {
            mean = 39.5f
            deviation = 3.0f
        } else {
            mean = 35.2f
            deviation = 2.3f
        }

        // Example: male, height 165 gives 48.2 plus or minus 4.2, which is [44.0, 52.4].
        return listOf(mean - deviation, mean + deviation)
    }

val BodyCompositionRanges.sixtyToHundred: List<Float>
    get() = listOf(60.0f, 70.0f, 80.0f, 90.0f, 100.0f)

val BodyCompositionRanges.weightRangeByHeight: List<Float>
    get() {
        val gender = fatModel.gender
        val height = fatModel.height
        val mean: Float
        val deviation: Float
        if (gender == PPUserGender.PPUserGenderMale) {
            if (height < 160) {
                mean = 42.5f
                deviation = 4.0f
            } else if (height > 170) {
                mean = 54.4f
                deviation = 5.0f
            } else {
                mean = 48.2f
                deviation = 4.2f
            }
        } else if (height < 150) {
            mean = 31.9f
            deviation = 2.8f
        } else if (height > 160) {
            mean = 39.5f
            deviation = 3.0f
        } else {
            mean = 35.2f
            deviation = 2.3f
        }

        // The outer pair lies three deviations from the mean and the inner pair one deviation:
        // male height 165 gives [35.6, 44.0, 52.4, 60.8].
        val triple = 3 * deviation
        val result = listOf(mean - triple, mean - deviation, deviation + mean, mean + triple)

        return result
    }

val BodyCompositionRanges.heightBasedRange: List<Float>
    get() {
        val gender = fatModel.gender
        // The value named height here is read from fatModel.weight, so the result scales with
        // weight.
        val height = fatModel.weight
        val age = fatModel.age
        val value = height * when {
            gender == PPUserGender.PPUserGenderMale -> {
                when {
                    age < 29 -> 24.0f
                    age < 49 -> 22.3f
                    else     -> 21.5f
                }
            }
            else -> {
                when {
                    age < 29 -> 23.6f
                    age < 49 -> 21.7f
                    else     -> 20.7f
                }
            }
        }
        // Example: weight 70, male under 29 gives 70 * 24 = 1680 and [0, 1680, 3360].
        val result = listOf(0.0f, value, 2 * value)

        return result
    }

val BodyCompositionRanges.ageGenderRanges: List<Float>
    get() {
        val gender = fatModel.gender
        val age = fatModel.age
        // The when branches are tested top to bottom with <=, so the first band the age fits wins;
        // a male aged 12 passes 11 and stops at 13, which gives [7, 16, 25, 30].
        val result = if (gender == PPUserGender.PPUserGenderMale) {
            when {
                age <= 7     -> listOf(7.0f, 16.0f, 25.0f, 30.0f)
                age <= 11    -> listOf(7.0f, 16.0f, 26.0f, 30.0f)
                age <= 13    -> listOf(7.0f, 16.0f, 25.0f, 30.0f)
                age <= 14    -> listOf(7.0f, 15.0f, 25.0f, 29.0f)
                age <= 15    -> listOf(8.0f, 15.0f, 24.0f, 29.0f)
                age <= 16    -> listOf(8.0f, 16.0f, 24.0f, 28.0f)
                age <= 17    -> listOf(9.0f, 16.0f, 23.0f, 28.0f)
                age <= 39    -> listOf(11.0f, 17.0f, 22.0f, 27.0f)
                age <= 59    -> listOf(12.0f, 18.0f, 23.0f, 28.0f)
                else         -> listOf(14.0f, 20.0f, 25.0f, 30.0f)
            }
        } else {
            when {
                age <= 6     -> listOf(8.0f, 16.0f, 25.0f, 29.0f)
                age <= 7     -> listOf(9.0f, 17.0f, 25.0f, 30.0f)
                age <= 8     -> listOf(10.0f, 18.0f, 26.0f, 31.0f)
                age <= 9     -> listOf(10.0f, 19.0f, 28.0f, 32.0f)
                age <= 10    -> listOf(11.0f, 20.0f, 29.0f, 33.0f)
                age <= 11    -> listOf(13.0f, 22.0f, 31.0f, 35.0f)
                age <= 12    -> listOf(14.0f, 23.0f, 32.0f, 36.0f)
                age <= 13    -> listOf(15.0f, 25.0f, 34.0f, 38.0f)
                age <= 14    -> listOf(17.0f, 26.0f, 35.0f, 39.0f)
                age <= 15    -> listOf(18.0f, 27.0f, 36.0f, 40.0f)
                age <= 16.0f -> listOf(19.0f, 28.0f, 37.0f, 41.0f)
                age <= 17    -> listOf(20.0f, 28.0f, 37.0f, 41.0f)
                age <= 39    -> listOf(21.0f, 28.0f, 35.0f, 40.0f)
                age <= 59    -> listOf(22.0f, 29.0f, 36.0f, 41.0f)
                else         -> listOf(23.0f, 30.0f, 37.0f, 42.0f)
            }
        }

        return result
    }

val BodyCompositionRanges.ageGenderRangeTable: List<Float>
    get() {
        val gender = fatModel.gender
        val age = fatModel.age
        // Each row equals the matching ageGenderRanges row with 0 prepended and 100 appended, the
        // same result wrapWithBounds gives for that row.
        val result = if (gender == PPUserGender.PPUserGenderMale) {
            when {
                age <= 7     -> listOf(0.0f, 7.0f, 16.0f, 25.0f, 30.0f, 100.0f)
                age <= 11    -> listOf(0.0f, 7.0f, 16.0f, 26.0f, 30.0f, 100.0f)
                age <= 13    -> listOf(0.0f, 7.0f, 16.0f, 25.0f, 30.0f, 100.0f)
                age <= 14    -> listOf(0.0f, 7.0f, 15.0f, 25.0f, 29.0f, 100.0f)
                age <= 15    -> listOf(0.0f, 8.0f, 15.0f, 24.0f, 29.0f, 100.0f)
                age <= 16    -> listOf(0.0f, 8.0f, 16.0f, 24.0f, 28.0f, 100.0f)
                age <= 17    -> listOf(0.0f, 9.0f, 16.0f, 23.0f, 28.0f, 100.0f)
                age <= 39    -> listOf(0.0f, 11.0f, 17.0f, 22.0f, 27.0f, 100.0f)
                age <= 59    -> listOf(0.0f, 12.0f, 18.0f, 23.0f, 28.0f, 100.0f)
                else         -> listOf(0.0f, 14.0f, 20.0f, 25.0f, 30.0f, 100.0f)
            }
        } else {
            when {
                age <= 6     -> listOf(0.0f, 8.0f, 16.0f, 25.0f, 29.0f, 100.0f)
                age <= 7     -> listOf(0.0f, 9.0f, 17.0f, 25.0f, 30.0f, 100.0f)
                age <= 8     -> listOf(0.0f, 10.0f, 18.0f, 26.0f, 31.0f, 100.0f)
                age <= 9     -> listOf(0.0f, 10.0f, 19.0f, 28.0f, 32.0f, 100.0f)
                age <= 10    -> listOf(0.0f, 11.0f, 20.0f, 29.0f, 33.0f, 100.0f)
                age <= 11    -> listOf(0.0f, 13.0f, 22.0f, 31.0f, 35.0f, 100.0f)
                age <= 12    -> listOf(0.0f, 14.0f, 23.0f, 32.0f, 36.0f, 100.0f)
                age <= 13    -> listOf(0.0f, 15.0f, 25.0f, 34.0f, 38.0f, 100.0f)
                age <= 14    -> listOf(0.0f, 17.0f, 26.0f, 35.0f, 39.0f, 100.0f)
                age <= 15    -> listOf(0.0f, 18.0f, 27.0f, 36.0f, 40.0f, 100.0f)
                age <= 16.0f -> listOf(0.0f, 19.0f, 28.0f, 37.0f, 41.0f, 100.0f)
                age <= 17    -> listOf(0.0f, 20.0f, 28.0f, 37.0f, 41.0f, 100.0f)
                age <= 39    -> listOf(0.0f, 21.0f, 28.0f, 35.0f, 40.0f, 100.0f)
                age <= 59    -> listOf(0.0f, 22.0f, 29.0f, 36.0f, 41.0f, 100.0f)
                else         -> listOf(0.0f, 23.0f, 30.0f, 37.0f, 42.0f, 100.0f)
            }
        }

        return result
    }

val BodyCompositionRanges.zeroToFive: List<Float>
    get() = listOf(0.0f, 1.0f, 2.0f, 3.0f, 4.0f, 5.0f)

val BodyCompositionRanges.ageBasedSteps: List<Float>
    get() {
        val age = fatModel.age
        // Example: age 30 gives [0, 31, 62].
        val result = listOf(0.0f, age.toFloat() + 1, (age + 1) * 2.0f)

        return result
    }

val BodyCompositionRanges.zeroToEight: List<Float>
    get() = listOf(0.0f, 1.0f, 2.0f, 3.0f, 4.0f, 5.0f, 6.0f, 7.0f, 8.0f)

fun BodyCompositionRanges.wrapWithBounds(old: List<Float>): List<Float> {
    // The input is copied, so the caller's list is not changed.
    val array = old.toMutableList()

    array.add(0, 0.0f)
    array.add(array.size, 100.0f)
    return array
}

fun BodyCompositionRanges.wrapWithWeightBounds(old: List<Float>): List<Float> {
    val array = old.toMutableList()
    // 体重保留一位小数作为上界
    val upper = String.format(Locale.US, "%.1f", fatModel.weight).toFloat()

    array.add(0, 0.0f)
    array.add(array.size, upper)
    return array
}

fun BodyCompositionRanges.extendEndsByHalfSpan(list: List<Float>?): List<Float> {
    // The copy is taken before the null check, but a null or empty input still returns a new empty
    // list.
    val result = list.orEmpty().toMutableList()
    if (list.isNullOrEmpty()) return emptyList()

    // A single element x becomes [0, x, 2x], for example [30] gives [0, 30, 60].
    if (list.size == 1) {
        result.add(0, 0.0f)
        result.add(result.last() * 2)
        return result.toList()
    }

    val first = list.first()
    val last = list.last()
    // Half the distance between the first and last elements is added on each side: [20, 40] has
    // offset 10 and gives [10, 20, 40, 50].
    val offset = abs(first - last) / 2

    val f = first - offset
    val l = last + offset
    // Only the lower end is clamped. [5, 30] has offset 12.5, so -7.5 becomes 0 and the result is
    // [0, 5, 30, 42.5].
    result.add(0, if (f < 0) 0f else f)
    result.add(l)

    return result.toList()
}

fun BodyCompositionRanges.clampToBoundary(old: List<Float>, bianJieList: List<Float> = emptyList()): List<Float> {
    return applyBoundaries(old, bianJieList)
}

fun BodyCompositionRanges.sortedNonNullValues(vararg args: Float?): List<Float> {
    val newArray = mutableListOf<Float>()
    // Null arguments are dropped before sorting, so (5, null, 3) gives [3, 5], and all-null input
    // gives an empty list.
    args.forEach { element ->
        if (element != null) newArray.add(element)
    }
    newArray.sort()
    return newArray
}

/**
 * Puts the two boundary values around the given levels (BodyCompositionRanges.clampToBoundary);
 * with any other boundary list the ends are extended by half the span instead.
 */
fun BodyCompositionRanges.applyBoundaries(old: List<Float>, boundary: List<Float>): List<Float> =
    clampToBoundary(old, boundary)
