/*
 * Shows why a body-fat measurement failed and what the user should check. Before this activity
 * starts, the caller must write the companion fields: the error code, the error text and the range
 * tips. initView reads them once to fill the texts, set the title, and choose between the
 * impedance layout (with an 8- or 4-electrode diagram) and the body-profile layout (with three
 * images). applyColorScheme only sets text colors. Each view is looked up with findViewById on
 * first use and then cached.
 */
package com.dornenex.health.ui

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dornenex.health.R
import com.dornenex.layout.widget.view.RatioFrameLayout
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.toolsutils.ColorSchemeE
import unnamed.AppPreferences

/**
 * 测脂错误类型
 */
class MeasureBodyFatErrorActivity : AppActivity() {

    //错误提示信息
    private val mErrorTipsTV by lazy { findViewById<TextView>(R.id.mErrorTipsTV) }

    //阻抗错误布局
    private val mImpedanceErrorLL by lazy { findViewById<LinearLayout>(R.id.mImpedanceErrorLL) }

    //体型错误布局
    private val mErrorIV1 by lazy { findViewById<ImageView>(R.id.mErrorIV1) }
    /**
     * The second and third images of the body-profile error panel. Each branch for age, height or
     * weight loads its own set of three drawables into them.
     */
    private val mErrorIV2 by lazy { findViewById<ImageView>(R.id.mErrorIV2) }
    private val mErrorIV3 by lazy { findViewById<ImageView>(R.id.mErrorIV3) }
    private val mErrorLL by lazy { findViewById<LinearLayout>(R.id.mErrorLL) }
    private val mErrorTipsTV1 by lazy { findViewById<TextView>(R.id.mErrorTipsTV1) }
    private val mErrorTipsTV2 by lazy { findViewById<TextView>(R.id.mErrorTipsTV2) }
    private val mErrorTipsTV3 by lazy { findViewById<TextView>(R.id.mErrorTipsTV3) }
    private val mErrorTipsTV4 by lazy { findViewById<TextView>(R.id.mErrorTipsTV4) }
    private val mErrorTipsTV5 by lazy { findViewById<TextView>(R.id.mErrorTipsTV5) }
    /**
     * The 8-electrode diagram. Each impedance branch shows exactly one of these two diagrams and
     * hides the other.
     */
    private val h8RatioFrameLayout by lazy { findViewById<RatioFrameLayout>(R.id.h8RatioFrameLayout) }
    private val h4RatioFrameLayout by lazy { findViewById<RatioFrameLayout>(R.id.h4RatioFrameLayout) }

    //正常提示
    private val mZhengChangTV by lazy { findViewById<TextView>(R.id.mZhengChangTV) }
    private val mXiaoYuTV by lazy { findViewById<TextView>(R.id.mXiaoYuTV) }
    private val mDaYuTV by lazy { findViewById<TextView>(R.id.mDaYuTV) }

