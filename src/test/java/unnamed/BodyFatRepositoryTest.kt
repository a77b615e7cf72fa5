/*
 * Saves BodyFat records through BodyFatRepository, which is backed by greenDAO once
 * DaoManager.init has run. It reads them back by info id and as the latest record per uid. On
 * save, the repository fills timeYYMMDD from the timestamp. saveAll also turns a timestamp given
 * in seconds into milliseconds.
 */
package unnamed

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.dornenex.xin.db.bean.BodyFat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A body-fat record goes through the app's repository into greenDAO (BodyFatDbOpenHelper) and back. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BodyFatRepositoryTest {

    @Test
    fun storesAndReadsABodyFatRecord() {
        // Each test initializes the DAO layer itself, as the class has no @Before.
        DaoManager.init(RuntimeEnvironment.getApplication())
        val repository = BodyFatRepository.getInstance()
        val record = BodyFat().apply {
            uid = "user-1"
            infoId = "info-1"
            timestamp = 1_700_000_000_000L
            weightKg = 70.0
            bmi = 22.9
            fat = 18.4
            errorType = 14
            sdkVersion = "HT_4_Leg_stand-in-1.0"
        }
        repository.save(record)

        val read = repository.getByInfoId("info-1")
        assertNotNull(read)
        assertEquals(70.0, read!!.weightKg, 0.0)
        assertEquals(22.9, read.bmi, 0.0)
        assertEquals(18.4, read.fat, 0.0)
        assertEquals(14, read.errorType)
        assertEquals("HT_4_Leg_stand-in-1.0", read.sdkVersion)
        assertEquals(DateUtils.formatDateDay(1_700_000_000_000L), read.timeYYMMDD)
        // getLatestByUid returns the only record for this uid.
        assertEquals("info-1", repository.getLatestByUid("user-1")!!.infoId)

        // After the delete, the lookup returns null.
        repository.deleteByInfoId("info-1")
        assertEquals(null, repository.getByInfoId("info-1"))
    }

    @Test
    fun savesSecondTimestampsUnderTheirOwnDay() {
        DaoManager.init(RuntimeEnvironment.getApplication())
        // 1_700_000_000 is in seconds. It is read back multiplied by 1000 and filed under the day
        // of that millisecond time.
        BodyFatRepository.getInstance().saveAll(listOf(BodyFat().apply { uid = "u"; infoId = "s"; timestamp = 1_700_000_000L }))
        val read = BodyFatRepository.getInstance().getByInfoId("s")!!
        assertEquals(1_700_000_000_000L, read.timestamp)
        assertEquals(DateUtils.formatDateDay(1_700_000_000_000L), read.timeYYMMDD)
    }
}
