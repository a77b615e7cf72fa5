/*
 * Builds ordered threshold lists for body-composition indicators. Each get* method takes a base
 * list of levels from a helper and passes it to its clamp* method, which wraps it in a fixed lower
 * and upper bound through clampToBoundary; some clamp* methods then pass the result through
 * fromPercentOfHeight or toPercentOfWeight depending on isKg. updateFromModel is the only writer
 * of the three fields: it stores the model, derives idealWeight from height, and copies the
 * model's weight into referenceValue.
 */
package unnamed

import com.dornenex.ppbase.ScaleDefineHelper
import com.dornenex.ppbase.vo.PPUserGender

object BodyCompositionRanges {
    /**
     * lateinit, so reading it before the first updateFromModel call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var fatModel: BodyFatModel
    /**
     * Holds fatModel.weight after updateFromModel and stays 0 until then.
     */
    var referenceValue: Float = 0F
    /**
     * Set by updateFromModel as a factor times height/100 squared, e.g. height 170 with factor 22
     * gives 22 × 1.7² ≈ 63.58.
     */
    var idealWeight: Float = 0F

    fun clampWeightRange(
        old: List<Float>
    ): List<Float> {
        // Example: old [50, 60] becomes [500, 50, 60, 5000].
        val positions = listOf(500F, 5000F)
        return clampToBoundary(old, positions)
    }

    fun clampFatRange(
        old: List<Float>, isKg: Boolean
    ): List<Float> {

        val coordinates = clampToBoundary(old, listOf(5F, 75F))
        if (isKg) {
            // The conversion runs after clamping, so the bounds 5 and 75 are converted along with
            // the levels.
            return fromPercentOfHeight(coordinates)
        }
        return coordinates

    }

    fun clampWaterRange(
        old: List<Float>, isKg: Boolean
    ): List<Float> {
        val regions = clampToBoundary(old, listOf(8F, 100F))
        // Unlike the fat, protein, visceral-fat and muscle ranges, the conversion here applies
        // when isKg is false.
        if (!isKg) {
            return toPercentOfWeight(regions)
        }
        return regions
    }

    fun clampProteinRange(
        old: List<Float>, isKg: Boolean
    ): List<Float> {
        val locations = clampToBoundary(old, listOf(0.1F, 60F))
        if (isKg) {
            return fromPercentOfHeight(locations)
        }
        return locations
    }

    fun clampBoneRange(
        old: List<Float>
    ): List<Float> {
        val activations = clampToBoundary(old, listOf(0.5F, 8F))

        return activations
    }

    fun clampBmrRange(
        old: List<Float>, isKg: Boolean
    ): List<Float> {
        val activations = clampToBoundary(old, listOf(10F, 120F))
        if (!isKg) {
            return toPercentOfWeight(activations)
        }
        return activations
    }

    fun clampVisceralFatRange(
        old: List<Float>, isKg: Boolean
    ): List<Float> {
        val activations = clampToBoundary(old, listOf(2F, 30F))
        if (isKg) {
            return fromPercentOfHeight(activations)
        }
        return activations
    }

    fun clampMuscleRatioRange(
        old: List<Float>, isKg: Boolean
    ): List<Float> {
        val activations = clampToBoundary(old, listOf(35F, 75F))
        if (isKg) {
            return fromPercentOfHeight(activations)
        }
        return activations
    }

    // Puts the lower and upper boundary around the given levels
    fun clampToBoundary(old: List<Float>, boundary: List<Float>): List<Float> {
        // Every clamp* method in this object passes exactly two bounds, so the else branch is only
        // reached by other callers.
        if (boundary.size == 2) {
            // Copies the input, so the caller's list is left unchanged.
            val thresholds = old.toMutableList()
            thresholds.add(0, boundary[0])
            // Adding at index size appends; old [18.5, 25] with bounds [5, 75] gives [5, 18.5, 25,
            // 75]. Levels are neither sorted nor checked against the bounds, and an empty old
            // gives just [lower, upper].
            thresholds.add(thresholds.size, boundary[1])
            return thresholds
        } else {
            return extendEndsByHalfSpan(old)
        }
    }

    fun getWeightRange(): List<Float> {
        return clampWeightRange(idealWeightByBmi())
    }

    fun getWaterRange(isKg: Boolean): List<Float> {
        return clampWaterRange(bodyFatRange(), isKg)

    }

    fun getFatRange(isKg: Boolean): List<Float> {
        return clampFatRange(ageGenderRanges, isKg)

    }

    fun getProteinRange(isKg: Boolean): List<Float> {
        return clampProteinRange(bmiNormalRange, isKg)
    }

    fun getBoneRange(): List<Float> {
        return clampBoneRange(weightCoefficientRange)
    }

    fun getBmrRange(isKg: Boolean): List<Float> {
        return clampBmrRange(heightRange, isKg)
    }

    fun getVisceralFatRange(isKg: Boolean): List<Float> {
        return clampVisceralFatRange(minorRange, isKg)
    }

    /**
     * 年龄分布区间
     *...... 1       10       15       50 ......
     */
    fun getAgeLevels(): List<Float> {
        // Fixed breakpoints, returned without any bounds added.
        return listOf(1f, 10f, 15f, 50f)
    }

    fun getMuscleRatioRange(isKg: Boolean): List<Float> {
        return clampMuscleRatioRange(fatRangeByGender(), isKg)
    }

    fun updateFromModel(fatModel: BodyFatModel) {
        this.fatModel = fatModel
        // For gender-specific calculation types the factor depends on sex; for all other types it
        // is always 22.
        if (ScaleDefineHelper.isGenderSpecificCalcuteType(fatModel.bodyBaseModel?.device?.deviceCalcuteType?.type)) {
            idealWeight = if (fatModel.sex == PPUserGender.PPUserGenderMale) {
                // Male example: height 180 gives 22 × 1.8² = 71.28.
                22F * Math.pow(fatModel.userHeight / 100.0, 2.0)
                    .toFloat()
            } else {
                // Any sex other than PPUserGenderMale uses 21, e.g. height 160 gives 21 × 1.6² =
                // 53.76.
                21F * Math.pow(fatModel.userHeight / 100.0, 2.0)
                    .toFloat()
            }
        } else {
            idealWeight = 22F * Math.pow(fatModel.userHeight / 100.0, 2.0)
                .toFloat()
        }
        referenceValue = fatModel.weight
    }
}
