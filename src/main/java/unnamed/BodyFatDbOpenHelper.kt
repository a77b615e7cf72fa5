package unnamed

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.xin.db.dao.EcgRecordDao
import com.dornenex.xin.db.dao.UserInfoDao
import org.greenrobot.greendao.database.Database

/**
 * Keeps DaoMaster.OpenHelper's creation path and adds the upgrade path. The public helper methods
 * are plain schema steps that onUpgrade calls in a fixed order.
 */
class BodyFatDbOpenHelper : DaoMaster.OpenHelper {
    constructor(context: Context?, name: String?) : super(context, name)

    constructor(
        context: Context?,
        name: String?,
        factory: SQLiteDatabase.CursorFactory?
    ) : super(context, name, factory)

    fun ensureColumn(db: Database, tableName: String, columnName: String, columnType: String) {
        var exists = false
        // use closes the cursor before the ALTER runs, so no open read cursor is held while the
        // schema changes.
        db.rawQuery("PRAGMA table_info('$tableName')", null).use { cursor ->
            val nameIndex = cursor.getColumnIndex("name")
            while (nameIndex >= 0 && cursor.moveToNext()) {
                val columnNameInDb = cursor.getString(nameIndex)
                // The comparison ignores case, so a stored column called ideal_weight counts as
                // IDEAL_WEIGHT and is not added a second time.
                if (columnName.equals(columnNameInDb, ignoreCase = true)) {
                    exists = true
                    break
                }
            }
        }
        if (!exists) {
            LogUtils.logDefault("db", "ensureColumn $tableName.$columnName")
            // columnType is pasted into the statement as written. Rows that already exist get NULL
            // in the new column, because no default is given.
            db.execSQL("ALTER TABLE '$tableName' ADD COLUMN '$columnName' $columnType;")
        }
    }

    /**
     * IF NOT EXISTS makes a second call do nothing. RECORD_ID is UNIQUE, so inserting two rows
     * with the same record id fails.
     */
    fun createCoffeeRecordTable(db: Database) {
        val sql = "CREATE TABLE IF NOT EXISTS 'COFFEE_RECORD_MODEL' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT," +
                "'REMARK' TEXT," +
                "'ACCOUNT_ID' TEXT," +
                "'UID' TEXT," +
                "'RECORD_ID' TEXT UNIQUE," +
                "'COFFEE_NAME' TEXT," +
                "'BREWING_TIME' TEXT," +
                "'TOTAL_TIME' INTEGER," +
                "'COFFEE_WEIGHT' REAL," +
                "'WATER_WEIGHT' REAL," +
                "'POWDER_RATIO' TEXT," +
                "'EXTRACTION_RATE' INTEGER," +
                "'FLOW_RATE_DATA_URL' TEXT," +
                "'BREWING_MODE' TEXT," +
                "'IS_COMPETITION_MODE' TEXT," +
                "'FINAL_SCORE' INTEGER," +
                "'DEVICE_MAC' TEXT," +
                "'DATE_INT' INTEGER," +
                "'FLAG' INTEGER," +
                "'LIQUID_WEIGHT' REAL," +
                "'POWDER_LIQUID_RATIO' TEXT," +
                "'CUP_WEIGHT' REAL," +
                "'REMOVED_WEIGHT' REAL," +
                "'DEVICE_ACCURACY_TYPE' INTEGER," +
                "'DEVICE_UNIT_TYPE' INTEGER," +
                "'RESERVED_INT1' INTEGER," +
                "'RESERVED_INT2' INTEGER," +
                "'RESERVED_STR1' TEXT," +
                "'RESERVED_STR2' TEXT);"
        db.execSQL(sql)
    }

