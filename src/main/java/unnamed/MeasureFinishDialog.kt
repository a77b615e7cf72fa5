package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.mvpbase.R
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.xin.db.bean.BodyFat
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Measurement finish dialog showing weight, optional heart rate, metric cards and a countdown button.
 *
 * Binds the resource IDs of R.layout.dialog_measure_finish:
 * - mMeasureFinishTitleTV / WeightValue / WeightUnit / HeartRate* / CardsLL / JumpSB
 * - Card items use R.layout.dialog_measure_finish_item_card
 */
object MeasureFinishDialog {

    interface OnFinishListener {
        fun onFinish(dialog: BaseDialog?)
    }

    class MeasureFinishBuilder(context: Context) :
        BaseDialog.DialogHandle<MeasureFinishBuilder?>(context), Runnable {

        // -------- view lookups --------
        private val titleView: AppCompatTextView? by lazy { findViewById(R.id.mMeasureFinishTitleTV) }
        private val weightValueView: AppCompatTextView? by lazy { findViewById(R.id.mMeasureFinishWeightValueTV) }
        private val weightUnitView: AppCompatTextView? by lazy { findViewById(R.id.mMeasureFinishWeightUnitTV) }
        private val heartRateLayout: LinearLayoutCompat? by lazy { findViewById(R.id.mMeasureFinishHeartRateLL) }
        private val heartRateValueView: AppCompatTextView? by lazy { findViewById(R.id.mMeasureFinishHeartRateValueTV) }
        private val cardsLayout: LinearLayoutCompat? by lazy { findViewById(R.id.mMeasureFinishCardsLL) }
        val jumpButton: ShapeButton? by lazy { findViewById(R.id.mMeasureFinishJumpSB) }

        /**
         * 8 dp in pixels, truncated. For example, density 2.75 gives 22 px.
         */
        private val cardSpacing: Int by lazy {
            (8 * context!!.getResources().getDisplayMetrics().density).toInt()
        }

        private var listener: OnFinishListener? = null
        private var countdownSeconds = 0

        /** Whether finish() has already fired (guards against double-run). */
        private var finished = false

        /** Template for countdown label; use %d for remaining seconds, e.g. "Close (%d)" */
        private var countdownFormat = ""

        init {
            setContentView(R.layout.dialog_measure_finish)
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
            setGravity(Gravity.BOTTOM)
            setAnimStyle(AnimAction.defaultAnim())
            // Back press and outside taps do not close the dialog, so finish() is the way it
            // closes in this code.
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            // onClick only acts on this button.
            setOnClickListener(jumpButton)
        }

        /** Seconds until auto-finish; 0 disables auto-finish. */
        fun setCountdownSeconds(seconds: Int): MeasureFinishBuilder {
            countdownSeconds = seconds
            return this
        }

        /**
         * Countdown button label template, e.g. "Close (%d)" or "Confirm".
         * If the format contains %d, the remaining seconds are substituted; otherwise the seconds are appended with an "s" suffix.
         */
        fun setCountdownFormat(format: String?): MeasureFinishBuilder {
            countdownFormat = format ?: ""
            return this
        }

        /** Register callback fired when the dialog actually finishes (user tap or countdown 0). */
        fun setListener(listener: OnFinishListener?): MeasureFinishBuilder {
            this.listener = listener
            return this
        }

        fun setTitle(title: CharSequence?): MeasureFinishBuilder {
            titleView?.text = title
            return this
        }

        /**
         * Fill weight, unit and heart rate, then render the metric cards.
         * Expects pre-formatted weight and unit text.
         */
        @SuppressLint("SetTextI18n", "DefaultLocale")
        fun bindData(data: BodyFat, weightText: String, unitText: String): MeasureFinishBuilder {
            weightValueView?.setText(weightText)
            weightUnitView?.setText(unitText)
            // The heart-rate row is hidden when the value is zero or negative.
            if (data.getHeartRate() > 0) {
                heartRateLayout?.visibility = View.VISIBLE
                heartRateValueView?.setText(data.getHeartRate().toString())
            } else {
                heartRateLayout?.visibility = View.GONE
            }
            populateCards(data)
            return this
        }

        /** Append one metric card; evalInfo holds the evaluation text key and its color. */
        fun addCard(title: String, value: String, evalInfo: List<String>) {
            val host: ViewGroup = cardsLayout ?: return
            val itemView: View = View.inflate(context, R.layout.dialog_measure_finish_item_card, null)

            (itemView.findViewById<TextView>(R.id.mMeasureFinishCardTitleTV))?.text = title
            (itemView.findViewById<TextView>(R.id.mMeasureFinishCardValueTV))?.text = value

            itemView.findViewById<TextView>(R.id.mMeasureFinishCardEvalTV)?.apply {
                // evalInfo must hold at least two entries: [0] is the text key and [1] the color.
                // An unparsable color is ignored and the default text color stays.
                text = AppPreferences.translate(evalInfo[0])
                try {
                    setTextColor(Color.parseColor(evalInfo[1]))
                } catch (ignored: Exception) {
                }
            }

            val layoutParams: LinearLayoutCompat.LayoutParams = LinearLayoutCompat.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
            // Only cards after the first get a start margin, so the spacing falls between cards
            // and never before the first one.
            if (host.childCount != 0) {
                layoutParams.marginStart = cardSpacing
            }
            host.addView(itemView, layoutParams)
        }

        /**
         * Pad the card row to 3 equal-width slots when 1 or 2 cards exist,
         * keeping the existing cards centered (equal empty space on both ends).
         */
        fun addPlaceholderCards() {
            val cards = cardsLayout ?: return
            val childCount = cards.childCount
            if (childCount in 1..2) {
                val gap = cardSpacing
                // Spacer weight that brings the total row weight to 3. With 1 card each side gets
                // 1 (1+1+1). With 2 cards each side gets 0.5 (0.5+2+0.5).
                val sideWeight = (3 - childCount) / 2f
                // The gap is scaled by the same weight. With a 22 px gap, 1 card gives 22 px per
                // side and 2 cards give 11 px.
                val sideMargin = (gap * sideWeight).roundToInt()

                val leadSpacer = View(context)
                cards.addView(
                    leadSpacer,
                    0,
                    LinearLayoutCompat.LayoutParams(0, 1, sideWeight).apply {
                        marginEnd = sideMargin
                    }
                )

                val trailSpacer = View(context)
                cards.addView(
                    trailSpacer,
                    LinearLayoutCompat.LayoutParams(0, 1, sideWeight).apply {
                        marginStart = sideMargin
                    }
                )
            }
        }

        /** Rebuild metric cards from BodyFat (evaluation via BodyEvaluator). */
        @SuppressLint("DefaultLocale")
        fun populateCards(data: BodyFat) {
            // Clears earlier cards and spacers, so repeated binding never stacks rows.
            cardsLayout?.removeAllViews()

            addCard(
                AppPreferences.translate("BMI_name"),
                String.format(Locale.getDefault(), "%.1f", data.getBmi()),
                BodyEvaluator.evaluateBmi(data.getBmi())
            )

            // The muscle card is only considered when body fat is positive. The BMI card is always
            // added.
            if (data.getFat() > 0.0) {
                addCard(
                    AppPreferences.translate("Bodyfat_name"),
                    String.format(Locale.getDefault(), "%.1f%%", data.getFat()),
                    BodyEvaluator.evaluateBodyFat(data.getSex(), data.getAge(), data.getFat())
                )
                if (data.getMusclePercentage() > 0.0) {
                    addCard(
                        AppPreferences.translate("MusRate_name"),
                        String.format(Locale.getDefault(), "%.1f%%", data.getMusclePercentage()),
                        BodyEvaluator.evaluateMuscleRate(data.getSex(), data.getHeight(), data.getMusclePercentage())
                    )
                }
            }

            // Runs after all cards exist, because it depends on the final child count.
            addPlaceholderCards()
        }

        /** Paint the countdown button label from remaining seconds. */
        fun showCountdown(remainingSeconds: Int = countdownSeconds) {
            jumpButton?.let { button ->
                val text = when {
                    countdownFormat.contains("%d") -> String.format(countdownFormat, remainingSeconds)
                    countdownFormat.isEmpty() -> "${remainingSeconds}s"
                    else -> "$countdownFormat ${remainingSeconds}s"
                }
                button.text = text
            }
        }

        /** Trigger the finish callback exactly once, from the button tap or the countdown. */
        fun finish() {
            // The button tap and the countdown tick can both reach here. The listener fires at
            // most once.
            if (finished) return
            finished = true
            listener?.onFinish(getDialog())
            dismiss()
        }

        override fun show(): BaseDialog {
            // The label is painted before showing, so the full count is visible at once.
            showCountdown()
            val dialog = super.show()
            if (countdownSeconds > 0) {
                // The first tick comes one second after showing. A value of 0 or less never starts
                // the countdown.
                postDelayed(this, 1000)
            }
            return dialog
        }

        @ClickGuard
        override fun onClick(view: View) {
            if (view == jumpButton) {
                finish()
            }
        }

        /** Countdown tick; finish at 0. */
        override fun run() {
            // A tick already posted when the user tapped finish does nothing.
            if (finished) return
            // Example: starting at 3, the ticks show 2, then 1, then 0 and finish about 3 s after
            // showing.
            countdownSeconds--
            if (countdownSeconds <= 0) {
                showCountdown(0)
                finish()
            } else {
                showCountdown()
                postDelayed(this, 1000)
            }
        }

    }

}
