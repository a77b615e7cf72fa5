/*
 * Wraps the greenDAO session's CoffeeRecordModel DAO in a lazily created singleton that queries,
 * pages, counts, writes and deletes coffee records. Every list query sorts by BrewingTime
 * descending, so callers get the newest brew first. Each method catches any Exception, logs it,
 * and then returns null, 0L or nothing, so a failure never reaches the caller as an exception. The
 * DAO is fetched once, when the singleton is built, and every call reuses it.
 */
package unnamed

import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.xin.db.bean.CoffeeRecordModel
import com.dornenex.xin.db.dao.CoffeeRecordModelDao

class CoffeeRecordModelDBManager {
    companion object {
        /**
         * The getter is exposed to Java as instanceValue so it does not clash with getInstance
         * below. PUBLICATION mode lets concurrent first calls each run the constructor, but only
         * one result is kept.
         */
        @get:JvmName("instanceValue")
        val instance: CoffeeRecordModelDBManager by lazy(mode = LazyThreadSafetyMode.PUBLICATION) { CoffeeRecordModelDBManager() }
        // the form the callers use
        @JvmStatic fun getInstance(): CoffeeRecordModelDBManager = instance
    }

    /**
     * The !! throws NullPointerException while the singleton is being built if DaoManager has no
     * session yet, so the manager must not be touched before the database is set up.
     */
    @JvmField
    var dao: CoffeeRecordModelDao = DaoManager.getDaoSession()?.coffeeRecordModelDao!!

    /**
     * 根据 UID 获取所有咖啡机记录
     * @param uid 用户ID
     * @return 咖啡记录列表
     */
    fun getRecordsByUid(uid: String): MutableList<CoffeeRecordModel>? {
        // Returns null when the query throws and a list, possibly empty, otherwise; callers should
        // treat null as an error rather than as no records.
        return try {
            dao.queryBuilder()
                .where(CoffeeRecordModelDao.Properties.Uid.eq(uid))
                .orderDesc(CoffeeRecordModelDao.Properties.BrewingTime)
                .list()
        } catch (e: Exception) {
            LogUtils.instance.logInfoTagged("CoffeeRecordModelDBManager", "getCoffeeRecordsByUid error: ${e.message}")
            null
        }
    }

    /**
     * offset skips that many of the newest rows and limit caps the page; for example offset 20
     * with pageSize 10 yields the 21st to 30th most recent records.
     */
    fun getRecordsByUidPaged(uid: String, offset: Int, pageSize: Int): MutableList<CoffeeRecordModel>? {
        return try {
            dao.queryBuilder()
                .where(CoffeeRecordModelDao.Properties.Uid.eq(uid))
                .orderDesc(CoffeeRecordModelDao.Properties.BrewingTime)
                .offset(offset)
                .limit(pageSize)
                .list()
        } catch (e: Exception) {
            LogUtils.instance.logInfoTagged("CoffeeRecordModelDBManager", "getCoffeeRecordsByUidPaged error: ${e.message}")
            null
        }
    }

    /**
     * 根据 ID 获取咖啡记录
     */
    fun getRecordById(id: Long): CoffeeRecordModel? {
        // unique() gives null when no row has this id, and the catch also gives null on failure,
        // so callers see the same result in both cases.
        return try {
            dao.queryBuilder()
                .where(CoffeeRecordModelDao.Properties.Id.eq(id))
                .unique()
        } catch (e: Exception) {
            LogUtils.instance.logInfoTagged("CoffeeRecordModelDBManager", "getCoffeeRecordById error: ${e.message}")
            null
        }
    }

    /**
     * 获取所有咖啡记录
     */
    fun getAllRecords(): MutableList<CoffeeRecordModel>? {
        // Reads every user's records as one unpaged list, newest first.
        return try {
            dao.queryBuilder()
                .orderDesc(CoffeeRecordModelDao.Properties.BrewingTime)
                .list()
        } catch (e: Exception) {
            LogUtils.instance.logInfoTagged("CoffeeRecordModelDBManager", "getAllCoffeeRecords error: ${e.message}")
            null
        }
    }

    /**
     * 根据咖啡名称获取记录
     */
    fun getRecordsByCoffeeName(coffeeName: String): MutableList<CoffeeRecordModel>? {
        return try {
            dao.queryBuilder()
                .where(CoffeeRecordModelDao.Properties.CoffeeName.eq(coffeeName))
                .orderDesc(CoffeeRecordModelDao.Properties.BrewingTime)
                .list()
        } catch (e: Exception) {
            LogUtils.instance.logInfoTagged("CoffeeRecordModelDBManager", "getCoffeeRecordsByCoffeeName error: ${e.message}")
            null
        }
    }

