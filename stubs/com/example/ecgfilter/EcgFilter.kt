// Stand-in for com.example.ecgfilter's EcgFilter (a local module of the app's maker), which no registry here serves.
// Filters a whole recording with the same band-pass as the realtime filter; the output has the input's length.
package com.example.ecgfilter

import com.example.ecgfilter.realtime.EcgRealtimeFilter

object EcgFilter {

    fun filter(samples: IntArray, sampleRate: Double): IntArray {
        val filter = EcgRealtimeFilter(sampleRate)
        return IntArray(samples.size) { filter.process(samples[it]) }
    }
}