    /**
     * Adds eleven REAL impedance columns to BODY_FAT without checking first. A second run stops at
     * the first duplicate column, so onUpgrade must call it once only.
     */
    fun addBodyFatImpedanceDeCodeColumns(db: Database) {
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'Z_TWO_LEGS_DE_CODE' REAL;")
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'Z100_KHZ_LEFT_ARM_DE_CODE' REAL;")
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'Z100_KHZ_LEFT_LEG_DE_CODE' REAL;")
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'Z100_KHZ_RIGHT_ARM_DE_CODE' REAL;")
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'Z100_KHZ_RIGHT_LEG_DE_CODE' REAL;")
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'Z100_KHZ_TRUNK_DE_CODE' REAL;")
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'Z20_KHZ_LEFT_ARM_DE_CODE' REAL;")
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'Z20_KHZ_LEFT_LEG_DE_CODE' REAL;")
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'Z20_KHZ_RIGHT_ARM_DE_CODE' REAL;")
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'Z20_KHZ_RIGHT_LEG_DE_CODE' REAL;")
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'Z20_KHZ_TRUNK_DE_CODE' REAL;")
    }

    /**
     * Adds eight REAL columns to BODY_FAT, with no existence check.
     */
    fun addBodyFatMuscleColumns(db: Database) {
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'SKELETAL_MUSCLE_KG' REAL;")
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'SMI' REAL;")
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'WHR' REAL;")
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'MUSCLE_RATE_LEFT_ARM' REAL;")
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'MUSCLE_RATE_LEFT_LEG' REAL;")
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'MUSCLE_RATE_RIGHT_ARM' REAL;")
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'MUSCLE_RATE_RIGHT_LEG' REAL;")
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'MUSCLE_RATE_TRUNK' REAL;")
    }

    /**
     * Adds one INTEGER column to DEVICE, with no existence check.
     */
    fun addDeviceSettingColumn(db: Database) {
        db.execSQL("ALTER TABLE 'DEVICE' ADD 'DEVICE_SETTING_ID' INTEGER;")
    }

    /**
     * Adds sixteen INTEGER level columns to BODY_FAT, with no existence check.
     */
    fun addBodyFatLevelColumns(db: Database) {
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'RIGHT_ARM_MUSCLE_LEVEL' INTEGER;")
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'LEFT_ARM_MUSCLE_LEVEL' INTEGER;")
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'TRUNK_MUSCLE_LEVEL' INTEGER;")
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'RIGHT_LEG_MUSCLE_LEVEL' INTEGER;")
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'LEFT_LEG_MUSCLE_LEVEL' INTEGER;")
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'RIGHT_ARM_FAT_LEVEL' INTEGER;")
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'LEFT_ARM_FAT_LEVEL' INTEGER;")
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'TRUNK_FAT_LEVEL' INTEGER;")
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'RIGHT_LEG_FAT_LEVEL' INTEGER;")
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'LEFT_LEG_FAT_LEVEL' INTEGER;")
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'BALANCE_ARMS_LEVEL' INTEGER;")
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'BALANCE_LEGS_LEVEL' INTEGER;")
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'BALANCE_ARM_LEG_LEVEL' INTEGER;")
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'BALANCE_FAT_ARMS_LEVEL' INTEGER;")
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'BALANCE_FAT_LEGS_LEVEL' INTEGER;")
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'BALANCE_FAT_ARM_LEG_LEVEL' INTEGER;")
    }

