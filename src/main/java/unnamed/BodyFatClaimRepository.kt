package unnamed

import com.dornenex.xin.basedevice.BodyFatHelper
import com.dornenex.xin.db.bean.BodyFat
import com.dornenex.xin.db.bean.DeviceHistoryData
import com.dornenex.xin.db.dao.DeviceHistoryDataDao

/**
 * Measurements a shared scale recorded that wait to be claimed (table DEVICE_HISTORY_DATA): the
 * account's abnormal records from the server (GET ...getAbnormalDeviceHistoryData) and the
 * unassigned records read from a scale. A record leaves the store once it is claimed and
 * uploaded. DeviceHistoryStore is the same store.
 */
class BodyFatClaimRepository private constructor() {
    private val dao: DeviceHistoryDataDao = DaoManager.getDaoSession()?.deviceHistoryDataDao!!

    companion object {
        @get:JvmName("instanceValue")
        val instance: BodyFatClaimRepository by lazy(LazyThreadSafetyMode.PUBLICATION) { BodyFatClaimRepository() }
        // the forms the callers use
        @JvmStatic fun getInstance(): BodyFatClaimRepository = instance
        fun instance(): BodyFatClaimRepository = instance
    }

    fun saveList(list: List<DeviceHistoryData>) {
        dao.insertOrReplaceInTx(list)
    }

    /** Every waiting record, oldest first. */
    fun getAll(): List<DeviceHistoryData>? =
        dao.queryBuilder().orderAsc(DeviceHistoryDataDao.Properties.Timestamp).list()

    /** The waiting records by the uid the scale reported (empty for unknown users). */
    val pendingByUid: Map<String, List<DeviceHistoryData>>?
        get() = getAll()?.groupBy { it.uid ?: "" }

    /**
     * The waiting records that carry the uid of a user of this account, as the measurements of
     * those users (BodyFatHelper.createBodyFatFromHistory), ready to be uploaded.
     */
    val pendingList: List<BodyFat>?
        get() = getAll()?.mapNotNull { data ->
            val uid = data.uid
            val user = if (uid.isNullOrEmpty()) null else UserInfoRepository.getInstance().findByUid(uid)
            user?.let { BodyFatHelper.createBodyFatFromHistory(it, data) }
        }

    fun deleteByInfoId(infoId: String?) {
        if (infoId == null) return
        dao.deleteInTx(dao.queryBuilder().where(DeviceHistoryDataDao.Properties.InfoId.eq(infoId)).list())
    }

    fun removeByInfoId(infoId: String?) = deleteByInfoId(infoId)

    fun clearAll() {
        dao.deleteAll()
    }
}

/** The same store under the name the device screens use. */
typealias DeviceHistoryStore = BodyFatClaimRepository
