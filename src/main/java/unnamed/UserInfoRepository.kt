/*
 * Reads and writes user profiles through the UserInfoDao, which is fetched once from the shared
 * DaoManager session, and offers one app-wide instance via the companion object. Queries filter by
 * account, uid or email, and the userType codes split adult users from types 2 and 4, which are
 * treated as infants and pets. Reading one user by uid runs fillDefaultTargets and writes the row
 * back, so lookups also persist the filled-in defaults. Sorted account lists order users by the
 * parsed createTime, oldest first. The same filtering feeds computeUserListMd5, the type labels
 * and the body-fat history lookup.
 */
package unnamed

import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.xin.db.bean.BodyFat
import com.dornenex.xin.db.bean.UserInfo
import com.dornenex.xin.db.dao.BodyFatDao
import com.dornenex.xin.db.dao.UserInfoDao
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.pow

class UserInfoRepository {
    /**
     * The !! throws at construction if DaoManager has no session, so the repository can only be
     * built once the database is open.
     */
    var userInfoDao: UserInfoDao = DaoManager.getDaoSession()?.userInfoDao!!

    companion object {
        /**
         * PUBLICATION lets concurrent first calls each run the initializer, but only one instance
         * is published and returned by all three accessors below.
         */
        @get:JvmName("instanceValue")
        val instance: UserInfoRepository by lazy(LazyThreadSafetyMode.PUBLICATION) { UserInfoRepository() }
        // the forms the callers use
        @JvmStatic fun getInstance(): UserInfoRepository = instance
        fun instance(): UserInfoRepository = instance
        fun getInstanceLazy(): UserInfoRepository = instance
    }