    /**
     * Adds the ten impedance EN_CODE columns to both BODY_FAT and DEVICE_HISTORY_DATA, so both
     * tables gain the same names. It also adds BODY_FAT's composition and segment columns plus
     * ERROR_TYPE.
     */
    fun addBodyFatMetricColumns(db: Database) {
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'Z100_KHZ_LEFT_ARM_EN_CODE' INTEGER;")
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'Z100_KHZ_LEFT_LEG_EN_CODE' INTEGER;")
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'Z100_KHZ_RIGHT_ARM_EN_CODE' INTEGER;")
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'Z100_KHZ_RIGHT_LEG_EN_CODE' INTEGER;")
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'Z100_KHZ_TRUNK_EN_CODE' INTEGER;")
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'Z20_KHZ_LEFT_ARM_EN_CODE' INTEGER;")
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'Z20_KHZ_LEFT_LEG_EN_CODE' INTEGER;")
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'Z20_KHZ_RIGHT_ARM_EN_CODE' INTEGER;")
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'Z20_KHZ_RIGHT_LEG_EN_CODE' INTEGER;")
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'Z20_KHZ_TRUNK_EN_CODE' INTEGER;")
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'WATER_KG' REAL;")
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'PROTEIN_KG' REAL;")
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'BODY_FAT_SUB_CUT_KG' REAL;")
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'CELL_MASS_KG' REAL;")
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'D_CI' INTEGER;")
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'MINERAL_KG' REAL;")
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'OBESITY' REAL;")
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'WATER_ECWKG' REAL;")
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'WATER_ICWKG' REAL;")
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'BODY_FAT_KG_LEFT_ARM' REAL;")
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'BODY_FAT_KG_LEFT_LEG' REAL;")
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'BODY_FAT_KG_RIGHT_ARM' REAL;")
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'BODY_FAT_KG_RIGHT_LEG' REAL;")
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'BODY_FAT_KG_TRUNK' REAL;")
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'BODY_FAT_RATE_LEFT_ARM' REAL;")
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'BODY_FAT_RATE_LEFT_LEG' REAL;")
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'BODY_FAT_RATE_RIGHT_ARM' REAL;")
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'BODY_FAT_RATE_RIGHT_LEG' REAL;")
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'BODY_FAT_RATE_TRUNK' REAL;")
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'MUSCLE_KG_LEFT_ARM' REAL;")
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'MUSCLE_KG_LEFT_LEG' REAL;")
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'MUSCLE_KG_RIGHT_ARM' REAL;")
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'MUSCLE_KG_RIGHT_LEG' REAL;")
        db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'ERROR_TYPE' INTEGER;")
        db.execSQL("ALTER TABLE 'DEVICE_HISTORY_DATA' ADD 'Z100_KHZ_LEFT_ARM_EN_CODE' INTEGER;")
        db.execSQL("ALTER TABLE 'DEVICE_HISTORY_DATA' ADD 'Z100_KHZ_LEFT_LEG_EN_CODE' INTEGER;")
        db.execSQL("ALTER TABLE 'DEVICE_HISTORY_DATA' ADD 'Z100_KHZ_RIGHT_ARM_EN_CODE' INTEGER;")
        db.execSQL("ALTER TABLE 'DEVICE_HISTORY_DATA' ADD 'Z100_KHZ_RIGHT_LEG_EN_CODE' INTEGER;")
        db.execSQL("ALTER TABLE 'DEVICE_HISTORY_DATA' ADD 'Z100_KHZ_TRUNK_EN_CODE' INTEGER;")
        db.execSQL("ALTER TABLE 'DEVICE_HISTORY_DATA' ADD 'Z20_KHZ_LEFT_ARM_EN_CODE' INTEGER;")
        db.execSQL("ALTER TABLE 'DEVICE_HISTORY_DATA' ADD 'Z20_KHZ_LEFT_LEG_EN_CODE' INTEGER;")
        db.execSQL("ALTER TABLE 'DEVICE_HISTORY_DATA' ADD 'Z20_KHZ_RIGHT_ARM_EN_CODE' INTEGER;")
        db.execSQL("ALTER TABLE 'DEVICE_HISTORY_DATA' ADD 'Z20_KHZ_RIGHT_LEG_EN_CODE' INTEGER;")
        db.execSQL("ALTER TABLE 'DEVICE_HISTORY_DATA' ADD 'Z20_KHZ_TRUNK_EN_CODE' INTEGER;")
    }

    /**
     * A new database gets its schema from the superclass. SQLiteOpenHelper does not call onUpgrade
     * for a freshly created file, so none of the migration blocks run here.
     */
    override fun onCreate(db: Database) {
        super.onCreate(db)
    }

