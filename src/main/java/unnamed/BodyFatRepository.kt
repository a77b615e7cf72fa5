/*
 * Stores and reads body-composition measurements (BodyFat rows) through one DAO taken from
 * DaoManager's session, and keeps SyncCache in step when rows are deleted. Writes convert second
 * timestamps to milliseconds and fill the day string that the day-grouping reads depend on. Reads
 * filter by uid, account, device MAC or sync flag, and most of them order by timestamp, newest
 * first. Chart helpers reverse those lists to oldest first and route each BodyFatItemType to a
 * filler that copies one numeric field into a Double series. Callers share one lazily created
 * instance, and setDao swaps the DAO for every later call.
 */
package unnamed

import com.dornenex.xin.db.bean.BodyFat
import com.dornenex.bodyindex.BodyFatItemType
import com.dornenex.xin.db.dao.BodyFatDao
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.Locale

/**
 * Its only state is the DAO reference, so two instances differ only in which DAO they query.
 */
class BodyFatRepository {

    /**
     * Every query and write goes through this reference. The constructor sets it, setDao may
     * replace it, and getDao hands out whichever one is current.
     */
    private var bodyFatDao: BodyFatDao

    companion object  {
        /**
         * The JvmName overrides rename the property getters for Java. Without them, the getters of
         * instance and lazyInstance would clash with the getInstance and getLazyInstance functions
         * declared beside them.
         */
        @get:JvmName("instanceValue")
        val instance: BodyFatRepository by lazy(LazyThreadSafetyMode.PUBLICATION) {
            create()
        }
        // the forms the callers use
        @JvmStatic fun getInstance(): BodyFatRepository = instance
        fun instance(): BodyFatRepository = instance
        fun getLazyInstance(): BodyFatRepository = instance
        fun getInstanceLazy(): BodyFatRepository = instance
        @get:JvmName("lazyInstanceValue")
        val lazyInstance: BodyFatRepository get() = instance
        private fun create(): BodyFatRepository = BodyFatRepository()
    }

    constructor() {

        val daoSession: DaoSession? = DaoManager.getDaoSession()

        // The non-null assertion throws a NullPointerException when getDaoSession returns null.
        // Creating the repository, including the first access to instance, fails until a session
        // exists.
        this.bodyFatDao = daoSession?.bodyFatDao!!
    }


    /**
     * Because the companion hands out one shared object, replacing the DAO here affects every
     * caller of instance from then on.
     */
    fun setDao(dao: BodyFatDao) {
        this.bodyFatDao = dao

    }


    /*
     * ----------------------
     * 增删查改
     * ----------------------
     */

    //通过uid，查询BodyFat数据
    fun getAllByUid(uid: String): List<BodyFat>? {
        // Returns the uid's rows in whatever order the database gives them, with no fat filter. An
        // unknown uid yields an empty list.
        val list = bodyFatDao
            .queryBuilder()
            .where(BodyFatDao.Properties.Uid.eq(uid))
            .list()
        return list
    }

    //清空表数据
    fun clearAll() {
        // Database rows are removed first and the cache is emptied afterwards. If deleteAll
        // throws, SyncCache is left untouched.
        bodyFatDao.deleteAll()
        SyncCache.clearAll()
    }


    fun deleteByInfoId(infoId: String) {
        val bodyFatDao = bodyFatDao
        // The matching rows are loaded first because deleteInTx takes entities. They are removed
        // in one transaction, and the cache entry for the id is dropped even when no row matched.
        val query = bodyFatDao
            .queryBuilder()
            .where(BodyFatDao.Properties.InfoId.eq(infoId)).list()
        bodyFatDao.deleteInTx(query)

        SyncCache.removeByInfoId(infoId)

    }

    fun deleteByAccountId(accountId: String) {
        // Rows are deleted one at a time, not in a transaction, so a failure partway leaves the
        // earlier rows deleted. Each deleted row's infoId, when not null, is also removed from
        // SyncCache.
        val query = bodyFatDao
            .queryBuilder()
            .where(BodyFatDao.Properties.AccountId.eq(accountId)).list()
        if (query != null) {
            for (bodyFat in query) {
                bodyFatDao.delete(bodyFat)
                bodyFat.infoId?.let { SyncCache.removeByInfoId(it) }
            }
        }
    }