    /**
     * 系统模式颜色处理
     */
    override fun applyColorScheme() {
        // Color.parseColor throws IllegalArgumentException if a scheme string is not a valid
        // color, so every line here depends on ColorSchemeE returning parseable values.
        mErrorTipsTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
        mErrorTipsTV1?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        mErrorTipsTV2?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(40)))
        mErrorTipsTV3?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(40)))
        mErrorTipsTV4?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(40)))
        mErrorTipsTV5?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(40)))

        //正常提示
        mZhengChangTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        // The "less than" and "greater than" lines share the full text color with the normal-range
        // line.
        mXiaoYuTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        mDaYuTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
    }

    override fun getLayoutId(): Int = R.layout.activity_measure_body_fat_error_layout

    override fun initView() {
        // The header line and the four bullet lines are translated at runtime from fixed keys.
        // They are the same for every error type.
        mErrorTipsTV1?.text = AppPreferences.instance.translate("JIAN_CHA_YI_XIA_NEI_RONG")
        // A bullet and a space are added in code, so the translated strings themselves should not
        // start with a bullet.
        mErrorTipsTV2?.text = "• " + AppPreferences.instance.translate("mErrorTips2")
        mErrorTipsTV3?.text = "• " + AppPreferences.instance.translate("mErrorTips3")
        mErrorTipsTV4?.text = "• " + AppPreferences.instance.translate("mErrorTips4")
        mErrorTipsTV5?.text = "• " + AppPreferences.instance.translate("mErrorTips5")

        mZhengChangTV?.text = zhengchengTips
        // The bound text comes from the companion with a comparison sign in front. For example,
        // xiaoyuTips "18.5" is shown as "< 18.5".
        mXiaoYuTV?.text = "< $xiaoyuTips"
        mDaYuTV?.text = "> $daYuTips"

        // The error code is compared with the enum's type values, not its order. ImpedanceError8
        // is 4, yet it is declared second. If no branch matches, the title and visibility stay as
        // the layout defines them.
        if (errorTypeUi == MeasureBodyFatErrorActivity.Companion.MeasureBodyFatErrorType.ImpedanceError8.type){
            //八电极
            setBigTitle(AppPreferences.instance.translate("ZU_KANG_CE_LIANG_SHI_BAI"))
            mImpedanceErrorLL?.visibility = View.VISIBLE

            h8RatioFrameLayout?.visibility = View.VISIBLE
            h4RatioFrameLayout?.visibility = View.GONE

            //体型错误隐藏
            mErrorLL?.visibility = View.GONE
        }
        else if (errorTypeUi == MeasureBodyFatErrorActivity.Companion.MeasureBodyFatErrorType.ImpedanceError4.type){
            //四电极
            setBigTitle(AppPreferences.instance.translate("ZU_KANG_CE_LIANG_SHI_BAI"))
            // The 4-electrode branch differs from the 8-electrode one only in which diagram it
            // shows.
            mImpedanceErrorLL?.visibility = View.VISIBLE

            h8RatioFrameLayout?.visibility = View.GONE
            h4RatioFrameLayout?.visibility = View.VISIBLE

            //体型错误隐藏
            mErrorLL?.visibility = View.GONE
        }
        else if (errorTypeUi == MeasureBodyFatErrorActivity.Companion.MeasureBodyFatErrorType.AgeError.type){
            //年龄错误
            //阻抗类型错误隐藏
            setBigTitle(AppPreferences.instance.translate("NIAN_LING"))
            // The age, height and weight branches share one layout. Only the title and the three
            // images change.
            mImpedanceErrorLL?.visibility = View.GONE
            mErrorLL?.visibility = View.VISIBLE
            mErrorIV1?.setImageResource(R.drawable.bg_age_error_1)
            mErrorIV2?.setImageResource(R.drawable.bg_age_error_2)
            mErrorIV3?.setImageResource(R.drawable.bg_age_error_3)
        }
        else if (errorTypeUi == MeasureBodyFatErrorActivity.Companion.MeasureBodyFatErrorType.HeightError.type){
            //身高错误
            //阻抗类型错误隐藏
            setBigTitle(AppPreferences.instance.translate("SHEN_GAO"))
            mImpedanceErrorLL?.visibility = View.GONE
            mErrorLL?.visibility = View.VISIBLE
            mErrorIV1?.setImageResource(R.drawable.bg_height_error_1)
            mErrorIV2?.setImageResource(R.drawable.bg_height_error_2)
            mErrorIV3?.setImageResource(R.drawable.bg_height_error_3)
        }
        else if (errorTypeUi == MeasureBodyFatErrorActivity.Companion.MeasureBodyFatErrorType.WeightError.type){
            //体重错误
            //阻抗类型错误隐藏
            setBigTitle(AppPreferences.instance.translate("TI_ZHONG"))
            mImpedanceErrorLL?.visibility = View.GONE
            mErrorLL?.visibility = View.VISIBLE
            mErrorIV1?.setImageResource(R.drawable.bg_weight_error_1)
            mErrorIV2?.setImageResource(R.drawable.bg_weight_error_2)
            mErrorIV3?.setImageResource(R.drawable.bg_weight_error_3)
        }
        // Runs after the branch chain, so the error text is set even when the code matches no
        // type.
        mErrorTipsTV?.text = errorTips
    }

    /**
     * Nothing is loaded here. All input comes from the companion fields read in initView.
     */
    override fun initData() {

    }

    /**
     * These fields are static and shared by the whole process. They keep their values between
     * launches until overwritten, so a caller that skips one shows stale text. The default code 0
     * selects the 4-electrode layout.
     */
    companion object{
        //错误类型
        var errorTypeUi = 0

        //错误提示信息
        var errorTips: String = ""

        //正常范围提示
        var zhengchengTips: String = ""

        //小于提示
        var xiaoyuTips: String = ""

        //大于提示
        var daYuTips: String = ""

        /**
         * 当前错误类型
         */
        enum class MeasureBodyFatErrorType(val type: Int){
            //四电极阻抗错误
            ImpedanceError4(0),
            //全身八电极阻抗错误
            ImpedanceError8(4),
            //年龄错误
            AgeError(1),
            //身高错误
            HeightError(2),
            //体重错误
            WeightError(3),
        }
    }
}
