package unnamed

import com.dornenex.xin.db.bean.EcgRecord
import com.dornenex.xin.db.dao.EcgRecordDao

/**
 * The locally stored ECG recordings (table ECG_RECORD), one per measurement record (infoId);
 * BodyFatRepository removes them together with their measurements.
 */
object SyncCache {
    private fun dao(): EcgRecordDao? = DaoManager.getDaoSession()?.ecgRecordDao

    @JvmStatic
    fun getEcgRecord(infoId: String): EcgRecord? =
        dao()?.queryBuilder()?.where(EcgRecordDao.Properties.InfoId.eq(infoId))?.unique()

    /** Keeps the recording of a measurement (its file in EcgFileStore), replacing an earlier one of the same infoId. */
    @JvmStatic
    fun saveEcgRecord(record: EcgRecord) {
        removeByInfoId(record.infoId)
        dao()?.insert(record)
    }

    @JvmStatic
    fun removeByInfoId(infoId: String) {
        val dao = dao() ?: return
        dao.deleteInTx(dao.queryBuilder().where(EcgRecordDao.Properties.InfoId.eq(infoId)).list())
    }

    @JvmStatic
    fun clearAll() {
        dao()?.deleteAll()
    }
}
