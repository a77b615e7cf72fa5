/*
 * Draws a round avatar bitmap with the input text centred on it, and caches it so that repeat
 * requests skip drawing. createAvatar builds a key from all four inputs and returns a cached
 * bitmap when there is one. Otherwise it draws on a square ARGB_8888 canvas and stores the result
 * under that key. dpToPx supplies the default size.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.util.TypedValue
import com.dornenex.toolsutils.log.LogUtils

object AvatarGenerator {

    /**
     * The result is truncated, not rounded: 40dp at density 1.5 gives 60.0 and so 60, but 41dp
     * gives 61.5 and so 61.
     */
    fun dpToPx(context: Context, dp: Float): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            context.getResources().getDisplayMetrics()
        ).toInt()
    }

    /**
     * The default textColor -0x1 is the colour int 0xFFFFFFFF, which is opaque white. Text,
     * colours and size are all part of the cache key, so any change in one of them draws a new
     * bitmap.
     */
    fun createAvatar(
        context : Context,
        inputString: String,
        backgroundColor: Int,
        textColor: Int = -0x1,
        avatarSize: Int = dpToPx(context, 40f),
    ): Bitmap {
        // 1. 生成缓存 key
        val cacheKey = "${inputString}_${backgroundColor}_${textColor}_${avatarSize}"

        // 2. 尝试从缓存取
        AvatarCache.getInstance().get(cacheKey)?.let {
            LogUtils.instance.logInfoTagged("avatar_","从缓存取头像")
            return it
        }

        // 3. 缓存不存在就生成
        LogUtils.instance.logInfoTagged("avatar_","创建新的头像")
        // The bitmap is square. Only the circle below is filled, so the four corners stay
        // transparent.
        val output = Bitmap.createBitmap(avatarSize, avatarSize, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)

        // 绘制圆形背景
        val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = backgroundColor
            style = Paint.Style.FILL
        }
        // The centre and the radius are both half the size, so the circle touches all four edges.
        canvas.drawCircle(avatarSize / 2f, avatarSize / 2f, avatarSize / 2f, circlePaint)

        // 绘制文字
        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = textColor
            textAlign = Paint.Align.CENTER
            isFakeBoldText = true
            // Two or more characters are drawn smaller so they fit. At 100px, "AB" gets 38px text
            // and "A" gets 50px. An empty string takes the 0.5 branch.
            textSize = avatarSize * (if (inputString.length >= 2) 0.38f else 0.5f)
        }

        // ascent is negative and descent is positive. Subtracting their average from the middle
        // puts the glyphs' visual centre on the circle's centre, not their baseline.
        val yPos = (canvas.height / 2f) - ((textPaint.descent() + textPaint.ascent()) / 2f)
        canvas.drawText(inputString, canvas.width / 2f, yPos, textPaint)

        // 4. 存入缓存
        AvatarCache.getInstance().put(cacheKey, output)

        return output
    }
}
