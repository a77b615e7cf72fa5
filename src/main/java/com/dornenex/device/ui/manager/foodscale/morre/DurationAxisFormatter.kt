/*
 * Turns a chart x value in seconds into mm:ss, dropping the fraction; 125.7 becomes 02:05.
 */
package com.dornenex.device.ui.manager.foodscale.morre

import com.github.mikephil.charting.formatter.ValueFormatter

class DurationAxisFormatter : ValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        val totalSeconds = value.toInt()
        val minutes = totalSeconds / 60
        val seconds = totalSeconds % 60
        return String.format("%02d:%02d", minutes, seconds)
    }
}
