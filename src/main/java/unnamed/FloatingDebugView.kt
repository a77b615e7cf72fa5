/*
 * Shows a small floating window over a BaseActivity, lets the user drag it, snaps it to the
 * nearest screen edge, and removes it again, with the inflated view kept in the activity's
 * debugView property. show adds the view as a panel tied to the activity's window token, and
 * setupDrag attaches a touch listener. When a drag ends, snapToEdge picks a target and
 * animateToPosition slides the window there. The listener and the animator share and change the
 * same LayoutParams object. The running animator is kept in the view's tag so that a new touch can
 * cancel it.
 */
package unnamed

import android.animation.ValueAnimator
import android.graphics.PixelFormat
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import androidx.lifecycle.Lifecycle
import com.dornenex.mvpbase.R
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.toolsutils.log.LogUtils
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

fun BaseActivity.show() {
    //show window
    if (debugView != null) {
        // Removing any window that is already shown keeps only one view attached when show is
        // called again.
        hide()
    }

    try {
        // 确保Activity处于活动状态
        if (isFinishing || isDestroyed) {
            return
        }

        // 检查Activity是否处于活动状态
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            return
        }

        // 获取Activity的窗口令牌
        val windowToken = window.decorView.windowToken ?: return

        debugView =
            LayoutInflater.from(this).inflate(R.layout.window_floating_cornoer_layout, null)

        // 创建新的布局参数
        val newParams = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, // 附加到应用窗口
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
            PixelFormat.TRANSLUCENT
        ).apply {
            // The flags stop the panel from taking key focus and let touches outside it reach the
            // activity. With TOP|START gravity, setting x to the screen width puts the window's
            // left edge at the screen's right edge.
            gravity = Gravity.TOP or Gravity.START  // 使用TOP和START重力
            x = resources.displayMetrics.widthPixels  // 初始位置在屏幕右侧
            y = 0
            token = windowToken // 将新窗口附加到现有窗口
        }

        // 添加到WindowManager
        windowManager.addView(debugView, newParams)

        // 设置拖动逻辑
        debugView?.let { view ->
            setupDrag(view, newParams)
        }
    } catch (e: Exception) {
        LogUtils.instance.logToConsole("添加悬浮窗失败: ${e.message}")
        // Clearing debugView on failure stops a later hide from trying to remove a view that was
        // never added.
        debugView = null
    }
}

private fun BaseActivity.setupDrag(view: View, params: WindowManager.LayoutParams) {
    var initialX = 0
    var initialY = 0
    var initialTouchX = 0f
    var initialTouchY = 0f
    var isDragging = false

    view.setOnTouchListener { _, event ->
        when (event.action) {
            // A new touch cancels any snap animation stored in the tag, so the animator does not
            // keep overwriting params while the finger moves.
            MotionEvent.ACTION_DOWN -> {
                (view.tag as? ValueAnimator)?.cancel()
                initialX = params.x
                initialY = params.y
                initialTouchX = event.rawX
                initialTouchY = event.rawY
                isDragging = false
                true
            }

            // A drag starts only after either axis moves more than 10 pixels from the down point,
            // so a 6 px jitter stays a tap. After that, every move repositions the window.
            MotionEvent.ACTION_MOVE -> {
                val deltaX = (event.rawX - initialTouchX).toInt()
                val deltaY = (event.rawY - initialTouchY).toInt()

                // 如果移动距离超过阈值，则处理拖动
                if (!isDragging && (abs(deltaX) > 10 || abs(deltaY) > 10)) {
                    isDragging = true
                }

                if (isDragging) {
                    // 计算新位置
                    params.x = initialX + deltaX
                    params.y = initialY + deltaY

                    // 获取屏幕尺寸
                    val displayMetrics: DisplayMetrics = resources.displayMetrics
                    // Half of the view may leave the left or right side of the screen. For a 200
                    // px wide view on a 1080 px screen, x stays within -100..980. y stays below
                    // the status bar height.
                    val screenWidth = displayMetrics.widthPixels
                    val screenHeight = displayMetrics.heightPixels
                    val statusBarHeight = getStatusBarHeight() // 获取状态栏高度

                    // 确保View不会完全移出屏幕边界，同时允许部分越界
                    val margin = 0 // 可调整的边界余量

                    // 允许View向左移出屏幕一半
                    params.x = max(-view.width / 2, min(params.x, screenWidth - view.width / 2))
                    // Y轴限制考虑状态栏高度
                    params.y = max(
                        statusBarHeight + margin,
                        min(params.y, screenHeight - view.height - statusBarHeight - margin)
                    )

                    try {
                        windowManager.updateViewLayout(view, params)
                    } catch (e: Exception) {
                        LogUtils.instance.logToConsole("更新悬浮窗位置失败: ${e.message}")
                    }
                }
                true
            }

            MotionEvent.ACTION_UP -> {
                // A tap that never crossed the threshold leaves the window where it is; only a
                // real drag snaps.
                if (isDragging) {
                    snapToEdge(view, params)
                    isDragging = false
                }
                true
            }

            else -> false
        }
    }
}