    fun deleteAll() {
        userInfoDao.deleteAll()
    }
    fun deleteByUid(uid: String) {
        // All rows matching the uid are removed in one transaction.
        userInfoDao.deleteInTx(userInfoDao.queryBuilder().where(UserInfoDao.Properties.Uid.eq(uid))?.list())
    }
    fun findInfantsByAccountId(accountId: String): MutableList<UserInfo>? {
        return userInfoDao.queryBuilder().where(UserInfoDao.Properties.AccountId.eq(accountId), UserInfoDao.Properties.UserType.eq(2)).list()
    }
    fun findPetsByAccountId(accountId: String): MutableList<UserInfo>? {
        return userInfoDao.queryBuilder().where(UserInfoDao.Properties.AccountId.eq(accountId), UserInfoDao.Properties.UserType.eq(4)).list()
    }
    fun findByUid(uid: String): UserInfo? {
        // unique() expects at most one row per uid.
        val uniqueInfo = userInfoDao.queryBuilder().where(UserInfoDao.Properties.Uid.eq(uid)).unique()
        if(uniqueInfo != null) {
            // Every successful lookup fills default targets and saves the row, so the isXByUid
            // helpers below also write to the database.
            fillDefaultTargets(uniqueInfo)
            saveUserInfo(uniqueInfo)
        }
        return uniqueInfo
    }
    fun findCurrentAccountUsers(): MutableList<UserInfo>? {
        return userInfoDao.queryBuilder().where(UserInfoDao.Properties.AccountId.eq(AppPreferences.accountId))?.list()
    }
    fun findAllByAccountId(accountId: String): List<UserInfo>? {
        val list = userInfoDao.queryBuilder().where(UserInfoDao.Properties.AccountId.eq(accountId)).list()
        // Missing createTime values are filled in memory only, so that the date parse in the sort
        // below has a value to read; they are not saved.
        list?.forEach {
            if (it.createTime == null) {
                it.createTime = DateUtils.formatDateTimePattern(System.currentTimeMillis())
            }
        }
        if (list.isNullOrEmpty()) {
            return null
        }
        val sortedWith =
            list.sortedWith { o1, o2 -> //按照注册时间
                val sdf1 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                val sdf2 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                compareValues(
                    sdf1.parse(o1.createTime),
                    sdf2.parse(o2.createTime))
            }
        return sortedWith as MutableList<UserInfo>
    }
    fun isInfantByUid(uid: String): Boolean {
        val accountUser = findByUid(uid)
        return accountUser?.userType == 2
    }
    fun isInfant(accountUser: UserInfo?): Boolean {
        return accountUser?.userType == 2
    }
    fun isMainUser(infoId: UserInfo?): Boolean {
        // A null user gives false because both safe calls yield null.
        return infoId?.userType==0 || infoId?.isMain == 1
    }
    fun isMainUserByUid(uid: String): Boolean {
        val accountUser = findByUid(uid)
        return accountUser?.userType == 0 || accountUser?.isMain == 1
    }
    fun isPet(accountUser: UserInfo?): Boolean {
        return accountUser?.userType == 4
    }
    fun isPetByUid(uid: String): Boolean {
        val accountUser = findByUid(uid)
        return accountUser?.userType == 4
    }
    fun isInfantOrPet(accountUser: UserInfo?): Boolean {
        return (accountUser?.userType == 2) || (accountUser?.userType == 4)
    }
    fun isInfantOrPetByUid(uid: String): Boolean {
        val accountUser = findByUid(uid)
        return accountUser?.userType == 2 || accountUser?.userType == 4
    }
    fun isTestAccount(): Boolean {
        val user = userInfoDao.queryBuilder().where(UserInfoDao.Properties.Uid.eq(AppPreferences.uid))?.unique()
        // Compares the current uid's email against one fixed address, so only that single account
        // counts as a test account.
        return user != null && user!!.email != null && user!!.email == "88888888@test.example"
    }
    fun findSortedUsersByAccountId(accountId: String, maxCount: Int = 10): MutableList<UserInfo>? {
        // Excludes types 2 and 4, so only adult-type users are sorted and counted.
        var users = userInfoDao.queryBuilder().where(UserInfoDao.Properties.AccountId.eq(accountId), UserInfoDao.Properties.UserType.notEq(2), UserInfoDao.Properties.UserType.notEq(4)).list()
        users?.forEach {
            if (it.createTime == null) {
                it.createTime = DateUtils.formatDateTimePattern(System.currentTimeMillis())
            }
        }
        if( users == null || users.isNullOrEmpty())
            return null
        val sortedWith = users?.sortedWith { o1, o2 ->
            //按照注册时间
            val sdf1 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            val sdf2 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            compareValues(
                sdf1.parse(o1.createTime),
                sdf2.parse(o2.createTime)
            )
        } as MutableList<UserInfo>
        // With 12 users and maxCount 10 this returns the 10 oldest users, as a subList view of the
        // sorted list.
        return if (sortedWith.size > maxCount) {
            sortedWith.subList(0, maxCount)
        } else {
            sortedWith
        }
    }
    fun findByEmail(email: String): UserInfo? {
        return userInfoDao.queryBuilder().where(UserInfoDao.Properties.Email.eq(email))?.unique()
    }
    // 补全默认的理想体重、目标体重和目标体脂（婴儿和宠物除外）
    fun fillDefaultTargets(accountUser: UserInfo) {

        // 如果理想体重为空，则计算
        val userType = accountUser.userType
        if( userType == 2 || userType==4 ) {
            // 婴儿和宠物不需要计算理想体重
        } else {
            // Only a non-positive idealWeight is recomputed. For example, height 170 gives 1.7² =
            // 2.89, so sex 0 yields 21 × 2.89 = 60.69 and any other sex yields 22 × 2.89 = 63.58.
            if(accountUser.idealWeight <=0) {
                if(accountUser.sex == 0) {
                    accountUser.idealWeight = (21 * (accountUser.height / 100.0).pow(2.0))
                } else {
                    accountUser.idealWeight = (22 * (accountUser.height / 100.0).pow(2.0))
                }
            }
        }

        //如果没有目标体重, 并且不是婴儿、宠物
        if(accountUser.targetWeight <= 0 && (userType !=2 && userType!=4) ){
            // The factor 21.75 is multiplied by the height squared and divided by 10000, kept at
            // 10 decimals with HALF_UP rounding. For example, height 170 gives 21.75 × 28900 /
            // 10000 = 62.8575.
            accountUser.targetWeight = BigDecimal("21.75").multiply(BigDecimal("${accountUser.height}")).multiply(BigDecimal("${accountUser.height}")).divide(
                BigDecimal("10000"), 10, RoundingMode.HALF_UP).abs().toDouble()
        }

        // 如果没有目标体脂, 并且不是婴儿、宠物，默认20
        if(accountUser.targetBodyFat <= 0.0 && (userType !=2 && userType!=4)) {
            // Only a non-positive targetBodyFat is replaced; an existing positive value is left as
            // it is.
            accountUser.targetBodyFat = 20.0
        }
    }
    fun findUsersByAccountIdExcludingPetsAndInfants(accountId: String?): List<UserInfo>? {
        // A null or empty accountId returns null without querying.
        return if(accountId.isNullOrEmpty()) {
            null
        }else {
            userInfoDao.queryBuilder().where(UserInfoDao.Properties.AccountId.eq(accountId), UserInfoDao.Properties.UserType.notEq(2), UserInfoDao.Properties.UserType.notEq(4)).list()
        }
    }

