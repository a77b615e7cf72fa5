/*
 * Shows a guidance screen after a body-composition impedance measurement fails, choosing a
 * headline tip, an illustration and a list of advice rows from the shared error code in the
 * companion object. That code has to be stored in errorType before initData runs, because the
 * class reads it from no other source. initData matches the code against BodyFatErrorType values,
 * builds ItemVo rows from translated strings and drawables, and hands them to MenuAdapter.
 * MenuAdapter's ViewHolder binds each row's two texts and loads its image with Glide.
 * applyColorScheme tints the two header texts separately.
 */
package com.dornenex.health.ui

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.health.R
import com.dornenex.mvpbase.adapter.AppAdapter
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.ppcalculate.vo.BodyFatErrorType
import com.dornenex.toolsutils.ColorSchemeE
import java.io.Serializable
import unnamed.AppPreferences
import com.bumptech.glide.Glide

/**
 *    desc  : 测量身体成分阻抗错误引导页
 */
class MeasureBodyFatImpedanceErrorActivity : AppActivity() {

    /**
     * The four view properties are looked up lazily on first access and then cached for the life
     * of the activity, so they must not be read before the layout from getLayoutId is in place.
     */
    private val mImpedanceErrorRecyclerView by lazy { findViewById<RecyclerView>(R.id.mImpedanceErrorRecyclerView) }
    private val mImpedanceErrorTipsImageView by lazy { findViewById<ImageView>(R.id.mImpedanceErrorTipsImageView) }
    private val mImpedanceErrorTipsTextView by lazy { findViewById<TextView>(R.id.mImpedanceErrorTipsTextView) }
    private val mImpedanceErrorHintTextView by lazy { findViewById<TextView>(R.id.mImpedanceErrorHintTextView) }

    companion object {
        /**
         * This is a single process-wide value shared by every instance of this screen. It keeps
         * its last value until reassigned, so opening the screen without setting it shows whatever
         * code was stored before. For any code that matches no branch in initData, the tips text
         * and image keep what the layout gives them and the list stays empty.
         */
        var errorType: Int = 0
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_measure_body_fat_impedance_error_health_layout
    }

    /**
     * These texts do not depend on the error code, so they are set here rather than in initData.
     */
    override fun initView() {
        // The title and hint come from AppPreferences.translate by key, so they follow that
        // helper's language table rather than Android string resources.
        setBigTitle(AppPreferences.instance.translate("CE_LIANG_SHI_BAI"))
        mImpedanceErrorHintTextView?.text = AppPreferences.instance.translate("JIAN_CHA_WEN_TI")
    }