    /**
     * The blocks are independent ifs, not else-ifs. For oldVersion 20, the blocks for 20, 21 and
     * 22 run, then every block from the one for versions below 24 through the one for versions
     * below 28.
     */
    override fun onUpgrade(db: Database, oldVersion: Int, newVersion: Int) {
        val logUtils = LogUtils
        logUtils.logDefault("db", SQLiteOpenHelper::class.java.simpleName + "  Upgrade from" + oldVersion + " to " + newVersion)
        // Version 1 and earlier: add the metric columns, then rebuild USER_INFO.
        if (oldVersion <= 1) {
            addBodyFatMetricColumns(db)
            migrateUserInfoTable(db)
        }
        if (oldVersion <= 2) {
            // USER_INFO may just have been rebuilt by UserInfoDao.createTable in the step above,
            // so IDEAL_WEIGHT may already exist. ensureColumn then skips the ALTER instead of
            // failing.
            ensureColumn(db, "USER_INFO", "IDEAL_WEIGHT", "REAL")
        }
        if (oldVersion <= 3) {
            db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'DEVICE_CALCUTE_TYPE' INTEGER;")
        }
        if (oldVersion <= 4) {
            addBodyFatImpedanceDeCodeColumns(db)
        }
        if (oldVersion <= 5) {
            addBodyFatMuscleColumns(db)
        }
        if (oldVersion <= 6) {
            addDeviceSettingColumn(db)
        }
        if (oldVersion <= 7) {
            addBodyFatLevelColumns(db)
        }
        if (oldVersion <= 8) {
            // Uses ensureColumn for the same reason as IDEAL_WEIGHT above.
            ensureColumn(db, "USER_INFO", "TARGET_BODY_FAT", "REAL")
        }
        if (oldVersion <= 9) {
            db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'CALCULATE_VERSION' TEXT;")
        }
        // No block has threshold 10, so a version 10 database starts its migration here.
        if (oldVersion <= 11) {
            db.execSQL("ALTER TABLE 'DEVICE_HISTORY_DATA' ADD 'IS_NEED_UPLOAD' INTEGER;")
        }
        if (oldVersion <= 12) {
            db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'IMPEDANCE100_EN_CODE' INTEGER;")
            db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'IMPEDANCE100_DE_CODE' REAL;")
            db.execSQL("ALTER TABLE 'DEVICE_HISTORY_DATA' ADD 'IMPEDANCE100_EN_CODE' INTEGER;")
        }
        if (oldVersion <= 13) {
            db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'DATA_VALUE_MAP' TEXT;")
        }
        if (oldVersion <= 14) {
            db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'STANDARD_TYPE' INTEGER;")
            db.execSQL("ALTER TABLE 'DEVICE' ADD 'STANDARD_TYPE' INTEGER;")
            db.execSQL("ALTER TABLE 'DEVICE' ADD 'TIME_TYPE' INTEGER;")
        }
        if (oldVersion <= 15) {
            // Uses ensureColumn, like the other USER_INFO additions.
            ensureColumn(db, "USER_INFO", "IS_MAIN", "INTEGER")
        }
        if (oldVersion <= 16) {
            db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'ACCOUNT_ID' TEXT;")
        }
        if (oldVersion <= 17) {
            db.execSQL("ALTER TABLE 'DEVICE' ADD 'NEED_UPDATE_USER_INFO' INTEGER;")
        }
        if (oldVersion <= 18) {
            db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'FOOT_LEN' INTEGER;")
            db.execSQL("ALTER TABLE 'DEVICE_HISTORY_DATA' ADD 'FOOT_LEN' INTEGER;")
        }
        if (oldVersion <= 19) {
            db.execSQL("ALTER TABLE 'BODY_FAT' ADD 'IDEAL_WEIGHT' REAL;")
        }
        if (oldVersion <= 20) {
            db.execSQL("ALTER TABLE 'DEVICE' ADD 'NEED_AUTH' TEXT;")
            db.execSQL("ALTER TABLE 'DEVICE' ADD 'HTTP_TYPE' INTEGER;")
        }
        if (oldVersion <= 21) {
            db.execSQL("ALTER TABLE 'DEVICE' ADD 'DEVICE_UNIT_LIST' TEXT;")
            db.execSQL("ALTER TABLE 'DEVICE' ADD 'DEVICE_UNIT' INTEGER;")
            // Runs only for databases upgraded from version 21 or earlier, so
            // AppPreferences.initDeviceUnit is never set to 1 on a fresh install.
            logUtils.logAtLevel(messages = arrayOf("初始化设备单位1"))
            AppPreferences.initDeviceUnit = 1
        }
        if (oldVersion <= 22) {
            // A version 22 database gets the coffee table here. A version 23 database skips it and
            // starts at the next block.
            createCoffeeRecordTable(db)
        }
        // From here the checks use <, so this block covers oldVersion 23 and below, the same as <=
        // 23.
        if (oldVersion < 24) {
            db.execSQL("ALTER TABLE 'BODY_FAT' ADD COLUMN 'DEVICE_SETTING_CODE' TEXT;")
        }
        if (oldVersion < 25) {
            db.execSQL("ALTER TABLE 'DEVICE' ADD COLUMN 'SERVER_ID' INTEGER;")
        }
        if (oldVersion < 26) {
            db.execSQL("ALTER TABLE 'BODY_FAT' ADD COLUMN 'SPO2' INTEGER;")
            // The false argument means no IF NOT EXISTS clause. This relies on the ECG table being
            // absent in every database older than version 26.
            EcgRecordDao.createTable(db, false)
        }
        if (oldVersion < 27) {
            db.execSQL("ALTER TABLE 'BODY_FAT' ADD COLUMN 'ECG_FILE_URL' TEXT;")
        }
        if (oldVersion < 28) {
            // Re-checks the SPO2 and ECG_FILE_URL columns added by the blocks above. When they are
            // already present, as for an upgrade from 26 or 27, ensureColumn adds nothing.
            ensureColumn(db, "BODY_FAT", "SPO2", "INTEGER")
            ensureColumn(db, "BODY_FAT", "ECG_FILE_URL", "TEXT")
        }
    }