/**
 * Measures from the view's centre to each edge, subtracts the status bar height from the vertical
 * distances, and moves only along the axis of the closest edge. Ties go in the order left, right,
 * top, bottom. On a 1080x1920 screen with a 60 px bar, a 200x200 view at 100,800 has distances
 * 200, 880, 840 and 960, so it moves to x=-100 and keeps y=800.
 */
private fun BaseActivity.snapToEdge(view: View, params: WindowManager.LayoutParams) {
    // 获取屏幕尺寸
    val displayMetrics = resources.displayMetrics
    val screenWidth = displayMetrics.widthPixels
    val screenHeight = displayMetrics.heightPixels
    val statusBarHeight = getStatusBarHeight()

    // 计算悬浮窗中心点
    val centerX = params.x + view.width / 2
    val centerY = params.y + view.height / 2

    // 计算到各边的距离
    val distanceToLeft = centerX
    val distanceToRight = screenWidth - centerX
    val distanceToTop = centerY - statusBarHeight
    val distanceToBottom = screenHeight - centerY - statusBarHeight

    // 找到最小距离的边
    val minDistance = minOf(distanceToLeft, distanceToRight, distanceToTop, distanceToBottom)

    // 根据最小距离确定目标位置
    val targetX: Int
    val targetY: Int

    when (minDistance) {
        distanceToLeft -> {
            targetX = -view.width / 2
            targetY = params.y
        }

        distanceToRight -> {
            targetX = screenWidth - view.width / 2
            targetY = params.y
        }

        distanceToTop -> {
            targetX = params.x
            targetY = statusBarHeight
        }

        else -> {
            targetX = params.x
            targetY = screenHeight - view.height - statusBarHeight
        }
    }

    // 使用动画平滑移动到目标位置
    animateToPosition(view, params, targetX, targetY)
}

private fun BaseActivity.animateToPosition(
    view: View,
    params: WindowManager.LayoutParams,
    targetX: Int,
    targetY: Int
) {
    // The start values are captured once, and each frame interpolates from them. With start x 500,
    // target -100 and fraction 0.5, the frame sets x to 200.
    val startX = params.x
    val startY = params.y

    ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 300
        interpolator = DecelerateInterpolator()

        addUpdateListener { animation ->
            val fraction = animation.animatedValue as Float

            params.x = (startX + (targetX - startX) * fraction).toInt()
            params.y = (startY + (targetY - startY) * fraction).toInt()

            try {
                windowManager.updateViewLayout(view, params)
            } catch (e: Exception) {
                LogUtils.instance.logToConsole("动画更新悬浮窗位置失败: ${e.message}")
            }
        }

        view.tag = this
        start()
    }
}

/**
 * Reads the platform's status_bar_height dimension and returns 0 when the resource id is not
 * found.
 */
private fun BaseActivity.getStatusBarHeight(): Int {
    var statusBarHeight = 0
    val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
    if (resourceId > 0) {
        statusBarHeight = resources.getDimensionPixelSize(resourceId)
    }
    return statusBarHeight
}

fun BaseActivity.hide() {
    debugView?.let {
        try {
            windowManager.removeView(it)
        } catch (e: Exception) {
            LogUtils.instance.logToConsole("移除悬浮窗失败: ${e.message}")
        } finally {
            // Cleared in finally so the next show starts fresh even if removal throws.
            debugView = null
        }
    }
}