    override fun initData() {
        val list = mutableListOf<ItemVo>()
        val preferences = AppPreferences.instance
        // The branch conditions are runtime type values of BodyFatErrorType, checked top to
        // bottom, and the first equal one wins. There is no else branch, so an unmatched code
        // falls through without any change.
        when (errorType) {
            // Two legs, two arms and left body share one branch: a general tip, the generic icon,
            // and three rows in the order item1, item2, item3.
            BodyFatErrorType.PP_ERROR_TYPE_IMPEDANCE_TWO_LEGS.type,
            BodyFatErrorType.PP_ERROR_TYPE_IMPEDANCE_TWO_ARMS.type,
            BodyFatErrorType.PP_ERROR_TYPE_IMPEDANCE_LEFT_BODY.type -> {
                mImpedanceErrorTipsTextView?.text = preferences.translate("JIAN_CHA_GUANG_JIAO")
                mImpedanceErrorTipsImageView?.setImageResource(R.drawable.impedance_error_icon)
                // Rows item1 and item2 are identical in every branch. Only the headline tip, the
                // illustration and whether item4 appears differ between cases.
                list.add(
                    ItemVo(
                        imageResId = R.drawable.impedance_error_item1_icon,
                        content1 = preferences.translate("QING_GUANG_JIAO"),
                        content2 = preferences.translate("BAO_CHI_DIAN_JI_PIAN")
                    )
                )
                list.add(
                    ItemVo(
                        imageResId = R.drawable.impedance_error_item2_icon,
                        content1 = preferences.translate("CE_LIANG_WU_SHUO_HUA"),
                        content2 = preferences.translate("HUO_YI_DONG")
                    )
                )
                list.add(
                    ItemVo(
                        imageResId = R.drawable.impedance_error_item3_icon,
                        content1 = preferences.translate("CE_SHUANG_JIAO_SHE_BEI"),
                        content2 = preferences.translate("DA_TUI_NEI_CE")
                    )
                )
            }

            // Each segment-specific case shows its own tip key and illustration and four rows,
            // with the item4 row inserted between item2 and item3. For example, a right-arm code
            // yields rows item1, item2, item4, item3, while a two-legs code yields item1, item2,
            // item3.
            BodyFatErrorType.PP_ERROR_TYPE_IMPEDANCE_RIGHT_ARM.type -> {
                mImpedanceErrorTipsTextView?.text = preferences.translate("YOU_BI_SHI_BAI")
                mImpedanceErrorTipsImageView?.setImageResource(R.drawable.impedance_right_arms_error_icon)
                list.add(
                    ItemVo(
                        imageResId = R.drawable.impedance_error_item1_icon,
                        content1 = preferences.translate("QING_GUANG_JIAO"),
                        content2 = preferences.translate("BAO_CHI_DIAN_JI_PIAN")
                    )
                )
                list.add(
                    ItemVo(
                        imageResId = R.drawable.impedance_error_item2_icon,
                        content1 = preferences.translate("CE_LIANG_WU_SHUO_HUA"),
                        content2 = preferences.translate("HUO_YI_DONG")
                    )
                )
                // The item4 row is added only in the segment-specific branches, never in the
                // combined branch above.
                list.add(
                    ItemVo(
                        imageResId = R.drawable.impedance_error_item4_icon,
                        content1 = preferences.translate("CE_LIANG_SHUANG_SHOU"),
                        content2 = preferences.translate("SHUANG_BI_ZHAN_KAI")
                    )
                )
                list.add(
                    ItemVo(
                        imageResId = R.drawable.impedance_error_item3_icon,
                        content1 = preferences.translate("CE_SHUANG_JIAO_SHE_BEI"),
                        content2 = preferences.translate("DA_TUI_NEI_CE")
                    )
                )
            }

            // Same four rows as the right-arm case; only the tip key and illustration differ.
            BodyFatErrorType.PP_ERROR_TYPE_IMPEDANCE_LEFT_ARM.type -> {
                mImpedanceErrorTipsTextView?.text = preferences.translate("ZUO_BI_SHI_BAI")
                mImpedanceErrorTipsImageView?.setImageResource(R.drawable.impedance_left_arms_error_icon)
                list.add(
                    ItemVo(
                        imageResId = R.drawable.impedance_error_item1_icon,
                        content1 = preferences.translate("QING_GUANG_JIAO"),
                        content2 = preferences.translate("BAO_CHI_DIAN_JI_PIAN")
                    )
                )
                list.add(
                    ItemVo(
                        imageResId = R.drawable.impedance_error_item2_icon,
                        content1 = preferences.translate("CE_LIANG_WU_SHUO_HUA"),
                        content2 = preferences.translate("HUO_YI_DONG")
                    )
                )
                list.add(
                    ItemVo(
                        imageResId = R.drawable.impedance_error_item4_icon,
                        content1 = preferences.translate("CE_LIANG_SHUANG_SHOU"),
                        content2 = preferences.translate("SHUANG_BI_ZHAN_KAI")
                    )
                )
                list.add(
                    ItemVo(
                        imageResId = R.drawable.impedance_error_item3_icon,
                        content1 = preferences.translate("CE_SHUANG_JIAO_SHE_BEI"),
                        content2 = preferences.translate("DA_TUI_NEI_CE")
                    )
                )
            }

            // Same four rows as the arm cases; only the tip key and illustration differ.
            BodyFatErrorType.PP_ERROR_TYPE_IMPEDANCE_LEFT_LEG.type -> {
                mImpedanceErrorTipsTextView?.text = preferences.translate("ZUO_TUI_SHI_BAI")
                mImpedanceErrorTipsImageView?.setImageResource(R.drawable.impedance_left_leg_error_icon)
                list.add(
                    ItemVo(
                        imageResId = R.drawable.impedance_error_item1_icon,
                        content1 = preferences.translate("QING_GUANG_JIAO"),
                        content2 = preferences.translate("BAO_CHI_DIAN_JI_PIAN")
                    )
                )
                list.add(
                    ItemVo(
                        imageResId = R.drawable.impedance_error_item2_icon,
                        content1 = preferences.translate("CE_LIANG_WU_SHUO_HUA"),
                        content2 = preferences.translate("HUO_YI_DONG")
                    )
                )
                list.add(
                    ItemVo(
                        imageResId = R.drawable.impedance_error_item4_icon,
                        content1 = preferences.translate("CE_LIANG_SHUANG_SHOU"),
                        content2 = preferences.translate("SHUANG_BI_ZHAN_KAI")
                    )
                )
                list.add(
                    ItemVo(
                        imageResId = R.drawable.impedance_error_item3_icon,
                        content1 = preferences.translate("CE_SHUANG_JIAO_SHE_BEI"),
                        content2 = preferences.translate("DA_TUI_NEI_CE")
                    )
                )
            }

            // Same four rows as the left-leg case, with its own tip key and illustration.
            BodyFatErrorType.PP_ERROR_TYPE_IMPEDANCE_RIGHT_LEG.type -> {
                mImpedanceErrorTipsTextView?.text = preferences.translate("YOU_TUI_SHI_BAI")
                mImpedanceErrorTipsImageView?.setImageResource(R.drawable.impedance_right_leg_error_icon)
                list.add(
                    ItemVo(
                        imageResId = R.drawable.impedance_error_item1_icon,
                        content1 = preferences.translate("QING_GUANG_JIAO"),
                        content2 = preferences.translate("BAO_CHI_DIAN_JI_PIAN")
                    )
                )
                list.add(
                    ItemVo(
                        imageResId = R.drawable.impedance_error_item2_icon,
                        content1 = preferences.translate("CE_LIANG_WU_SHUO_HUA"),
                        content2 = preferences.translate("HUO_YI_DONG")
                    )
                )
                list.add(
                    ItemVo(
                        imageResId = R.drawable.impedance_error_item4_icon,
                        content1 = preferences.translate("CE_LIANG_SHUANG_SHOU"),
                        content2 = preferences.translate("SHUANG_BI_ZHAN_KAI")
                    )
                )
                list.add(
                    ItemVo(
                        imageResId = R.drawable.impedance_error_item3_icon,
                        content1 = preferences.translate("CE_SHUANG_JIAO_SHE_BEI"),
                        content2 = preferences.translate("DA_TUI_NEI_CE")
                    )
                )
            }

            // The trunk case reuses the limb cases' four rows and changes only its tip key and
            // illustration.
            BodyFatErrorType.PP_ERROR_TYPE_IMPEDANCE_TRUNK.type -> {
                mImpedanceErrorTipsTextView?.text = preferences.translate("QU_GAN_SHI_BAI")
                mImpedanceErrorTipsImageView?.setImageResource(R.drawable.impedance_trunk_error_icon)
                list.add(
                    ItemVo(
                        imageResId = R.drawable.impedance_error_item1_icon,
                        content1 = preferences.translate("QING_GUANG_JIAO"),
                        content2 = preferences.translate("BAO_CHI_DIAN_JI_PIAN")
                    )
                )
                list.add(
                    ItemVo(
                        imageResId = R.drawable.impedance_error_item2_icon,
                        content1 = preferences.translate("CE_LIANG_WU_SHUO_HUA"),
                        content2 = preferences.translate("HUO_YI_DONG")
                    )
                )
                list.add(
                    ItemVo(
                        imageResId = R.drawable.impedance_error_item4_icon,
                        content1 = preferences.translate("CE_LIANG_SHUANG_SHOU"),
                        content2 = preferences.translate("SHUANG_BI_ZHAN_KAI")
                    )
                )
                list.add(
                    ItemVo(
                        imageResId = R.drawable.impedance_error_item3_icon,
                        content1 = preferences.translate("CE_SHUANG_JIAO_SHE_BEI"),
                        content2 = preferences.translate("DA_TUI_NEI_CE")
                    )
                )
            }

        }

        // The list is fully built before setData, and the adapter is attached afterwards, so the
        // view receives all rows at once.
        val adapter = MenuAdapter(this)
        adapter.setData(list)
        mImpedanceErrorRecyclerView?.adapter = adapter
    }

