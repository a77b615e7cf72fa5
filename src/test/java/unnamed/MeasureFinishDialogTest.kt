package unnamed

import android.app.Application
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.LinearLayoutCompat
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.xin.db.bean.BodyFat
import com.dornenex.mvpbase.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The measure-finish dialog shows the BMI, body-fat and muscle cards, graded, and the jump button finishes it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MeasureFinishDialogTest {

    @Test
    fun showsGradedCardsAndFinishes() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.AppTheme)
        val activity = controller.setup().get()
        val data = BodyFat().apply {
            sex = 1; age = 30; height = 175
            bmi = 22.0; fat = 15.0; musclePercentage = 80.0
        }
        var finished: BaseDialog? = null
        val builder = MeasureFinishDialog.MeasureFinishBuilder(activity)
            .bindData(data, "67.4", "kg")
            .setListener(object : MeasureFinishDialog.OnFinishListener {
                override fun onFinish(dialog: BaseDialog?) {
                    finished = dialog
                }
            })
        val dialog = builder.show()

        val cards = dialog.findViewById<LinearLayoutCompat>(R.id.mMeasureFinishCardsLL)!!
        assertEquals(3, cards.childCount)
        val grades = (0 until 3).map { cards.getChildAt(it).findViewById<TextView>(R.id.mMeasureFinishCardEvalTV) }
        // BMI 22 lies in 18.5-24, body fat 15 % of a 30-year-old man in 10-21 %: both the standard (second) grade.
        assertEquals(Color.parseColor("#36C46F"), grades[0].currentTextColor)
        assertEquals(Color.parseColor("#36C46F"), grades[1].currentTextColor)
        // Muscle 80 % of a 175 cm man lies in (54.5 ± 5) kg / 67.4 kg ideal weight = 73.5-88.3 %.
        assertEquals(Color.parseColor("#36C46F"), grades[2].currentTextColor)

        dialog.findViewById<View>(R.id.mMeasureFinishJumpSB)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(dialog, finished)
    }
}