    /**
     * Rebuilds USER_INFO: rename the old table, create the new one, copy the rows across, drop the
     * old table. When called from onUpgrade, all of this runs inside the transaction
     * SQLiteOpenHelper opens for upgrades.
     */
    fun migrateUserInfoTable(db: Database) {
        // 以下是将USER表中的HEIGHT的INTEGER字段替换为REAL
        db.execSQL("ALTER TABLE \"USER_INFO\" RENAME TO \"temp_USER\";")
        // Creates the table without IF NOT EXISTS, so the rename above must free the USER_INFO
        // name first.
        UserInfoDao.createTable(db, false)
        // Copies only the listed columns. HEIGHT is cast, so an old value of 170 is stored as
        // 170.0. Columns not listed get their default, or NULL when there is none.
        db.execSQL(
            "INSERT INTO \"USER_INFO\" " +
                    "(_id, UID, EMAIL, ACCOUNT_ID,IDD,PHONE_NUM,USER_NAME,SEX,HEIGHT,CURRENT_HEIGHT,BIRTHDAY_TIME,USER_TYPE,USER_HEAD_IMAGE,CREATE_TIME,DEVICE_HEADER_INDEX,FLAG,APP_TYPE,PASSWORD,DOING,IS_DELETE) " +
                    "SELECT _id, UID, EMAIL,ACCOUNT_ID,IDD,PHONE_NUM,USER_NAME,SEX,CAST(HEIGHT AS REAL), CURRENT_HEIGHT,BIRTHDAY_TIME,USER_TYPE,USER_HEAD_IMAGE,CREATE_TIME,DEVICE_HEADER_INDEX,FLAG,APP_TYPE,PASSWORD,DOING,IS_DELETE " +
                    "FROM \"temp_USER\";"
        )
        // Drops the old table only after the copy has succeeded.
        db.execSQL("DROP TABLE \"temp_USER\";")
        // 以下添加TARGET_WEIGHT字段
        val USER_INFO_TARGET_WEIGHT_ADD_SQL = "ALTER TABLE \"USER_INFO\" ADD COLUMN \"TARGET_WEIGHT\" REAL;"
        // Adds TARGET_WEIGHT unless the rebuilt table already defines it.
        ensureColumn(db, "USER_INFO", "TARGET_WEIGHT", "REAL")
    }
}