    /**
     * Both header texts use the scheme's TEXT_100 color at percent(60). Color.parseColor throws
     * IllegalArgumentException on a string it cannot parse, so percent must return a form such as
     * #RRGGBB or #AARRGGBB.
     */
    override fun applyColorScheme() {
        mImpedanceErrorTipsTextView?.setTextColor(
            Color.parseColor(ColorSchemeE.TEXT_100.percent(60))
        )
        mImpedanceErrorHintTextView?.setTextColor(
            Color.parseColor(ColorSchemeE.TEXT_100.percent(60))
        )
    }

    /**
     * One advice row holds an image resource id and two lines of text. All fields are nullable
     * with defaults, and being Serializable lets a row be put into a Bundle or Intent extra.
     */
    data class ItemVo(
        val imageResId: Int? = 0,
        val content1: String? = "",
        val content2: String? = ""
    ) : Serializable

    /**
     * The adapter holds ItemVo rows, keeps no state of its own beyond what AppAdapter holds, and
     * uses a single view type for every row.
     */
    class MenuAdapter(context: Context) : AppAdapter<ItemVo>(context) {

        /**
         * viewType is ignored, so every holder uses adapter_impedance_error_item.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder()
        }

        /**
         * The holder is inner so that it can call the enclosing adapter's getItem. The item layout
         * id is passed to AppViewHolder.
         */
        inner class ViewHolder : AppViewHolder(R.layout.adapter_impedance_error_item) {

            /**
             * Child views are found lazily once per holder and reused each time the holder is
             * recycled for another position.
             */
            private val mImpedanceErrorItemIV by lazy { findViewById<ImageView>(R.id.mImpedanceErrorItemIV) }
            private val mImpedanceErrorItemTV1 by lazy { findViewById<TextView>(R.id.mImpedanceErrorItemTV1) }
            private val mImpedanceErrorItemTV2 by lazy { findViewById<TextView>(R.id.mImpedanceErrorItemTV2) }

            override fun onBindView(position: Int) {
                // position must fall inside the list given to setData.
                val item: ItemVo = getItem(position)
                mImpedanceErrorItemTV1?.text = item.content1
                mImpedanceErrorItemTV2?.text = item.content2
                // Glide.with receives the image view's context, so the request follows that
                // context's lifecycle. Loading the resource id through Glide into the view also
                // replaces any earlier request left on a recycled holder.
                mImpedanceErrorItemIV?.let {
                    Glide.with(mImpedanceErrorItemIV?.context!!).load(item.imageResId).into(it)
                }
            }
        }
    }
}
