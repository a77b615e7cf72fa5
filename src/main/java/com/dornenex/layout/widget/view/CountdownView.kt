/*
 * Turns a text view into a seconds countdown by posting itself as a Runnable once per second.
 * start saves the text and disables the view, each tick shows the remaining seconds with "S", and
 * stop or the final tick restores the text and re-enables it. The companion fields are shared by
 * every instance and let getCurrentSecond estimate what was left after a detach.
 */
package com.dornenex.layout.widget.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * CountdownView
 * TextView的倒计时
 */
class CountdownView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr), Runnable {

    private var totalSecond = 60

    private var currentSecond = 0

    private var onCountdownViewListener: CountdownListener? = null

    private var recordText: CharSequence? = null

    interface CountdownListener {
        /**
         * 倒计时执行完毕时返回true
         * 其余情况（包括已停止）返回false
         */
        fun onCountdown(finished: Boolean)
    }

    /**
     * 设置总过的时间
     * 单位为s
     */
    fun setTotalTime(second: Int) {
        totalSecond = second
    }

    companion object {
        private const val TIME_UNIT = "S"
        var endTime : Long = 0
        var currentSecondTemp = 0
    }

    fun getCurrentSecond(): Int {
        // Subtracts whole seconds since the last detach from the last shown count: 30 left and
        // detached 12 s ago gives 18, and after 40 s gives 0. Before any detach endTime is 0, so
        // the result is 0.
        val time = (System.currentTimeMillis() - endTime) /1000
        return  if(time>currentSecondTemp)0 else currentSecondTemp - time.toInt()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        endTime = System.currentTimeMillis()
        removeCallbacks(this)
    }

    /**
     * 开始倒计时
     */
    fun start() {
        //保存原先文字
        recordText = text
        isEnabled = false
        currentSecond = totalSecond
        // Dropping any pending tick first keeps a repeated start from running two tick chains at
        // once.
        removeCallbacks(this)
        post(this)
    }

    /**
     * 结束倒计时
     */
    fun stop() {
        // Any tick already posted still runs once, reports false, and posts nothing further,
        // unless start() is called first and drops it.
        currentSecond = -1
        currentSecondTemp = 0

        text = recordText
        isEnabled = true

    }

    override fun run() {
        if (currentSecond == -1) { //倒计时已停止
            onCountdownViewListener?.onCountdown(false)
        } else if (currentSecond == 0) { //倒计时结束
            onCountdownViewListener?.onCountdown(true)
            //恢复文字
            stop()
        } else {
            //执行倒计时
            onCountdownViewListener?.onCountdown(false)
            // The first tick decrements at once, so a total of 60 shows "59 S" immediately, and
            // the true callback comes one tick after "0 S".
            currentSecond--
            currentSecondTemp = currentSecond
            text = "$currentSecond $TIME_UNIT"
            postDelayed(this, 1000L)
        }
    }

    fun setOnCountdownViewListener(onCountdownViewListener: CountdownListener?) {
        this.onCountdownViewListener = onCountdownViewListener
    }
}
