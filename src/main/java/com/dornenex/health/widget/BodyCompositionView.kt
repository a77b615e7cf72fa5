/*
 * Renders one body-composition record from `BodyFat` as one of two cards inside a vertical
 * `LinearLayout`. `setBodyFat` stores the record and uses `DeviceUtils.isSupportedType` to choose
 * between them: a segmented card with five limb and trunk rows, or a card with four whole-body
 * metrics. On the segmented card, two radio groups (muscle/fat and weight/percent) pick which
 * stored fields the rows show. Any change to either group rebinds the rows from the stored record.
 * Tapping a row sends a `BodyPart` and a key string, built from the radio selection at that
 * moment, to an optional listener. The constructor must inflate the layout and look up every view
 * before the setup steps run, because each of them touches those views.
 */
package com.dornenex.health.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import com.dornenex.health.R
import com.dornenex.layout.widget.shape.layout.ShapeLinearLayout
import com.dornenex.layout.widget.shape.view.ShapeTextView
import com.dornenex.ppbase.util.PPUtil
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.db.bean.BodyFat
import java.math.BigDecimal
import unnamed.AppPreferences
import unnamed.DeviceUtils
import unnamed.WeightUnitFormatter

class BodyCompositionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * The first five values map to rows of the segmented card. The last four map to rows of the
     * four-metric card. `setupClickListeners` ties each row to its value.
     */
    enum class BodyPart {
        RightArm, LeftArm, Trunk, RightLeg, LeftLeg, BodyFat, WaterRate, Protein, Bone
    }

    /**
     * Declared as a `fun interface`, so Kotlin callers can pass a lambda to
     * `setOnBodyPartClickListener`.
     */
    fun interface OnBodyPartClickListener {
        fun onBodyPartClick(part: BodyPart, key: String)
    }

    /**
     * Holds the listener for row clicks; while it is null, row clicks do nothing.
     */
    private var onBodyPartClickListener: OnBodyPartClickListener? = null

    /**
     * The four whole-body metrics map to fixed keys. The limb and trunk keys depend on the radio
     * state at the time of the click, so one row can report four different keys. For example,
     * `RightArm` with muscle and weight selected gives "ppMuscleKgRightArm".
     */
    private fun partKey(part: BodyPart): String {
        return when (part) {
            BodyPart.BodyFat -> "ppFat"
            BodyPart.WaterRate -> "ppWaterPercentage"
            BodyPart.Protein -> "ppProteinPercentage"
            BodyPart.Bone -> "ppBoneKg"
            BodyPart.RightArm -> buildPartKey("RightArm")
            BodyPart.LeftArm -> buildPartKey("LeftArm")
            BodyPart.Trunk -> buildPartKey("Trunk")
            BodyPart.RightLeg -> buildPartKey("RightLeg")
            BodyPart.LeftLeg -> buildPartKey("LeftLeg")
        }
    }

    private fun notifyPartClick(part: BodyPart) {
        // Because of the safe call, `partKey` (and so `buildPartKey`'s radio reads) runs only when
        // a listener is set.
        onBodyPartClickListener?.onBodyPartClick(part, partKey(part))
    }

    // Key prefix follows the selected body type (muscle/fat) and unit (weight/percent).
    private fun buildPartKey(partSuffix: String): String {
        // Example: with fat and percent checked, the suffix "LeftLeg" becomes
        // "ppBodyFatRateLeftLeg". The same two radio checks in `bindPartValues` choose the fields
        // shown, so the key matches the values on screen.
        val isMuscle = muscleRadio.isChecked
        val isPercent = percentRadio.isChecked
        val base = if (isMuscle) {
            if (isPercent) "ppMuscleRate" else "ppMuscleKg"
        } else {
            if (isPercent) "ppBodyFatRate" else "ppBodyFatKg"
        }
        return base + partSuffix
    }

    /**
     * Views of the segmented card: the card itself, its title, the muscle/fat and weight/percent
     * radio groups, and the body image.
     */
    private val muscleCard: ShapeLinearLayout
    private val titleText: TextView
    private val bodyTypeGroup: RadioGroup
    private val muscleRadio: AppCompatRadioButton
    private val fatRadio: AppCompatRadioButton
    private val bodyChart: AppCompatImageView
    private val unitGroup: RadioGroup
    private val weightRadio: AppCompatRadioButton
    private val percentRadio: AppCompatRadioButton

    /**
     * Each limb or trunk row is a clickable cell with a name, a value and a level tag.
     * `bindPartValues` fills the name, value and tag through `bindRow`.
     */
    private val rightArmCell: ShapeLinearLayout
    private val rightArmName: TextView
    private val rightArmValue: TextView
    private val rightArmLevel: ShapeTextView
    private val leftArmCell: ShapeLinearLayout
    private val leftArmName: TextView
    private val leftArmValue: TextView
    private val leftArmLevel: ShapeTextView
    private val trunkCell: ShapeLinearLayout
    private val trunkName: TextView
    private val trunkValue: TextView
    private val trunkLevel: ShapeTextView
    private val rightLegCell: ShapeLinearLayout
    private val rightLegName: TextView
    private val rightLegValue: TextView
    private val rightLegLevel: ShapeTextView
    private val leftLegCell: ShapeLinearLayout
    private val leftLegName: TextView
    private val leftLegValue: TextView
    private val leftLegLevel: ShapeTextView

    /**
     * Views of the four-metric card. Its rows have a name and a value but no level tag, and are
     * filled only by `bindFatValues`.
     */
    private val fatCard: ShapeLinearLayout
    private val fatTitle: TextView
    private val fatChart: ImageView
    private val bodyFatCell: ShapeLinearLayout
    private val bodyFatName: TextView
    private val bodyFatValue: TextView
    private val waterRateCell: ShapeLinearLayout
    private val waterRateName: TextView
    private val waterRateValue: TextView
    private val proteinCell: ShapeLinearLayout
    private val proteinName: TextView
    private val proteinValue: TextView
    private val boneCell: ShapeLinearLayout
    private val boneName: TextView
    private val boneValue: TextView

    /**
     * The last record given to `setBodyFat`. `bindPartValues` reads it here, not from a parameter,
     * so the radio listeners and `applyThemeColors` can rebind the rows without a caller.
     */
    private var bodyFat: BodyFat? = null

    init {
        // Orientation is set before inflating, so the inflated children stack vertically inside
        // this view.
        orientation = VERTICAL
        // `attachToRoot` is true, so the layout's contents become children of this view and the
        // lookups below search them.
        LayoutInflater.from(context).inflate(R.layout.view_body_composition, this, true)

        muscleCard = findViewById(R.id.llBodyComposition8)
        titleText = findViewById(R.id.tvBodyCompositionTitle)
        bodyTypeGroup = findViewById(R.id.rgBodyType)
        muscleRadio = findViewById(R.id.rbMuscle)
        fatRadio = findViewById(R.id.rbFat)
        bodyChart = findViewById(R.id.ivBodyChart)
        unitGroup = findViewById(R.id.rgBodyUnit)
        weightRadio = findViewById(R.id.rbUnitWeight)
        percentRadio = findViewById(R.id.rbUnitPercent)

        rightArmCell = findViewById(R.id.cellRightArm)
        rightArmName = findViewById(R.id.tvRightArmName)
        rightArmValue = findViewById(R.id.tvRightArmValue)
        rightArmLevel = findViewById(R.id.tvRightArmLevel)
        leftArmCell = findViewById(R.id.cellLeftArm)
        leftArmName = findViewById(R.id.tvLeftArmName)
        leftArmValue = findViewById(R.id.tvLeftArmValue)
        leftArmLevel = findViewById(R.id.tvLeftArmLevel)
        trunkCell = findViewById(R.id.cellTrunk)
        trunkName = findViewById(R.id.tvTrunkName)
        trunkValue = findViewById(R.id.tvTrunkValue)
        trunkLevel = findViewById(R.id.tvTrunkLevel)
        rightLegCell = findViewById(R.id.cellRightLeg)
        rightLegName = findViewById(R.id.tvRightLegName)
        rightLegValue = findViewById(R.id.tvRightLegValue)
        rightLegLevel = findViewById(R.id.tvRightLegLevel)
        leftLegCell = findViewById(R.id.cellLeftLeg)
        leftLegName = findViewById(R.id.tvLeftLegName)
        leftLegValue = findViewById(R.id.tvLeftLegValue)
        leftLegLevel = findViewById(R.id.tvLeftLegLevel)

        fatCard = findViewById(R.id.llBodyComposition4)
        fatTitle = findViewById(R.id.tvBodyComposition4Title)
        fatChart = findViewById(R.id.ivBodyChart4)
        bodyFatCell = findViewById(R.id.cellBodyFat)
        bodyFatName = findViewById(R.id.tvBodyFatName)
        bodyFatValue = findViewById(R.id.tvBodyFatValue)
        waterRateCell = findViewById(R.id.cellWaterRate)
        waterRateName = findViewById(R.id.tvWaterRateName)
        waterRateValue = findViewById(R.id.tvWaterRateValue)
        proteinCell = findViewById(R.id.cellProtein)
        proteinName = findViewById(R.id.tvProteinName)
        proteinValue = findViewById(R.id.tvProteinValue)
        boneCell = findViewById(R.id.cellBone)
        boneName = findViewById(R.id.tvBoneName)
        boneValue = findViewById(R.id.tvBoneValue)

        // Radio defaults come first, then click wiring, then "--" placeholders and colors. When
        // this runs, `bodyFat` is still null, so neither `applyThemeColors` nor a radio listener
        // binds any values.
        setupRadioGroups()
        setupClickListeners()
        applyStaticLabels()
        applyThemeColors()
    }

    private fun setupRadioGroups() {
        // The defaults (muscle, by weight) are set before the change listeners are attached, so
        // choosing them never triggers a rebind.
        muscleRadio.isChecked = true
        fatRadio.isChecked = false
        // Both groups share one handler. Any change in either group rebuilds all five rows from
        // the stored record, and it does nothing until a record has been set.
        bodyTypeGroup.setOnCheckedChangeListener { _, _ ->
            bindPartValues()
        }

        weightRadio.isChecked = true
        percentRadio.isChecked = false
        unitGroup.setOnCheckedChangeListener { _, _ ->
            bindPartValues()
        }
    }

    /**
     * Each cell reports a fixed `BodyPart`. For limb and trunk cells, the key is worked out only
     * when the click arrives, through `notifyPartClick`.
     */
    private fun setupClickListeners() {
        rightArmCell.setOnClickListener { notifyPartClick(BodyPart.RightArm) }
        leftArmCell.setOnClickListener { notifyPartClick(BodyPart.LeftArm) }
        trunkCell.setOnClickListener { notifyPartClick(BodyPart.Trunk) }
        rightLegCell.setOnClickListener { notifyPartClick(BodyPart.RightLeg) }
        leftLegCell.setOnClickListener { notifyPartClick(BodyPart.LeftLeg) }

        bodyFatCell.setOnClickListener { notifyPartClick(BodyPart.BodyFat) }
        waterRateCell.setOnClickListener { notifyPartClick(BodyPart.WaterRate) }
        proteinCell.setOnClickListener { notifyPartClick(BodyPart.Protein) }
        boneCell.setOnClickListener { notifyPartClick(BodyPart.Bone) }
    }

    /**
     * Public so callers can reapply colors, for example after the color scheme changes. Each color
     * comes from a `ColorSchemeE` string via `Color.parseColor`, which throws
     * `IllegalArgumentException` on a string it cannot parse.
     */
    fun applyThemeColors() {
        val textColor = Color.parseColor(ColorSchemeE.TEXT_100.color)
        val cardBg = Color.parseColor(ColorSchemeE.CARD_TRANSPARENT_6.color)
        val itemBg = Color.parseColor(ColorSchemeE.CARD_D_100.color)
        val tagBg = Color.parseColor(ColorSchemeE.TAG_BG_100.color)

        // Both cards are colored whether or not they are visible, so `setBodyFat` can switch
        // between them without recoloring.
        muscleCard.shapeDrawableBuilder.setSolidColor(cardBg)
        muscleCard.shapeDrawableBuilder.intoBackground()
        fatCard.shapeDrawableBuilder.setSolidColor(cardBg)
        fatCard.shapeDrawableBuilder.intoBackground()

        listOf(
            rightArmCell,
            leftArmCell,
            trunkCell,
            rightLegCell,
            leftLegCell
        ).forEach {
            it.shapeDrawableBuilder.setSolidColor(itemBg)
            it.shapeDrawableBuilder.intoBackground()
        }
        // Only the tag backgrounds are set here. The tag text colors depend on the level and are
        // set by `bindRow`, which is why the final step below rebinds the rows.
        listOf(
            rightArmLevel,
            leftArmLevel,
            trunkLevel,
            rightLegLevel,
            leftLegLevel
        ).forEach {
            it.shapeDrawableBuilder.setSolidColor(tagBg)
            it.shapeDrawableBuilder.intoBackground()
        }
        listOf(
            bodyFatCell,
            waterRateCell,
            proteinCell,
            boneCell
        ).forEach {
            it.shapeDrawableBuilder.setSolidColor(itemBg)
            it.shapeDrawableBuilder.intoBackground()
        }

        titleText.setTextColor(textColor)
        fatTitle.setTextColor(textColor)
        muscleRadio.setTextColor(textColor)
        fatRadio.setTextColor(textColor)
        weightRadio.setTextColor(textColor)
        percentRadio.setTextColor(textColor)

        rightArmName.setTextColor(textColor)
        rightArmValue.setTextColor(textColor)
        leftArmName.setTextColor(textColor)
        leftArmValue.setTextColor(textColor)
        trunkName.setTextColor(textColor)
        trunkValue.setTextColor(textColor)
        rightLegName.setTextColor(textColor)
        rightLegValue.setTextColor(textColor)
        leftLegName.setTextColor(textColor)
        leftLegValue.setTextColor(textColor)

        bodyFatName.setTextColor(textColor)
        bodyFatValue.setTextColor(textColor)
        waterRateName.setTextColor(textColor)
        waterRateValue.setTextColor(textColor)
        proteinName.setTextColor(textColor)
        proteinValue.setTextColor(textColor)
        boneName.setTextColor(textColor)
        boneValue.setTextColor(textColor)

        // The field is copied to a local `val` so the null check smart-casts; `bodyFat` is a
        // mutable property. Rows are rebound only for a record of a supported device type, which
        // is the case where the segmented card is shown. This reapplies level text colors from the
        // current scheme.
        val currentFat = bodyFat
        if (currentFat != null && DeviceUtils.isSupportedType(currentFat.deviceCalcuteType)) {
            bindPartValues()
        }
    }

    /**
     * Sets translated labels and puts "--" in every limb and trunk value and tag until a record is
     * bound. The four-metric value views are not reset here.
     */
    private fun applyStaticLabels() {
        val prefs = AppPreferences

        titleText.text = prefs.translate("Body_Composition")
        fatTitle.text = prefs.translate("Body_Composition")

        muscleRadio.text = prefs.translate("muscle")
        fatRadio.text = prefs.translate("ZHI_FANG")
        weightRadio.text = prefs.translate("ZHONG_LIANG")
        // The percent option's label is the translation of "Standards" with "(%)" added after it.
        percentRadio.text = prefs.translate("Standards") + "(%)"

        rightArmName.text = prefs.translate("right_arm")
        rightArmValue.text = "--"
        rightArmLevel.text = "--"
        leftArmName.text = prefs.translate("left_arm")
        leftArmValue.text = "--"
        leftArmLevel.text = "--"
        trunkName.text = prefs.translate("trunk")
        trunkValue.text = "--"
        trunkLevel.text = "--"
        rightLegName.text = prefs.translate("right_leg")
        rightLegValue.text = "--"
        rightLegLevel.text = "--"
        leftLegName.text = prefs.translate("left_leg")
        leftLegValue.text = "--"
        leftLegLevel.text = "--"

        bodyFatName.text = prefs.translate("Bodyfat_name")
        waterRateName.text = prefs.translate("TI_SHUI_FEN_LV")
        proteinName.text = prefs.translate("proteinPercentage_name")
        boneName.text = prefs.translate("bone_name")

        titleText?.text = prefs.translate("Body_Composition")
    }

    /**
     * Passing null removes the current listener, and row clicks are then ignored.
     */
    fun setOnBodyPartClickListener(listener: OnBodyPartClickListener?) {
        onBodyPartClickListener = listener
    }

    fun setBodyFat(bodyFat: BodyFat?) {
        // The record must be stored before `applyThemeColors` runs, because that method and
        // `bindPartValues` read the field, not the argument.
        this.bodyFat = bodyFat
        applyThemeColors()
        // A null record only hides both cards. Text from an earlier record stays in the hidden
        // views and is not cleared.
        if (bodyFat == null) {
            muscleCard.visibility = GONE
            fatCard.visibility = GONE
            return
        }

        // Labels are read again from `AppPreferences` on every call, so a changed translation
        // shows after the next `setBodyFat`.
        val prefs = AppPreferences
        titleText.text = prefs.translate("Body_Composition")
        fatTitle.text = prefs.translate("Body_Composition")

        muscleRadio.text = prefs.translate("muscle")
        fatRadio.text = prefs.translate("ZHI_FANG")
        weightRadio.text = prefs.translate("ZHONG_LIANG")
        percentRadio.text = prefs.translate("Standards") + "(%)"

        val sex = bodyFat.sex
        val deviceType = bodyFat.deviceCalcuteType
        // A supported device type shows the segmented card; any other type shows the four-metric
        // card. In both cases, `sex == 0` selects the "_human" image and any other value selects
        // the "_man" image.
        if (DeviceUtils.isSupportedType(deviceType)) {
            muscleCard.visibility = VISIBLE
            fatCard.visibility = GONE
            bodyChart.setImageResource(
                if (sex == 0) R.drawable.ic_body_composition_8_human else R.drawable.ic_body_composition_8_man
            )
            bindPartValues()
        } else {
            muscleCard.visibility = GONE
            fatCard.visibility = VISIBLE
            fatChart.setImageResource(if (sex == 0) R.drawable.ic_body_composition_4_human else R.drawable.ic_body_composition_4_man)
            bindFatValues(bodyFat)
        }
    }

    /**
     * A value of zero or less shows "--". NaN fails the `<= 0.0` test, so a NaN percentage reaches
     * `formatPercent`, which returns "0", and the row shows "0%". Bone mass is formatted by
     * `WeightUnitFormatter` and followed by the user's weight unit string.
     */
    private fun bindFatValues(bodyFat: BodyFat) {
        val prefs = AppPreferences
        val weightUnit = prefs.getWeightUnitString()

        bodyFatName.text = prefs.translate("Bodyfat_name")
        bodyFatValue.text = if (bodyFat.fat <= 0.0) "--" else formatPercent(bodyFat.fat) + "%"

        waterRateName.text = prefs.translate("TI_SHUI_FEN_LV")
        waterRateValue.text = if (bodyFat.waterPercentage <= 0.0) "--" else formatPercent(bodyFat.waterPercentage) + "%"

        proteinName.text = prefs.translate("proteinPercentage_name")
        proteinValue.text = if (bodyFat.proteinPercentage <= 0.0) "--" else formatPercent(bodyFat.proteinPercentage) + "%"

        boneName.text = prefs.translate("bone_name")
        boneValue.text = if (bodyFat.boneKg <= 0.0) {
            "--"
        } else {
            WeightUnitFormatter.formatWeight(bodyFat.boneKg) + " " + weightUnit
        }
    }

    /**
     * Returns without changes until a record is set. The two radio states choose one of four field
     * sets: muscle or fat kilograms, or muscle or fat rates. The level field depends only on
     * muscle versus fat, but `levelFor` drops it when the chosen value is zero or less.
     */
    private fun bindPartValues() {
        val bodyFat = this.bodyFat ?: return
        val prefs = AppPreferences
        val weightUnit = prefs.getWeightUnitString()

        val muscle = muscleRadio.isChecked
        val byWeight = weightRadio.isChecked

        // Muscle branch: values come from the `muscleKg*` or `muscleRate*` fields, and levels come
        // from the `*MuscleLevel` fields.
        if (muscle) {
            bindRow(
                rightArmName,
                rightArmValue,
                rightArmLevel,
                prefs.translate("right_arm"),
                formatValue(byWeight, weightUnit, bodyFat.muscleKgRightArm, bodyFat.muscleRateRightArm),
                levelFor(byWeight, bodyFat.muscleKgRightArm, bodyFat.muscleRateRightArm, bodyFat.rightArmMuscleLevel)
            )
            bindRow(
                leftArmName,
                leftArmValue,
                leftArmLevel,
                prefs.translate("left_arm"),
                formatValue(byWeight, weightUnit, bodyFat.muscleKgLeftArm, bodyFat.muscleRateLeftArm),
                levelFor(byWeight, bodyFat.muscleKgLeftArm, bodyFat.muscleRateLeftArm, bodyFat.leftArmMuscleLevel)
            )
            bindRow(
                trunkName,
                trunkValue,
                trunkLevel,
                prefs.translate("trunk"),
                formatValue(byWeight, weightUnit, bodyFat.muscleKgTrunk, bodyFat.muscleRateTrunk),
                levelFor(byWeight, bodyFat.muscleKgTrunk, bodyFat.muscleRateTrunk, bodyFat.trunkMuscleLevel)
            )
            bindRow(
                rightLegName,
                rightLegValue,
                rightLegLevel,
                prefs.translate("right_leg"),
                formatValue(byWeight, weightUnit, bodyFat.muscleKgRightLeg, bodyFat.muscleRateRightLeg),
                levelFor(byWeight, bodyFat.muscleKgRightLeg, bodyFat.muscleRateRightLeg, bodyFat.rightLegMuscleLevel)
            )
            bindRow(
                leftLegName,
                leftLegValue,
                leftLegLevel,
                prefs.translate("left_leg"),
                formatValue(byWeight, weightUnit, bodyFat.muscleKgLeftLeg, bodyFat.muscleRateLeftLeg),
                levelFor(byWeight, bodyFat.muscleKgLeftLeg, bodyFat.muscleRateLeftLeg, bodyFat.leftLegMuscleLevel)
            )
        } else {
            // Fat branch: same row order, reading the `bodyFatKg*` or `bodyFatRate*` fields and
            // the `*FatLevel` fields.
            bindRow(
                rightArmName,
                rightArmValue,
                rightArmLevel,
                prefs.translate("right_arm"),
                formatValue(byWeight, weightUnit, bodyFat.bodyFatKgRightArm, bodyFat.bodyFatRateRightArm),
                levelFor(byWeight, bodyFat.bodyFatKgRightArm, bodyFat.bodyFatRateRightArm, bodyFat.rightArmFatLevel)
            )
            bindRow(
                leftArmName,
                leftArmValue,
                leftArmLevel,
                prefs.translate("left_arm"),
                formatValue(byWeight, weightUnit, bodyFat.bodyFatKgLeftArm, bodyFat.bodyFatRateLeftArm),
                levelFor(byWeight, bodyFat.bodyFatKgLeftArm, bodyFat.bodyFatRateLeftArm, bodyFat.leftArmFatLevel)
            )
            bindRow(
                trunkName,
                trunkValue,
                trunkLevel,
                prefs.translate("trunk"),
                formatValue(byWeight, weightUnit, bodyFat.bodyFatKgTrunk, bodyFat.bodyFatRateTrunk),
                levelFor(byWeight, bodyFat.bodyFatKgTrunk, bodyFat.bodyFatRateTrunk, bodyFat.trunkFatLevel)
            )
            bindRow(
                rightLegName,
                rightLegValue,
                rightLegLevel,
                prefs.translate("right_leg"),
                formatValue(byWeight, weightUnit, bodyFat.bodyFatKgRightLeg, bodyFat.bodyFatRateRightLeg),
                levelFor(byWeight, bodyFat.bodyFatKgRightLeg, bodyFat.bodyFatRateRightLeg, bodyFat.rightLegFatLevel)
            )
            bindRow(
                leftLegName,
                leftLegValue,
                leftLegLevel,
                prefs.translate("left_leg"),
                formatValue(byWeight, weightUnit, bodyFat.bodyFatKgLeftLeg, bodyFat.bodyFatRateLeftLeg),
                levelFor(byWeight, bodyFat.bodyFatKgLeftLeg, bodyFat.bodyFatRateLeftLeg, bodyFat.leftLegFatLevel)
            )
        }
    }

    /**
     * Public. Returns "0" for NaN. Otherwise, it passes the value through its decimal string into
     * `BigDecimal` and back to a double, then hands that to `PPUtil.keepPoint1`. An infinite value
     * makes the `BigDecimal` constructor throw `NumberFormatException`.
     */
    fun formatPercent(value: Double): String {
        if (value.isNaN()) return "0"
        return PPUtil.keepPoint1(BigDecimal(value.toString()).toDouble()).toString()
    }

    companion object {

        /**
         * Formats one row's value for the chosen unit. For example, `byWeight` false with a rate
         * of 0.0, a negative rate or NaN gives "--". A positive rate goes through
         * `PPUtil.keepPoint1` and gets a "%". By weight, only values of zero or less give "--"; a
         * NaN kilogram value is passed on to `WeightUnitFormatter`.
         */
        private fun formatValue(
            byWeight: Boolean,
            weightUnit: String,
            valueKg: Double,
            valueRate: Double
        ): String {
            return if (byWeight) {
                if (valueKg <= 0.0) {
                    "--"
                } else {
                    WeightUnitFormatter.formatWeight(valueKg) + " " + weightUnit
                }
            } else {
                if (valueRate.isNaN() || valueRate <= 0.0) {
                    "--"
                } else {
                    "${PPUtil.keepPoint1(BigDecimal(valueRate.toString()).toDouble())}%"
                }
            }
        }

        /**
         * Returns null, which makes the tag read "--", when the value for the chosen unit is zero
         * or less. Otherwise it returns the stored level unchanged. A NaN rate fails the `<= 0.0`
         * test, so its level is kept even though `formatValue` shows "--" for it.
         */
        private fun levelFor(
            byWeight: Boolean,
            valueKg: Double,
            valueRate: Double,
            level: Int?
        ): Int? {
            return if (byWeight) {
                if (valueKg <= 0.0) null else level
            } else {
                if (valueRate <= 0.0) null else level
            }
        }

        /**
         * Writes one row. The level picks both the tag text and its color: null gives "--" in the
         * normal text color, 0 the `HINT_100` color, 1 `CORRECT_100`, and 2 `WARNING_100`. Any
         * other integer gets the same text and color as 1.
         */
        private fun bindRow(
            nameView: TextView,
            valueView: TextView,
            tagView: TextView,
            name: String,
            valueText: String,
            level: Int?
        ) {
            nameView.text = name
            valueView.text = valueText
            tagView.text = when (level) {
                null -> "--"
                0 -> AppPreferences.translate("DI_BIAO_ZHUN")
                1 -> AppPreferences.translate("JIE_DUAN_BIAO_ZHUN")
                2 -> AppPreferences.translate("CHAO_BIAO_ZHUN")
                else -> AppPreferences.translate("JIE_DUAN_BIAO_ZHUN")
            }

            val levelColor = when (level) {
                null -> Color.parseColor(ColorSchemeE.TEXT_100.color)
                0 -> Color.parseColor(ColorSchemeE.HINT_100.color)
                1 -> Color.parseColor(ColorSchemeE.CORRECT_100.color)
                2 -> Color.parseColor(ColorSchemeE.WARNING_100.color)
                else -> Color.parseColor(ColorSchemeE.CORRECT_100.color)
            }
            // Because the tag text color is set on every bind, a new theme reaches the tags only
            // through this method, which `applyThemeColors` triggers by rebinding.
            tagView.setTextColor(levelColor)
        }
    }
}