    /**
     * 根据设备MAC获取记录
     */
    fun getRecordsByDeviceMac(deviceMac: String): MutableList<CoffeeRecordModel>? {
        // The MAC is matched exactly as passed, colons included, unlike the paged variant below.
        return try {
            dao.queryBuilder()
                .where(CoffeeRecordModelDao.Properties.DeviceMac.eq(deviceMac))
                .orderDesc(CoffeeRecordModelDao.Properties.BrewingTime)
                .list()
        } catch (e: Exception) {
            LogUtils.instance.logInfoTagged("CoffeeRecordModelDBManager", "getCoffeeRecordsByDeviceMac error: ${e.message}")
            null
        }
    }

    fun getRecordsByDeviceMacPaged(deviceMac: String, offset: Int, pageSize: Int): MutableList<CoffeeRecordModel>? {
        return try {
            // Colons are stripped before matching, so AA:BB:CC:DD:EE:FF is compared as
            // AABBCCDDEEFF.
            val macAddress = deviceMac.replace(":", "")
            dao.queryBuilder()
                .where(CoffeeRecordModelDao.Properties.DeviceMac.eq(macAddress))
                .orderDesc(CoffeeRecordModelDao.Properties.BrewingTime)
                .offset(offset)
                .limit(pageSize)
                .list()
        } catch (e: Exception) {
            LogUtils.instance.logInfoTagged("CoffeeRecordModelDBManager", "getCoffeeRecordsByDeviceMacPaged error: ${e.message}")
            null
        }
    }

    /**
     * 插入或更新多条咖啡记录
     */
    fun insertOrReplaceRecords(coffeeRecords: List<CoffeeRecordModel>) {
        try {
            // Writes the whole list in one transaction, replacing rows whose key already exists;
            // an error is only logged.
            dao.insertOrReplaceInTx(coffeeRecords)
        } catch (e: Exception) {
            LogUtils.instance.logInfoTagged("CoffeeRecordModelDBManager", "insertOrReplaceCoffeeRecords error: ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * 插入或更新单条咖啡记录
     */
    fun insertOrReplaceRecord(coffeeRecord: CoffeeRecordModel) {
        try {
            dao.insertOrReplace(coffeeRecord)
        } catch (e: Exception) {
            LogUtils.instance.logInfoTagged("CoffeeRecordModelDBManager", "insertOrReplaceCoffeeRecord error: ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * 更新咖啡记录
     */
    fun updateRecord(coffeeRecord: CoffeeRecordModel) {
        try {
            // update matches the stored row by the record's key.
            dao.update(coffeeRecord)
        } catch (e: Exception) {
            LogUtils.instance.logInfoTagged("CoffeeRecordModelDBManager", "updateCoffeeRecord error: ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * 根据 ID 删除咖啡记录
     */
    fun deleteRecordById(id: Long) {
        try {
            dao.deleteByKey(id)
        } catch (e: Exception) {
            LogUtils.instance.logInfoTagged("CoffeeRecordModelDBManager", "deleteCoffeeRecord error: ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * 删除指定用户的所有咖啡记录
     */
    fun deleteRecordsByUid(uid: String) {
        try {
            // Loads every matching record and then deletes them one at a time, outside any
            // transaction, so an error midway leaves the remaining rows in place.
            val ds = dao.queryBuilder()
                .where(CoffeeRecordModelDao.Properties.Uid.eq(uid))
                .list()
            ds?.forEach { dao.delete(it) }
        } catch (e: Exception) {
            LogUtils.instance.logInfoTagged("CoffeeRecordModelDBManager", "deleteCoffeeRecordsByUid error: ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * 删除所有咖啡记录
     */
    fun deleteAllRecords() {
        try {
            // Clears the table for all users, not only the current one.
            dao.deleteAll()
        } catch (e: Exception) {
            LogUtils.instance.logInfoTagged("CoffeeRecordModelDBManager", "deleteAllCoffeeRecords error: ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * 获取指定用户的咖啡记录数量
     */
    fun getRecordCountByUid(uid: String): Long {
        return try {
            // A failed count also returns 0L, which callers cannot tell apart from a user with no
            // records.
            dao.queryBuilder()
                .where(CoffeeRecordModelDao.Properties.Uid.eq(uid))
                .count()
        } catch (e: Exception) {
            LogUtils.instance.logInfoTagged("CoffeeRecordModelDBManager", "getCoffeeRecordCount error: ${e.message}")
            0L
        }
    }
}