    fun findNonMainUsersByAccountId(accountId: String): MutableList<UserInfo>? {
        return userInfoDao.queryBuilder().where(UserInfoDao.Properties.AccountId.eq(accountId), UserInfoDao.Properties.UserType.notEq(0)).list()
    }

    fun getTargetWeightOrCompute(accountUser: UserInfo?): Double {
        if(accountUser==null) {
            return 0.0
        }
        // Types 2 and 4 keep their stored targetWeight even when it is 0 or negative. A computed
        // value is set on the object but not saved here.
        if((accountUser?.targetWeight ?: -1.0) <= 0 && (accountUser?.userType != 2 && accountUser?.userType !=4 )){
            accountUser?.targetWeight = BigDecimal("21.75").multiply(BigDecimal("${accountUser?.height}")).multiply(BigDecimal("${accountUser?.height}")).divide(BigDecimal("10000"), 10, RoundingMode.HALF_UP).abs().toDouble()
        }
        return accountUser?.targetWeight!!
    }

    fun findMainUserByAccountId(accountId: String): UserInfo? {
        // The list comes from findAllByAccountId, so the first match is the earliest-registered
        // user with userType 0 or isMain 1.
        val accountUsers = findAllByAccountId(accountId)
        if (accountUsers.isNullOrEmpty()) {
            return null
        }

        val sortedUsers = accountUsers.filter { it.userType == 0 || it.isMain == 1 }

        return if (sortedUsers.isNotEmpty()) {
            sortedUsers[0]
        } else {
            null
        }
    }

    fun findPreviousBodyFat(infoId: String): BodyFat? {

        // Looks up the body-fat record with this infoId, expecting at most one.
        val currentBodyFatData = DaoManager.getDaoSession()?.bodyFatDao?.queryBuilder()?.where(
            BodyFatDao.Properties.InfoId.eq(infoId)
        )?.unique()
        if (currentBodyFatData != null) {
            // Returns the latest record for the same uid whose timestamp is strictly earlier,
            // which is the measurement just before the given one. The first record for a uid
            // yields null.
            return DaoManager.getDaoSession()?.bodyFatDao?.queryBuilder()
                ?.where(BodyFatDao.Properties.Uid.eq(currentBodyFatData.uid))
                ?.where(BodyFatDao.Properties.Timestamp.lt(currentBodyFatData.timestamp))
                ?.orderDesc(BodyFatDao.Properties.Timestamp)
                ?.limit(1)
                ?.unique()
        }
        return null
    }