    //保存一条BodyFat数据
    fun save(bodyFat: BodyFat) {
        // The day string must be set before the insert so that grouping by timeYYMMDD in
        // queryRecords and groupByDate sees this row. Unlike saveAll, no seconds-to-milliseconds
        // conversion happens here.
        bodyFat.setTimeYYMMDD(DateUtils.formatDateDay(bodyFat.timestamp))
        //自动处理异常
        try {
            // insertOrReplace overwrites any row with the same key. Any exception is printed and
            // swallowed, so the caller cannot tell whether the row was stored.
            bodyFatDao.insertOrReplace(bodyFat)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //保存多条BodyFat数据
    fun saveAll(bodyFatList: List<BodyFat>) {
        var timestamp: Long
        for (bodyFat in bodyFatList) {
            // A value of at most ten digits is taken as seconds and multiplied by 1000. For
            // example, 1700000000 (ten digits) becomes 1700000000000, a thirteen-digit millisecond
            // value is kept, and 0 has one digit and stays 0.
            timestamp = bodyFat.timestamp
            // 秒级时间戳转换为毫秒
            if (timestamp.toString().length <= 10) {
                bodyFat.timestamp = timestamp * 1000
            }
            // The day string is computed after the conversion so it reflects the millisecond
            // value. The entities in bodyFatList are changed in place, so the caller's objects
            // carry the new values.
            bodyFat.timeYYMMDD = DateUtils.formatDateDay(bodyFat.timestamp)
        }
        // The whole list is written in one transaction. Unlike save, exceptions are not caught
        // here and reach the caller.
        bodyFatDao.insertOrReplaceInTx(bodyFatList)
    }


    //查询总体重数据
    fun getAllRecords(): java.util.ArrayList<BodyFat> {
        // Concatenates, user by user, the rows with fat above zero for each user that
        // findCurrentAccountUsers returns. The result is not sorted across users, and it is empty
        // when that call returns null or no user has such rows.
        val supList = java.util.ArrayList<BodyFat>()
        //查询uid为account列表里的所有uid
        val users = UserInfoRepository.instance.findCurrentAccountUsers()
        //判断非空
        if (users != null) {
            //遍历每uid
            for (user in users) {
                //有效的BodyFat数据
                val bodyFatList = getValidByUid(user.uid)
                //添加到总list里
                if (bodyFatList.isNotEmpty()) supList.addAll(bodyFatList)
            }
        }
        return supList
    }


    fun getByInfoId(infoId: String): BodyFat? {
        // unique() expects at most one row for the infoId and gives null when none matches.
        val qb = bodyFatDao
            .queryBuilder()
            .where(BodyFatDao.Properties.InfoId.eq(infoId))
        return qb?.unique()
    }

 //返回一条数据
    fun getLatestByAccountId(accountId: String): BodyFat?{
        // Sorting by timestamp descending and limiting to one makes unique() return the account's
        // newest row, or null when the account has none.
        val bodyFat: BodyFat? = bodyFatDao
                .queryBuilder()
                .where(BodyFatDao.Properties.AccountId.eq(accountId))
                .orderDesc(BodyFatDao.Properties.Timestamp)
                .limit(1)
                .unique()
        return bodyFat
    }

    fun getLatestTwo(uid: String): List<BodyFat>? {
        // Returns up to two rows, newest first, and fewer when the uid has fewer records.
        val list = bodyFatDao
                .queryBuilder()
                .where(BodyFatDao.Properties.Uid.eq(uid))
                .orderDesc(BodyFatDao.Properties.Timestamp)
                .limit(2)
                .list()
        return list
    }

    //未同步的数据
    fun getUnsynced(): java.util.ArrayList<BodyFat>? {
        val supList = java.util.ArrayList<BodyFat>()
        // Rows with Flag equal to 0 are the ones treated as unsynced, across all uids.
        val bodyFatList = bodyFatDao
            .queryBuilder()
            .where(BodyFatDao.Properties.Flag.eq(0))
            .list()
        // Returns null rather than an empty list when nothing is unsynced, so callers must
        // null-check before iterating.
        if (bodyFatList.isNullOrEmpty()) {
            return null
        } else {
            supList.addAll(bodyFatList)
            return supList
        }
    }

    //指定uid未同步的数据
    fun getUnsyncedByUid(uid: String): java.util.ArrayList<BodyFat>? {
        val supList = java.util.ArrayList<BodyFat>()
        // Both conditions passed to one where call must hold, so only this uid's rows with Flag 0
        // come back. As in getUnsynced, the result is null when nothing matches.
        val bodyFatList = bodyFatDao
            .queryBuilder()
            .where(BodyFatDao.Properties.Uid.eq(uid), BodyFatDao.Properties.Flag.eq(0))
            .list()
        if (bodyFatList.isNullOrEmpty()) {
            return null
        } else {
            supList.addAll(bodyFatList)
            return supList
        }
    }

    //获取有效的数据
    fun getValidByUid(uid: String): List<BodyFat> {
        val supList = java.util.ArrayList<BodyFat>()
        // The fat filter runs in memory after the query, not in SQL. The result is a fresh list
        // that is never null and keeps the query's order.
        val bodyFatList = bodyFatDao.queryBuilder().where(BodyFatDao.Properties.Uid.eq(uid)).list()
        //只保留有脂肪数据的记录
        val validList = bodyFatList?.filter { it.fat > 0 } ?: emptyList()
        supList.addAll(validList)
        return supList
    }

    //最近的七条记录，按时间从旧到新
    fun getLatestSeven(uid: String): List<BodyFat>? {
        // getSortedByUid returns newest first, so the first seven rows are the most recent.
        // Reversing them gives oldest-to-newest order: ten records t10..t1 (newest first) become
        // t4..t10.
        val bodyFatList = getSortedByUid(uid)
        // Returns null, not an empty list, when the uid has no records.
        if (bodyFatList.isNullOrEmpty()) {
            return null
        }
        val supList = java.util.ArrayList<BodyFat>()
        supList.addAll(bodyFatList)
        if (supList.size > 7) {
            // subList is a view of supList, so reversing it reorders the first seven elements of
            // supList in place, and the returned list stays backed by supList.
            val subList = supList.subList(0, 7)
            Collections.reverse(subList)
            return subList
        }
        Collections.reverse(supList)
        return supList
    }


    //给定uid查询对应记录
    //返回按时间排序后的BodyFat实体
    fun getSortedByUid(uid: String): List<BodyFat>? {
        //构造查询语句
        val qb = bodyFatDao.queryBuilder()
        //按时间降序排列，最新的在前
        qb.orderDesc(BodyFatDao.Properties.Timestamp)
        //链接条件
        val bodyFatList = qb.where(BodyFatDao.Properties.Uid.eq(uid)).list()
        // The ordering is set before the condition, but the builder combines both into one query:
        // this uid's rows, newest first. getLatestSeven, queryRecords and getSeries rely on that
        // order.
        return bodyFatList

    }

    //给定uid查询有脂肪数据的记录
    //返回按时间排序后的BodyFat实体
    fun getSortedWithFatByUid(uid: String): List<BodyFat>? {
        //构造查询语句
        val qb = bodyFatDao.queryBuilder()
        //按时间降序排列，最新的在前
        qb.orderDesc(BodyFatDao.Properties.Timestamp)
        //链接条件
        val bodyFatList = qb.where(BodyFatDao.Properties.Uid.eq(uid))
            .where(BodyFatDao.Properties.Fat.gt(0))
            .list()
        // The two where calls add conditions that must both hold, so only rows with fat above zero
        // come back, newest first. getSeries uses this query for every type except weight and BMI.
        return bodyFatList
    }


    /**
     * Appends one mass-type field per record to series, chosen by type among eight BodyFatItemType
     * values; any other type adds nothing. Each branch first keeps the records whose field is
     * above zero. When none qualify, nothing is added. When fewer than seven qualify, each
     * positive value is appended in the order of records, which getSeries passes oldest first.
     * Values are added after whatever series already holds.
     */
    fun fillWeightSeries(records: ArrayList<BodyFat>, series: ArrayList<Double>, type: Int) {
        if (type == BodyFatItemType.MUSCLE.getType()) {
            val filteredList =  records.filter { it.muscleKg > 0 }
            if (filteredList.isNotEmpty()) {
                if (filteredList.size >= 7) {
                    val ArrayList = records.subList(records.size - 7, records.size)
                    for (data in ArrayList) {
                        series.add(data.muscleKg)
                    }
                } else {
                    //长度不足七天
                    for (data in filteredList) {
                        series.add(data.muscleKg)
                    }
                }
            }
        } else if (type == BodyFatItemType.WEIGHT.getType()) {
            val filteredList =  records.filter { it.weightKg > 0 }
            if (filteredList.isNotEmpty()) {
                if (filteredList.size >= 7) {
                    val ArrayList = records.subList(records.size - 7, records.size)
                    for (data in ArrayList) {
                        series.add(data.weightKg)
                    }
                } else {
                    //长度不足七天
                    for (data in filteredList) {
                        series.add(data.weightKg)
                    }
                }
            }
        } else if (type == BodyFatItemType.BODY_FAT_KG.getType()) {
            val filteredList =  records.filter { it.bodyFatKg > 0 }
            if (filteredList.isNotEmpty()) {
                if (filteredList.size >= 7) {
                    val ArrayList = records.subList(records.size - 7, records.size)
                    for (data in ArrayList) {
                        series.add(data.bodyFatKg)
                    }
                } else {
                    //长度不足七天
                    for (data in filteredList) {
                        series.add(data.bodyFatKg)
                    }
                }
            }
        } else if (type == BodyFatItemType.NO_FAT_WEIGHT.getType()) {
            val filteredList =  records.filter { it.loseFatWeightKg > 0 }
            if (filteredList.isNotEmpty()) {
                if (filteredList.size >= 7) {
                    val ArrayList = records.subList(records.size - 7, records.size)
                    for (data in ArrayList) {
                        series.add(data.loseFatWeightKg)
                    }
                } else {
                    //长度不足七天
                    for (data in filteredList) {
                        series.add(data.loseFatWeightKg)
                    }
                }
            }
        } else if (type == BodyFatItemType.MUSCLE_CONTROL.getType()) {
            val filteredList =  records.filter { it.bodyMuscleControl > 0 }
            if (filteredList.isNotEmpty()) {
                if (filteredList.size >= 7) {
                    val ArrayList = records.subList(records.size - 7, records.size)
                    for (data in ArrayList) {
                        series.add(data.bodyMuscleControl)
                    }
                } else {
                    //长度不足七天
                    for (data in filteredList) {
                        series.add(data.bodyMuscleControl)
                    }
                }
            }
        } else if (type == BodyFatItemType.FAT_CONTROL_KG.getType()) {
            val filteredList =  records.filter { it.fatControlKg > 0 }
            if (filteredList.isNotEmpty()) {
                if (filteredList.size >= 7) {
                    val ArrayList = records.subList(records.size - 7, records.size)
                    for (data in ArrayList) {
                        series.add(data.fatControlKg)
                    }
                } else {
                    //长度不足七天
                    for (data in filteredList) {
                        series.add(data.fatControlKg)
                    }
                }
            }
        } else if (type == BodyFatItemType.CONTROL_WEIGHT.getType()) {
            val filteredList =  records.filter { it.controlWeightKg > 0 }
            if (filteredList.isNotEmpty()) {
                if (filteredList.size >= 7) {
                    val ArrayList = records.subList(records.size - 7, records.size)
                    for (data in ArrayList) {
                        series.add(data.controlWeightKg)
                    }
                } else {
                    //长度不足七天
                    for (data in filteredList) {
                        series.add(data.controlWeightKg)
                    }
                }
            }
        } else if (type == BodyFatItemType.BONE.getType()) {
            val filteredList =  records.filter { it.boneKg > 0 }
            if (filteredList.isNotEmpty()) {
                if (filteredList.size >= 7) {
                    val ArrayList = records.subList(records.size - 7, records.size)
                    for (data in ArrayList) {
                        series.add(data.boneKg)
                    }
                } else {
                    //长度不足七天
                    for (data in filteredList) {
                        series.add(data.boneKg)
                    }
                }
            }
        }
    }

    /**
     * Uses the same scheme as fillWeightSeries for ten percentage, index and score types. A type
     * outside these ten adds nothing, and records with a zero or negative field are left out of
     * the short branch.
     */
    fun fillCompositionSeries(records: ArrayList<BodyFat>, series: ArrayList<Double>, type: Int) {
        if (type == BodyFatItemType.FAT.getType()) {
            val filteredList =  records.filter { it.fat > 0 }
            if (filteredList.isNotEmpty()) {
                if (filteredList.size >= 7) {
                    val ArrayList = records.subList(records.size - 7, records.size)
                    for (data in ArrayList) {
                        series.add(data.fat)
                    }
                } else {
                    //长度不足七天
                    for (data in filteredList) {
                        series.add(data.fat)
                    }
                }
            }
            } else if (type == BodyFatItemType.WATER.getType()) {
            val filteredList =  records.filter { it.waterPercentage > 0 }
            if (filteredList.isNotEmpty()) {
                if (filteredList.size >= 7) {
                    val ArrayList = records.subList(records.size - 7, records.size)
                    for (data in ArrayList) {
                        series.add(data.waterPercentage)
                    }
                } else {
                    //长度不足七天
                    for (data in filteredList) {
                        series.add(data.waterPercentage)
                    }
                }
            }
            } else if (type == BodyFatItemType.PROTEIN.getType()) {
            val filteredList =  records.filter { it.proteinPercentage > 0 }
            if (filteredList.isNotEmpty()) {
                if (filteredList.size >= 7) {
                    val ArrayList = records.subList(records.size - 7, records.size)
                    for (data in ArrayList) {
                        series.add(data.proteinPercentage)
                    }
                } else {
                    //长度不足七天
                    for (data in filteredList) {
                        series.add(data.proteinPercentage)
                    }
                }
            }
            } else if (type == BodyFatItemType.BMI.getType()) {
            val filteredList =  records.filter { it.bmi > 0 }
            if (filteredList.isNotEmpty()) {
                if (filteredList.size >= 7) {
                    val ArrayList = records.subList(records.size - 7, records.size)
                    for (data in ArrayList) {
                        series.add(data.bmi)
                    }
                } else {
                    //长度不足七天
                    for (data in filteredList) {
                        series.add(data.bmi)
                    }
                }
            }
            } else if (type == BodyFatItemType.BMR.getType()) {
            val filteredList =  records.filter { it.bmr > 0 }
            if (filteredList.isNotEmpty()) {
                if (filteredList.size >= 7) {
                    val ArrayList = records.subList(records.size - 7, records.size)
                    for (data in ArrayList) {
                        series.add(data.bmr.toDouble())
                    }
                } else {
                    //长度不足七天
                    for (data in filteredList) {
                        series.add(data.bmr.toDouble())
                    }
                }
            }
            } else if (type == BodyFatItemType.SUB_FAT.getType()) {
            val filteredList =  records.filter { it.vfPercentage > 0 }
            if (filteredList.isNotEmpty()) {
                if (filteredList.size >= 7) {
                    val ArrayList = records.subList(records.size - 7, records.size)
                    for (data in ArrayList) {
                        series.add(data.vfPercentage)
                    }
                } else {
                    //长度不足七天
                    for (data in filteredList) {
                        series.add(data.vfPercentage)
                    }
                }
            }
            } else if (type == BodyFatItemType.BODY_SKELETAL.getType()) {
            val filteredList =  records.filter { it.bonePercentage > 0 }
            if (filteredList.isNotEmpty()) {
                if (filteredList.size >= 7) {
                    val ArrayList = records.subList(records.size - 7, records.size)
                    for (data in ArrayList) {
                        series.add(data.bonePercentage)
                    }
                } else {
                    //长度不足七天
                    for (data in filteredList) {
                        series.add(data.bonePercentage)
                    }
                }
            }
            } else if (type == BodyFatItemType.VFAL.getType()) {
            val filteredList =  records.filter { it.visceralFat > 0 }
            if (filteredList.isNotEmpty()) {
                if (filteredList.size >= 7) {
                    val ArrayList = records.subList(records.size - 7, records.size)
                    for (data in ArrayList) {
                        series.add(data.visceralFat)
                    }
                } else {
                    //长度不足七天
                    for (data in filteredList) {
                        series.add(data.visceralFat)
                    }
                }
            }
            } else if (type == BodyFatItemType.MUSCLE_RATE.getType()) {
            val filteredList =  records.filter { it.musclePercentage > 0 }
            if (filteredList.isNotEmpty()) {
                if (filteredList.size >= 7) {
                    val ArrayList = records.subList(records.size - 7, records.size)
                    for (data in ArrayList) {
                        series.add(data.musclePercentage)
                    }
                } else {
                    //长度不足七天
                    for (data in filteredList) {
                        series.add(data.musclePercentage)
                    }
                }
            }
            } else if (type == BodyFatItemType.BODY_GRADE.getType()) {
            val filteredList =  records.filter { it.bodyScore > 0 }
            if (filteredList.isNotEmpty()) {
                if (filteredList.size >= 7) {
                    val ArrayList = records.subList(records.size - 7, records.size)
                    for (data in ArrayList) {
                        series.add(data.bodyScore.toDouble())
                    }
                } else {
                    //长度不足七天
                    for (data in filteredList) {
                        series.add(data.bodyScore.toDouble())
                    }
                }
            }
        }
    }


    fun hasRecords(): Boolean {
        // Counts rows for the uid stored in AppPreferences. limit(1) stops the count at one, which
        // is enough to tell whether any exist.
        val count = bodyFatDao.queryBuilder()
                .where(BodyFatDao.Properties.Uid.eq(AppPreferences.getUid()))
                .limit(1)
                .count()
        return count > 0
    }


    /**
     * Builds the chart series for one BodyFatItemType of the current user. Weight and BMI read
     * every record, while all other types read only records with fat above zero. So a muscle
     * series skips rows whose fat is zero, even when their muscle value is set.
     */
    fun getSeries(type:Int): java.util.ArrayList<Double>{
        val records =  java.util.ArrayList<BodyFat>()
        val series =  java.util.ArrayList<Double>()
        val list =  java.util.ArrayList<Any>()
        val iterable : List<BodyFat>? = if (type == BodyFatItemType.WEIGHT.getType() || type == BodyFatItemType.BMI.getType()) {
            getSortedByUid(AppPreferences.getUid())
        } else {
            getSortedWithFatByUid(AppPreferences.getUid())
        }
        if (iterable != null) {
            for (item in iterable) {
                records.add(item)
            }
        }
        if (records.isNotEmpty()){
            // The queries return newest first; reversing gives the oldest-to-newest order that the
            // fillers keep.
            records.reverse()
            // The two type lists send each type to the composition or the weight filler. BODY_AGE,
            // or any type in neither list, leaves series empty, as does a user with no qualifying
            // records.
            if (type == BodyFatItemType.FAT.getType() ||
                type == BodyFatItemType.WATER.getType() ||
                type == BodyFatItemType.PROTEIN.getType() ||
                type == BodyFatItemType.BODY_GRADE.getType() ||
                type == BodyFatItemType.MUSCLE_RATE.getType() ||
                type == BodyFatItemType.VFAL.getType() ||
                type == BodyFatItemType.BODY_SKELETAL.getType() ||
                type == BodyFatItemType.SUB_FAT.getType() ||
                type == BodyFatItemType.BMR.getType() ||
                type == BodyFatItemType.BMI.getType()){
                fillCompositionSeries(records,series,type)
            }else if ( type == BodyFatItemType.MUSCLE.getType() ||
                type == BodyFatItemType.WEIGHT.getType() ||
                type == BodyFatItemType.BODY_FAT_KG.getType() ||
                type == BodyFatItemType.NO_FAT_WEIGHT.getType() ||
                type == BodyFatItemType.MUSCLE_CONTROL.getType() ||
                type == BodyFatItemType.FAT_CONTROL_KG.getType() ||
                type == BodyFatItemType.CONTROL_WEIGHT.getType() ||
                type == BodyFatItemType.BONE.getType()){
                fillWeightSeries(records,series,type)
            }

        }
        return series
    }


    /**
     * Formats the timestamp's day as year-month-day in the default time zone and locale. Zeroing
     * the time fields leaves the date part unchanged.
     */
    fun formatDay(timestamp: Long): String {
        val cal = Calendar.getInstance()
        cal.timeInMillis = timestamp
        cal[Calendar.HOUR_OF_DAY] = 0
        cal[Calendar.MINUTE] = 0
        cal[Calendar.SECOND] = 0
        cal[Calendar.MILLISECOND] = 0
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        return sdf.format(cal.time)
    }

    fun getLatestByUid(uid: String): BodyFat?{
        try {
            // Loads every row of the uid, newest first, and returns the first. Any exception
            // during the query yields null, the same result as a uid with no rows.
            val qb = getDao()
                .queryBuilder()
                .orderDesc(BodyFatDao.Properties.Timestamp)
                .where(BodyFatDao.Properties.Uid.eq(uid))
            val list = qb?.list()
            if (!list.isNullOrEmpty()){
                return list[0]
            }
        }catch (e : Exception){
        }
        return null
    }

    fun getLatestByUidAndMac(uid: String, mac : String?): BodyFat?{
        // A null mac returns null without querying. Otherwise this returns the newest row with
        // both this uid and this device MAC, or null when none matches.
        mac?.let {
            val qb = getDao()
                .queryBuilder()
                .orderDesc(BodyFatDao.Properties.Timestamp)
                .where(BodyFatDao.Properties.Uid.eq(uid) ,BodyFatDao.Properties.DeviceMac.eq(mac) )
            val list = qb?.list()
            if (!list.isNullOrEmpty()){
                return list[0]
            }
            return null
        }
        return null
    }

    fun getLatestWithFat(uid: String, mac : String?): BodyFat?{
        mac?.let {
            // Works like getLatestByUidAndMac, but the row must also have fat above zero. A newer
            // weight-only measurement from the same device is therefore skipped in favour of an
            // older one with fat.
            val qb = getDao()
                .queryBuilder()
                .orderDesc(BodyFatDao.Properties.Timestamp)
                .where(BodyFatDao.Properties.Uid.eq(uid) ,BodyFatDao.Properties.DeviceMac.eq(mac) , BodyFatDao.Properties.Fat.gt(0) )
            val list = qb?.list()
            if (!list.isNullOrEmpty()){
                return list[0]
            }
            return null
        }
        return null
    }


    /**
     * 获取指定体成分项最近两条记录的数值（最新在前）
     * - 多数项目：按该项数值>0过滤后取最近两条，且最新一条的该项数值需>0
     * - 体重控制量/肌肉控制量/脂肪控制量：直接取最近两条
     *
     * 记录不足时返回空列表
     */
    fun getLastTwoValues(uid: String = AppPreferences.getUid(), type: Int): List<Double> {
        val records = ArrayList<BodyFat>()
        val series = ArrayList<Double>()


        val qb = getDao()
            .queryBuilder()
            .orderDesc(BodyFatDao.Properties.Timestamp)
            .where(BodyFatDao.Properties.Uid.eq(uid))
        val all = qb?.list()
        // all is ordered newest first. Fewer than two rows in total returns the empty series
        // before any type is checked.
        if (all.isNullOrEmpty() || all.size < 2) return series

        // For the filtered types, the newest row overall must itself have a positive value, or the
        // result is empty. For example, weights 70, 0, 69 (newest first) give [70, 69], while
        // weights 0, 70, 69 give an empty list.
        val latest = all[0]

        // A type with no branch below returns the empty series. Unlike getSeries, BODY_AGE is
        // handled here.
        when (type) {
            BodyFatItemType.WEIGHT.getType() -> {
                val filtered = all.filter { it.weightKg > 0 }
                if (filtered.size >= 2 && latest.weightKg > 0) {
                    // records is only a two-slot buffer; series receives the two values newest
                    // first.
                    records.clear()
                    records.add(filtered[0])
                    records.add(filtered[1])
                    for (i in 0..1) series.add(records[i].weightKg)
                }
            }
            BodyFatItemType.FAT.getType() -> {
                val filtered = all.filter { it.fat > 0 }
                if (filtered.size >= 2 && latest.fat > 0) {
                    records.clear()
                    records.add(filtered[0])
                    records.add(filtered[1])
                    for (i in 0..1) series.add(records[i].fat)
                }
            }
            BodyFatItemType.MUSCLE.getType() -> {
                val filtered = all.filter { it.muscleKg > 0 }
                if (filtered.size >= 2 && latest.muscleKg > 0) {
                    records.clear()
                    records.add(filtered[0])
                    records.add(filtered[1])
                    for (i in 0..1) series.add(records[i].muscleKg)
                }
            }
            BodyFatItemType.WATER.getType() -> {
                val filtered = all.filter { it.waterPercentage > 0 }
                if (filtered.size >= 2 && latest.waterPercentage > 0) {
                    records.clear()
                    records.add(filtered[0])
                    records.add(filtered[1])
                    for (i in 0..1) series.add(records[i].waterPercentage)
                }
            }
            BodyFatItemType.BMI.getType() -> {
                val filtered = all.filter { it.bmi > 0 }
                if (filtered.size >= 2 && latest.bmi > 0) {
                    records.clear()
                    records.add(filtered[0])
                    records.add(filtered[1])
                    for (i in 0..1) series.add(records[i].bmi)
                }
            }
            BodyFatItemType.MUSCLE_RATE.getType() -> {
                val filtered = all.filter { it.musclePercentage > 0 }
                if (filtered.size >= 2 && latest.musclePercentage > 0) {
                    records.clear()
                    records.add(filtered[0])
                    records.add(filtered[1])
                    for (i in 0..1) series.add(records[i].musclePercentage)
                }
            }
            BodyFatItemType.BONE.getType() -> {
                val filtered = all.filter { it.boneKg > 0 }
                if (filtered.size >= 2 && latest.boneKg > 0) {
                    records.clear()
                    records.add(filtered[0])
                    records.add(filtered[1])
                    for (i in 0..1) series.add(records[i].boneKg)
                }
            }
            BodyFatItemType.SUB_FAT.getType() -> {
                // 皮下脂肪率
                val filtered = all.filter { it.vfPercentage > 0 }
                if (filtered.size >= 2 && latest.vfPercentage > 0) {
                    records.clear()
                    records.add(filtered[0])
                    records.add(filtered[1])
                    for (i in 0..1) series.add(records[i].vfPercentage)
                }
            }
            BodyFatItemType.VFAL.getType() -> {
                // 内脏脂肪
                val filtered = all.filter { it.visceralFat > 0 }
                if (filtered.size >= 2 && latest.visceralFat > 0) {
                    records.clear()
                    records.add(filtered[0])
                    records.add(filtered[1])
                    for (i in 0..1) series.add(records[i].visceralFat)
                }
            }
            BodyFatItemType.NO_FAT_WEIGHT.getType() -> {
                // 去脂体重
                val filtered = all.filter { it.loseFatWeightKg > 0 }
                if (filtered.size >= 2 && latest.loseFatWeightKg > 0) {
                    records.clear()
                    records.add(filtered[0])
                    records.add(filtered[1])
                    for (i in 0..1) series.add(records[i].loseFatWeightKg)
                }
            }
            BodyFatItemType.BODY_SKELETAL.getType() -> {
                // 骨骼肌率
                val filtered = all.filter { it.bonePercentage > 0 }
                if (filtered.size >= 2 && latest.bonePercentage > 0) {
                    records.clear()
                    records.add(filtered[0])
                    records.add(filtered[1])
                    for (i in 0..1) series.add(records[i].bonePercentage)
                }
            }
            BodyFatItemType.PROTEIN.getType() -> {
                // 蛋白质率
                val filtered = all.filter { it.proteinPercentage > 0 }
                if (filtered.size >= 2 && latest.proteinPercentage > 0) {
                    records.clear()
                    records.add(filtered[0])
                    records.add(filtered[1])
                    for (i in 0..1) series.add(records[i].proteinPercentage)
                }
            }
            BodyFatItemType.BMR.getType() -> {
                // 基础代谢
                val filtered = all.filter { it.bmr > 0 }
                if (filtered.size >= 2 && latest.bmr > 0) {
                    records.clear()
                    records.add(filtered[0])
                    records.add(filtered[1])
                    // bmr and bodyAge are integers and are widened to Double.
                    for (i in 0..1) series.add(records[i].bmr.toDouble())
                }
            }
            BodyFatItemType.BODY_AGE.getType() -> {
                // 身体年龄
                val filtered = all.filter { it.bodyAge > 0 }
                if (filtered.size >= 2 && latest.bodyAge > 0) {
                    records.clear()
                    records.add(filtered[0])
                    records.add(filtered[1])
                    for (i in 0..1) series.add(records[i].bodyAge.toDouble())
                }
            }
            BodyFatItemType.BODY_FAT_KG.getType() -> {
                // 脂肪量
                val filtered = all.filter { it.bodyFatKg > 0 }
                if (filtered.size >= 2 && latest.bodyFatKg > 0) {
                    records.clear()
                    records.add(filtered[0])
                    records.add(filtered[1])
                    for (i in 0..1) series.add(records[i].bodyFatKg)
                }
            }
            BodyFatItemType.CONTROL_WEIGHT.getType() -> {
                // 体重控制量
                if (all.size >= 2) {
                    records.clear()
                    records.add(all[0])
                    records.add(all[1])
                    for (i in 0..1) series.add(records[i].controlWeightKg)
                }
            }
            BodyFatItemType.MUSCLE_CONTROL.getType() -> {
                // 肌肉控制量
                if (all.size >= 2) {
                    records.clear()
                    records.add(all[0])
                    records.add(all[1])
                    for (i in 0..1) series.add(records[i].bodyMuscleControl)
                }
            }
            BodyFatItemType.FAT_CONTROL_KG.getType() -> {
                // 脂肪控制量
                if (all.size >= 2) {
                    records.clear()
                    records.add(all[0])
                    records.add(all[1])
                    for (i in 0..1) series.add(records[i].fatControlKg)
                }
            }
        }

        return series
}

/**
 * 查询当前用户从days天前0点到当前时间的记录，按时间升序排列
 */

fun getRecordsForDays(days: Int): MutableList<BodyFat> {
    var calendar = Calendar.getInstance()
    calendar.time = Date()
    // The start is today's midnight moved back by days days in the default time zone. For days = 7
    // the window runs from midnight seven days before today up to now; days = 0 covers today only.
    calendar.set(Calendar.HOUR_OF_DAY, 0)
    calendar.set(Calendar.MINUTE, 0)
    calendar.set(Calendar.SECOND, 0)
    // 计算开始时间（days天前的0点）
    calendar.add(Calendar.DAY_OF_MONTH, -days)
    val startTime = calendar.time
    // 结束时间为当前时间
    val endTime = Date()
    // Both ends of between are included. Rows come back oldest first and belong to the uid stored
    // in AppPreferences.
    return bodyFatDao
            .queryBuilder()
            .where(
                    BodyFatDao.Properties.Uid.eq(AppPreferences.getUid()),
                    BodyFatDao.Properties.Timestamp.between(startTime.time, endTime.time)
            )
            .orderAsc(BodyFatDao.Properties.Timestamp)
            .list()
}

/**
 * 时间范围的开始和结束日期
 * @return [开始日期, 结束日期]
 */
fun getDateRange(days: Int): ArrayList<String> {
    // Computes the same start as getRecordsForDays and returns both ends, start first, as day
    // strings from DateUtils.formatDateDay. With days = 0 both entries are today's day string.
    var calendar = Calendar.getInstance()
    calendar.time = Date()
    calendar.set(Calendar.HOUR_OF_DAY, 0)
    calendar.set(Calendar.MINUTE, 0)
    calendar.set(Calendar.SECOND, 0)
    // 计算开始时间（days天前的0点）
    calendar.add(Calendar.DAY_OF_MONTH, -days)
    val startTime = calendar.time
    val endTime = Date()
    return arrayListOf(DateUtils.formatDateDay(startTime.time), DateUtils.formatDateDay(endTime.time))
}

fun getDao():BodyFatDao{
    // Returns the DAO in use at the moment of the call, including one installed by setDao; the
    // later query helpers go through this accessor.
    return bodyFatDao
}


fun queryRecords(
    uid: String,
    groupByDay: Boolean, // 是否每天只返回一条
    limit: Int,
    untilTime: Long = System.currentTimeMillis()
): List<BodyFat>? {
    // The grouped path keeps one row per day. Rows up to untilTime arrive newest first, so the
    // first row filed under each timeYYMMDD key is that day's newest, and the LinkedHashMap keeps
    // days in newest-first order.
    if (groupByDay) {
        val all = getDao()
            .queryBuilder()
            .orderDesc(BodyFatDao.Properties.Timestamp)
            .where(BodyFatDao.Properties.Uid.eq(uid),
                BodyFatDao.Properties.Timestamp.le(untilTime))
            .list() ?: return null
        // 按天分组，每天取第一条
        val dayMap = LinkedHashMap<String, MutableList<BodyFat>>()
        for (record in all) {
            val daapAllCondition = record.timeYYMMDD
            // getOrPut creates a day's list on that day's first row and appends later rows of the
            // same day to it.
            dayMap.getOrPut(daapAllCondition) { mutableListOf() }.add(record)
        }
        return dayMap.toList().map{
            it.second[0]
        }.toMutableList().let {
            // Keeps the newest limit days, then the also step reverses them to oldest first. For
            // example, rows on days D3 (two rows), D2 and D1 with limit 2 give [the D2 row, the
            // newer D3 row]. With no rows, this path returns an empty list.
            if (it.size > limit)
                it.subList(0, limit)
            else it
        }.also {
            it.reverse()
        }
    } else {
        // The ungrouped path takes all of the uid's rows newest first, drops those later than
        // untilTime, and reverses the newest limit rows to oldest first, as getLatestSeven does.
        val filtered = getSortedByUid(uid)?.filter { it.timestamp <= untilTime }
        // This path returns null when nothing qualifies, while the grouped path returns an empty
        // list, so callers must handle both.
        if (filtered.isNullOrEmpty()) {
            return null
        }
        val supList = ArrayList<BodyFat>()
        supList.addAll(filtered)
        if (supList.size > limit) {
            return supList.subList(0, limit).also {
                Collections.reverse(it)
            }
        }
        Collections.reverse(supList)
        return supList
    }
}


fun groupByDate(uid: String,mac: String?):LinkedHashMap<String, MutableList<BodyFat>>?{
    val qb = getDao().queryBuilder().orderDesc(BodyFatDao.Properties.Timestamp)
        // A null or empty mac includes rows from every device. In both branches the result is
        // keyed by the stored day string, with days and each day's rows newest first because the
        // map keeps insertion order.
        if (mac.isNullOrEmpty()) {
            var list = qb.where(BodyFatDao.Properties.Uid.eq(uid)).list() ?: return null
            // 按天分组
            val dayMap = LinkedHashMap<String, MutableList<BodyFat>>()
            for (record in list) {
                val date =record.timeYYMMDD
                dayMap.getOrPut(date) { mutableListOf() }.add(record)
            }
            return dayMap
        }
        // With a mac, both where calls must hold, which limits rows to that device.
        var list = qb.where(BodyFatDao.Properties.Uid.eq(uid)).where(BodyFatDao.Properties.DeviceMac.eq(mac)).list() ?: return null
        // 按天分组
        val dayMap = LinkedHashMap<String, MutableList<BodyFat>>()
        for (record in list) {
            val date =record.timeYYMMDD
            dayMap.getOrPut(date) { mutableListOf() }.add(record)
        }
        return dayMap
}

    // the names other callers use for the functions above
    fun getLastBodyFat(accountId: String): BodyFat? = getLatestByAccountId(accountId)
    /**
     * These aliases forward their arguments unchanged, so their results and defaults, including
     * uid from AppPreferences, are exactly those of getLatestByAccountId, getLastTwoValues and
     * saveAll.
     */
    fun getLastTwoByIndexType(uid: String = AppPreferences.getUid(), indexType: Int): List<Double> =
        getLastTwoValues(uid, indexType)
    fun saveBodyFatList(bodyFatList: List<BodyFat>) = saveAll(bodyFatList)
}
