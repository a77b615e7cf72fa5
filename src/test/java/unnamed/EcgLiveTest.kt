package unnamed

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Raw ECG frames of a measurement (ScaleDataChangeListener.onRawData -> SampleBuffer) reach the live
 * waveform filtered, the first 250 points dropped, and the whole recording can be saved and read back.
 */
@RunWith(RobolectricTestRunner::class)
class EcgLiveTest {

    @Test
    fun rawSamplesReachLiveWaveAndRecording() {
        val live = ArrayList<Float>()
        EcgLiveBridge.start { live.addAll(it.toList()) }
        SampleBuffer.reset()
        val raw = IntArray(300) { if (it % 50 == 0) 4000 else 100 }

        SampleBuffer.append(1, raw.copyOfRange(0, 200))
        SampleBuffer.append(1, raw.copyOfRange(200, 300))
        EcgLiveBridge.stop()

        assertEquals(50, live.size)
        val batch = SampleBuffer.take()
        assertNotNull(batch)
        assertArrayEquals(raw, batch!!.sampleData)

        val context = RuntimeEnvironment.getApplication()
        val name = EcgFileStore.saveEcg(context, "ecg-test", batch)
        assertArrayEquals(raw, EcgFileStore.loadFromFile(context, name)!!.sampleData)
    }
}
