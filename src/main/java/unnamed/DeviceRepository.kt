/*
 * Singleton repository for Device rows, stored through a DAO taken from DaoManager when the
 * instance is built. Most queries filter on the current account id, which is read from
 * AppPreferences on each call. List queries return null rather than an empty list, and several
 * return the rows in reverse of query order. Writes use insert-or-replace; markAllNeedUpdate runs
 * a filtered query and then saves each device.
 */
package unnamed

import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.db.dao.DeviceDao
import kotlin.LazyThreadSafetyMode
import kotlin.lazy

class DeviceRepository {
    companion object {
        private val instanceLazy: Lazy<DeviceRepository> =
            lazy(LazyThreadSafetyMode.PUBLICATION) {
                DeviceRepository()
            }

        fun getInstanceLazy(): DeviceRepository = this.instanceLazy.value

        @get:JvmName("instanceValue")
        val instance: DeviceRepository
            get() {
                return this.instanceLazy.value
            }
        @JvmStatic fun getInstance(): DeviceRepository = instance
    }

    /**
     * Throws at construction if DaoManager has no session yet, so the database must be ready
     * before the first instance access.
     */
    var deviceDao: DeviceDao = DaoManager.getDaoSession()?.deviceDao!!

    /**
     * 清除所有数据
     */
    fun clearAll() {
        deviceDao.deleteAll()
    }

    fun deleteByAddress(address: String) {
        val queryBuilder = deviceDao.queryBuilder()
        queryBuilder.where(DeviceDao.Properties.DeviceMac.eq(address))
        // Deletes every row with this MAC; if no row matches, nothing is deleted.
        deviceDao.deleteInTx(queryBuilder.list())
    }

    fun markAllNeedUpdate() {
        // Only this account's devices outside types 4–6 are marked. Each one is saved as a
        // separate write, not in one transaction.
        val devices = getAccountDevicesExceptTypes()
        if (devices != null) {
            for (device in devices) {
                device.needUpdateUserInfo = 1
                saveDevice(device)
            }
        }
    }

    /**
     * 查询类型为6的设备列表
     */
    fun getTypeSixDevices(): List<Device>? {
        val queryBuilder = deviceDao.queryBuilder()
        queryBuilder.where(
                DeviceDao.Properties.DeviceType.eq(6),
                DeviceDao.Properties.AccountId.eq(
                        AppPreferences.instance.accountId
                )
        )
        val devices = queryBuilder.list()
        // An empty result becomes null, so callers must null-check instead of testing for
        // emptiness.
        if (devices != null && devices.isNotEmpty()) {
            return devices
        }
        return null
    }

    /**
     * 查询当前账号下的全部设备列表
     */
    fun getAccountDevices(): List<Device>? {
        val queryBuilder = deviceDao.queryBuilder()
        queryBuilder?.where(
                DeviceDao.Properties.AccountId.eq(
                        AppPreferences.instance.accountId
                )
        )
        val devices = queryBuilder?.list()
        if (devices != null && devices.isNotEmpty()) {
            // asReversed gives a reversed view and toMutableList copies it. Rows A, B, C come back
            // as C, B, A.
            return devices.asReversed().toMutableList()
        }
        return null
    }

    /**
     * 查询当前账号下类型4、5、6以外的设备列表
     */
    /** getAccountDevicesExceptTypes() in the property form some callers use. */
    @get:JvmName("accountDevicesExceptTypesValue")
    val accountDevicesExceptTypes: List<Device>? get() = getAccountDevicesExceptTypes()

    fun getAccountDevicesExceptTypes(): List<Device>? {
        val queryBuilder = deviceDao.queryBuilder()
        // Conditions passed to one where call must all hold. A device is kept only if its type is
        // none of 4, 5 or 6 and it belongs to the current account.
        queryBuilder.where(
                DeviceDao.Properties.DeviceType.notEq(4),
                DeviceDao.Properties.DeviceType.notEq(5),
                DeviceDao.Properties.DeviceType.notEq(6),
                DeviceDao.Properties.AccountId.eq(AppPreferences.instance.accountId)
        )
        val devices = queryBuilder.list()
        // 返回查询结果
        if (devices != null && devices.isNotEmpty()) {
            return devices.asReversed().toMutableList()
        }
        return null
    }