    // 根据身高和性别更新默认的理想体重和目标体重
    fun fillDefaultWeights(accountUser: UserInfo) {

        // Unlike fillDefaultTargets, idealWeight is recomputed from height and sex even when it is
        // already set, and targetBodyFat is not touched.
        if( accountUser.userType == 2 || accountUser.userType==4 ) {
            // 婴儿和宠物不需要计算理想体重
        } else {
            if(accountUser.sex == 0) {
                accountUser.idealWeight = (21 * (accountUser.height / 100.0).pow(2.0))
            } else {
                accountUser.idealWeight = (22 * (accountUser.height / 100.0).pow(2.0))
            }
        }

        //如果没有目标体重, 并且不是婴儿、宠物
        if(accountUser.targetWeight <= 0 && (accountUser.userType !=2 && accountUser.userType !=4) ){
            accountUser.targetWeight = BigDecimal("21.75").multiply(BigDecimal("${accountUser.height}")).multiply(BigDecimal("${accountUser.height}")).divide(BigDecimal("10000"), 10, RoundingMode.HALF_UP).abs().toDouble()
        }
    }

    fun computeUserListMd5(): String {
        val accountId = AppPreferences.accountId
        // A null or empty account id gives a null list, so the hash is taken over an empty string.
        val findUsersResult = findUsersByAccountIdExcludingPetsAndInfants(accountId)
        
        // 拼接用户信息
        val userInfoList = StringBuilder()
        findUsersResult?.forEach {
            // Fields are joined without separators, in the order the query returns them, so
            // reordering rows or changing any of these five fields changes the hash.
            userInfoList.append(
                "${it.userName}${it.sex}${it.height}${it.age}${it.userType}"
            )
        }
        
        val getUserListMd5 = PasswordEncryptor.md5(userInfoList.toString())
        AppLogger.e("getUserListMd5:=$getUserListMd5")
        LogUtils.logWithAppTag("getUserListMd5:=$getUserListMd5" +"，用户的json数据："+userInfoList)
        return getUserListMd5
    }

    fun updateEmailForAccount(email: String) {
        findCurrentAccountUsers()?.forEach { info ->
            info.email = email
            // saveUserInfo also fills default targets on each user before writing.
            saveUserInfo(info)
        }
    }

    fun updatePhoneNumForAccount(phoneNum: String) {
        findCurrentAccountUsers()?.forEach { info ->
            info.phoneNum = phoneNum
            saveUserInfo(info)
        }
    }

    fun saveUserInfo(accountUser: UserInfo) {
        fillDefaultTargets(accountUser)
        // Defaults are filled first so the stored row always carries ideal weight, target weight
        // and target body fat for adult types.
        userInfoDao.insertOrReplace(accountUser)
    }

    fun saveUserInfoList(userInfoList: List<UserInfo>) {
        // Unlike saveUserInfo, this batch write does not fill defaults and stores the objects as
        // given.
        userInfoDao.insertOrReplaceInTx(userInfoList)
    }

    fun getUserTypeName(userType: Int): String {

        // Types 0 and 1 share one label; any code other than 0, 1, 2 or 4 falls through to the
        // athlete key.
        return when(userType) {
            0-> AppPreferences.translate("CHENG_REN")// 成人-主要
            1-> AppPreferences.translate("CHENG_REN")// 成人
            2-> AppPreferences.translate("YING_ER")// 婴儿
            4-> AppPreferences.translate("Pet")// 宠物
            else-> AppPreferences.translate("YUN_DONG_YUAN")// 运动员
        }
    }

    fun getUserTypeNameWithMain(userType: Int, isMainUser: Int): String {
        // isMainUser equal to 1 takes precedence over every userType, so a type-2 user flagged as
        // main is labelled as the main user.
        if(isMainUser == 1) {
            return AppPreferences.translate("ZHU_YONG_HU")// 主用户
        }
        return when(userType) {
            0-> AppPreferences.translate("ZHU_YONG_HU")// 成人-主要
            1-> AppPreferences.translate("CHENG_REN")// 成人
            2-> AppPreferences.translate("YING_ER")// 婴儿
            4-> AppPreferences.translate("Pet")// 宠物
            else-> AppPreferences.translate("YUN_DONG_YUAN")// 运动员
        }
    }

    /** fillDefaultTargets under the name the new-user screen uses. */
    fun initMainUserDefaults(accountUser: UserInfo) = fillDefaultTargets(accountUser)
}