    /**
     * 根据Mac查询设备
     */
    fun getDeviceByMac(address: String): Device? {
        val queryBuilder = deviceDao.queryBuilder()
        queryBuilder.where(DeviceDao.Properties.DeviceMac.eq(address))
        // Returns null when no row has this MAC.
        return queryBuilder.unique()
    }

    fun getAccuracyTypeByMac(deviceMac: String): Int {
        val deviceByMac = getDeviceByMac(deviceMac)
        // Falls back to accuracy type 2 when no device has this MAC.
        return deviceByMac?.deviceAccuracyType ?: 2
    }

    /**
     * 根据设备ID查询设备
     */
    fun getDeviceById(id: Int): Device? {
        val queryBuilder = deviceDao.queryBuilder()
        queryBuilder.where(DeviceDao.Properties.DeviceId.eq(id))
        return queryBuilder.unique()
    }

    /**
     * 查询类型为4、5、6的设备列表
     */
    fun getDevicesOfTypes4to6(): List<Device>? {
        val queryBuilder = deviceDao.queryBuilder()
        // Any of the three types matches. Unlike the account queries, this has no account filter,
        // so devices from every account are returned.
        queryBuilder.whereOr(
                DeviceDao.Properties.DeviceType.eq(4),
                DeviceDao.Properties.DeviceType.eq(5),
                DeviceDao.Properties.DeviceType.eq(6)
        )
        val devices = queryBuilder.list()
        if (devices != null && devices.isNotEmpty()) {
            return devices.asReversed().toMutableList()
        }
        return null
    }

    /**
     * 查询未被标记过的设备列表
     */
    fun getUnflaggedDevices(): ArrayList<Device>? {
        // Returns unflagged devices from all accounts, copied into a new ArrayList, or null if
        // there are none.
        val notFlaggedDevices = deviceDao.queryBuilder()
                .where(DeviceDao.Properties.Flag.eq(0))
                .list()
        val ret = ArrayList<Device>()
        if (notFlaggedDevices != null && notFlaggedDevices.isNotEmpty()) {
            ret.addAll(notFlaggedDevices)
            return ret
        }
        return null
    }

    /**
     * 判断是否需要更新用户身份信息
     */
    fun isNeedUpdateUserInfo(deviceId: String?): Boolean {
        if (deviceId == null) {
            return false
        }
        // The argument is looked up as a MAC address, not as a device id.
        val deviceByMac = getDeviceByMac(deviceId)
        return deviceByMac != null && deviceByMac.needUpdateUserInfo == 1
    }

    /**
     * 获取当前账号下的所有设备列表
     */
    fun getAccountDeviceList(): List<Device>? {
        // Runs the same query and reversal as getAccountDevices.
        val queryBuilder = deviceDao.queryBuilder()
        queryBuilder?.where(
                DeviceDao.Properties.AccountId.eq(
                        AppPreferences.instance.accountId
                )
        )
        val devices = queryBuilder?.list()
        if (devices != null && devices.isNotEmpty()) {
            return devices.asReversed().toMutableList()
        }
        return null
    }



    fun saveDevice(device: Device) {
        // A row with the same key is overwritten rather than duplicated.
        deviceDao.insertOrReplace(device)
    }

    fun saveDeviceList(deviceList: ArrayList<Device>) {
        // The whole list is written in one transaction. The account list is then read back only to
        // log it, joined with "-" through Device.toString.
        deviceDao.insertOrReplaceInTx(deviceList)
        val accountDeviceList = getAccountDeviceList()
        LogUtils.instance.logInfoTagged(
            "xiao_",
            "设备列表：${accountDeviceList?.joinToString("-")}"
        )

    }
}
