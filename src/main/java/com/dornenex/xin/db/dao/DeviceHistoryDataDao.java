/*
 * Maps DeviceHistoryData objects to rows of the DEVICE_HISTORY_DATA SQLite table for greenDAO's
 * AbstractDao, which calls these methods when it inserts, loads, refreshes or updates entities.
 * createTable and dropTable issue the table's DDL. Each Properties ordinal fixes a field's column
 * position, and three things must change together: the CREATE TABLE column order, the bind index
 * in both bindValues overloads (ordinal plus one) and the cursor offset in the readEntity methods
 * (offset plus ordinal). The long id is the key; when it is null on insert, SQLite assigns one and
 * updateKeyAfterInsert copies it back into the entity.
 */
package com.dornenex.xin.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dornenex.xin.db.bean.DeviceHistoryData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.DaoSession;

/**
 * DAO for table "DEVICE_HISTORY_DATA".
 */
public class DeviceHistoryDataDao extends AbstractDao<DeviceHistoryData, Long> {

    /**
     * The quoted table name in createTable and dropTable repeats this value, so renaming the table
     * means changing all three strings.
     */
    public static final String TABLENAME = "DEVICE_HISTORY_DATA";

    /**
     * Properties of entity DeviceHistoryData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key (the true flag) and maps to the _id column; its boxed Long type
         * lets it stay null until the row has been inserted.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AccountId = new Property(1, String.class, "accountId", false, "ACCOUNT_ID");
        public final static Property Uid = new Property(2, String.class, "uid", false, "UID");
        public final static Property DeviceMac = new Property(3, String.class, "deviceMac", false, "DEVICE_MAC");
        public final static Property Charge = new Property(4, String.class, "charge", false, "CHARGE");
        /**
         * Primitive-typed properties such as weight go with NOT NULL columns, while String ones
         * are nullable TEXT. For example, weight has ordinal 5, is bound at index 6 and is read
         * from cursor offset + 5.
         */
        public final static Property Weight = new Property(5, double.class, "weight", false, "WEIGHT");
        public final static Property HeartRate = new Property(6, int.class, "heartRate", false, "HEART_RATE");
        public final static Property FootLen = new Property(7, int.class, "footLen", false, "FOOT_LEN");
        public final static Property Timestamp = new Property(8, long.class, "timestamp", false, "TIMESTAMP");
        public final static Property TimeYYMMDD = new Property(9, String.class, "timeYYMMDD", false, "TIME_YYMMDD");
        public final static Property Impedance = new Property(10, long.class, "impedance", false, "IMPEDANCE");
        public final static Property Impedance100EnCode = new Property(11, long.class, "impedance100EnCode", false, "IMPEDANCE100_EN_CODE");
        public final static Property Z100KhzLeftArmEnCode = new Property(12, long.class, "z100KhzLeftArmEnCode", false, "Z100_KHZ_LEFT_ARM_EN_CODE");
        public final static Property Z100KhzLeftLegEnCode = new Property(13, long.class, "z100KhzLeftLegEnCode", false, "Z100_KHZ_LEFT_LEG_EN_CODE");
        public final static Property Z100KhzRightArmEnCode = new Property(14, long.class, "z100KhzRightArmEnCode", false, "Z100_KHZ_RIGHT_ARM_EN_CODE");
        public final static Property Z100KhzRightLegEnCode = new Property(15, long.class, "z100KhzRightLegEnCode", false, "Z100_KHZ_RIGHT_LEG_EN_CODE");
        public final static Property Z100KhzTrunkEnCode = new Property(16, long.class, "z100KhzTrunkEnCode", false, "Z100_KHZ_TRUNK_EN_CODE");
        public final static Property Z20KhzLeftArmEnCode = new Property(17, long.class, "z20KhzLeftArmEnCode", false, "Z20_KHZ_LEFT_ARM_EN_CODE");
        public final static Property Z20KhzLeftLegEnCode = new Property(18, long.class, "z20KhzLeftLegEnCode", false, "Z20_KHZ_LEFT_LEG_EN_CODE");
        public final static Property Z20KhzRightArmEnCode = new Property(19, long.class, "z20KhzRightArmEnCode", false, "Z20_KHZ_RIGHT_ARM_EN_CODE");
        public final static Property Z20KhzRightLegEnCode = new Property(20, long.class, "z20KhzRightLegEnCode", false, "Z20_KHZ_RIGHT_LEG_EN_CODE");
        public final static Property Z20KhzTrunkEnCode = new Property(21, long.class, "z20KhzTrunkEnCode", false, "Z20_KHZ_TRUNK_EN_CODE");
        /**
         * infoId is the only property apart from the key whose column carries a constraint:
         * INFO_ID is UNIQUE, so two rows cannot share the same non-null infoId.
         */
        public final static Property InfoId = new Property(22, String.class, "infoId", false, "INFO_ID");
        public final static Property ScaleType = new Property(23, int.class, "scaleType", false, "SCALE_TYPE");
        public final static Property SourceType = new Property(24, int.class, "sourceType", false, "SOURCE_TYPE");
        public final static Property Sn = new Property(25, String.class, "sn", false, "SN");
        /**
         * Ordinal 26 is the last column. A new property would take ordinal 27, a new last column
         * in createTable, bind index 28 and cursor offset + 27.
         */
        public final static Property IsNeedUpload = new Property(26, int.class, "isNeedUpload", false, "IS_NEED_UPLOAD");
    }


    /**
     * Both constructors hand the DaoConfig to AbstractDao; the second one also links this DAO to
     * the session passed in.
     */
    public DeviceHistoryDataDao(DaoConfig config) {
        super(config);
    }

    public DeviceHistoryDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // when the table exists; with false, SQLite raises an error in that case.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT on _id keeps SQLite from reusing the rowid of a deleted row. Columns
        // backed by primitive fields are NOT NULL, which bindValues satisfies because it always
        // binds them.
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE_HISTORY_DATA\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ACCOUNT_ID\" TEXT," + // 1: accountId
                "\"UID\" TEXT," + // 2: uid
                "\"DEVICE_MAC\" TEXT," + // 3: deviceMac
                "\"CHARGE\" TEXT," + // 4: charge
                "\"WEIGHT\" REAL NOT NULL ," + // 5: weight
                "\"HEART_RATE\" INTEGER NOT NULL ," + // 6: heartRate
                "\"FOOT_LEN\" INTEGER NOT NULL ," + // 7: footLen
                "\"TIMESTAMP\" INTEGER NOT NULL ," + // 8: timestamp
                "\"TIME_YYMMDD\" TEXT," + // 9: timeYYMMDD
                "\"IMPEDANCE\" INTEGER NOT NULL ," + // 10: impedance
                "\"IMPEDANCE100_EN_CODE\" INTEGER NOT NULL ," + // 11: impedance100EnCode
                "\"Z100_KHZ_LEFT_ARM_EN_CODE\" INTEGER NOT NULL ," + // 12: z100KhzLeftArmEnCode
                "\"Z100_KHZ_LEFT_LEG_EN_CODE\" INTEGER NOT NULL ," + // 13: z100KhzLeftLegEnCode
                "\"Z100_KHZ_RIGHT_ARM_EN_CODE\" INTEGER NOT NULL ," + // 14: z100KhzRightArmEnCode
                "\"Z100_KHZ_RIGHT_LEG_EN_CODE\" INTEGER NOT NULL ," + // 15: z100KhzRightLegEnCode
                "\"Z100_KHZ_TRUNK_EN_CODE\" INTEGER NOT NULL ," + // 16: z100KhzTrunkEnCode
                "\"Z20_KHZ_LEFT_ARM_EN_CODE\" INTEGER NOT NULL ," + // 17: z20KhzLeftArmEnCode
                "\"Z20_KHZ_LEFT_LEG_EN_CODE\" INTEGER NOT NULL ," + // 18: z20KhzLeftLegEnCode
                "\"Z20_KHZ_RIGHT_ARM_EN_CODE\" INTEGER NOT NULL ," + // 19: z20KhzRightArmEnCode
                "\"Z20_KHZ_RIGHT_LEG_EN_CODE\" INTEGER NOT NULL ," + // 20: z20KhzRightLegEnCode
                "\"Z20_KHZ_TRUNK_EN_CODE\" INTEGER NOT NULL ," + // 21: z20KhzTrunkEnCode
                "\"INFO_ID\" TEXT UNIQUE ," + // 22: infoId
                "\"SCALE_TYPE\" INTEGER NOT NULL ," + // 23: scaleType
                "\"SOURCE_TYPE\" INTEGER NOT NULL ," + // 24: sourceType
                "\"SN\" TEXT," + // 25: sn
                "\"IS_NEED_UPLOAD\" INTEGER NOT NULL );"); // 26: isNeedUpload
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table removes every stored row. With ifExists false, dropping a table that
        // does not exist makes SQLite raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE_HISTORY_DATA\"";
        db.execSQL(sql);
    }

    /**
     * Fills a prepared insert or update statement from the entity, binding each field at its
     * ordinal plus one because SQL parameters are 1-based. The SQLiteStatement overload below
     * repeats this step for step, and the two must stay identical.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, DeviceHistoryData entity) {
        // Statements are reused, so clearing comes first. A null String field is skipped below;
        // without this call its parameter would keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();

        // A null id is left unbound, so the _id parameter stays NULL and SQLite assigns the next
        // rowid on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String accountId = entity.getAccountId();
        if (accountId != null) {
            stmt.bindString(2, accountId);
        }

        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(3, uid);
        }

        String deviceMac = entity.getDeviceMac();
        if (deviceMac != null) {
            stmt.bindString(4, deviceMac);
        }

        String charge = entity.getCharge();
        if (charge != null) {
            stmt.bindString(5, charge);
        }
        // Primitive getters cannot return null, so these columns are always bound, which matches
        // their NOT NULL declarations.
        stmt.bindDouble(6, entity.getWeight());
        stmt.bindLong(7, entity.getHeartRate());
        stmt.bindLong(8, entity.getFootLen());
        stmt.bindLong(9, entity.getTimestamp());

        String timeYYMMDD = entity.getTimeYYMMDD();
        if (timeYYMMDD != null) {
            stmt.bindString(10, timeYYMMDD);
        }
        // Indices 11 through 22 bind the twelve long-typed fields in property order, ordinals 10
        // through 21.
        stmt.bindLong(11, entity.getImpedance());
        stmt.bindLong(12, entity.getImpedance100EnCode());
        stmt.bindLong(13, entity.getZ100KhzLeftArmEnCode());
        stmt.bindLong(14, entity.getZ100KhzLeftLegEnCode());
        stmt.bindLong(15, entity.getZ100KhzRightArmEnCode());
        stmt.bindLong(16, entity.getZ100KhzRightLegEnCode());
        stmt.bindLong(17, entity.getZ100KhzTrunkEnCode());
        stmt.bindLong(18, entity.getZ20KhzLeftArmEnCode());
        stmt.bindLong(19, entity.getZ20KhzLeftLegEnCode());
        stmt.bindLong(20, entity.getZ20KhzRightArmEnCode());
        stmt.bindLong(21, entity.getZ20KhzRightLegEnCode());
        stmt.bindLong(22, entity.getZ20KhzTrunkEnCode());

        // A null infoId leaves NULL, which the UNIQUE column accepts for any number of rows. A
        // non-null value already stored in another row violates the constraint.
        String infoId = entity.getInfoId();
        if (infoId != null) {
            stmt.bindString(23, infoId);
        }
        stmt.bindLong(24, entity.getScaleType());
        stmt.bindLong(25, entity.getSourceType());

        String sn = entity.getSn();
        if (sn != null) {
            stmt.bindString(26, sn);
        }
        // Index 27 is the last parameter and matches the table's 27th column.
        stmt.bindLong(27, entity.getIsNeedUpload());
    }

    /**
     * Performs the same binding as the DatabaseStatement overload, for Android's SQLiteStatement
     * type.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, DeviceHistoryData entity) {
        // Cleared for the same reason as in the overload above, so null fields do not inherit
        // stale bindings.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String accountId = entity.getAccountId();
        if (accountId != null) {
            stmt.bindString(2, accountId);
        }

        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(3, uid);
        }

        String deviceMac = entity.getDeviceMac();
        if (deviceMac != null) {
            stmt.bindString(4, deviceMac);
        }

        String charge = entity.getCharge();
        if (charge != null) {
            stmt.bindString(5, charge);
        }
        stmt.bindDouble(6, entity.getWeight());
        stmt.bindLong(7, entity.getHeartRate());
        stmt.bindLong(8, entity.getFootLen());
        stmt.bindLong(9, entity.getTimestamp());

        String timeYYMMDD = entity.getTimeYYMMDD();
        if (timeYYMMDD != null) {
            stmt.bindString(10, timeYYMMDD);
        }
        stmt.bindLong(11, entity.getImpedance());
        stmt.bindLong(12, entity.getImpedance100EnCode());
        stmt.bindLong(13, entity.getZ100KhzLeftArmEnCode());
        stmt.bindLong(14, entity.getZ100KhzLeftLegEnCode());
        stmt.bindLong(15, entity.getZ100KhzRightArmEnCode());
        stmt.bindLong(16, entity.getZ100KhzRightLegEnCode());
        stmt.bindLong(17, entity.getZ100KhzTrunkEnCode());
        stmt.bindLong(18, entity.getZ20KhzLeftArmEnCode());
        stmt.bindLong(19, entity.getZ20KhzLeftLegEnCode());
        stmt.bindLong(20, entity.getZ20KhzRightArmEnCode());
        stmt.bindLong(21, entity.getZ20KhzRightLegEnCode());
        stmt.bindLong(22, entity.getZ20KhzTrunkEnCode());

        String infoId = entity.getInfoId();
        if (infoId != null) {
            stmt.bindString(23, infoId);
        }
        stmt.bindLong(24, entity.getScaleType());
        stmt.bindLong(25, entity.getSourceType());

        String sn = entity.getSn();
        if (sn != null) {
            stmt.bindString(26, sn);
        }
        stmt.bindLong(27, entity.getIsNeedUpload());
    }

    /**
     * Reads only the key column. Column i of this entity sits at offset + i in the cursor row, so
     * the entity's columns can start anywhere in the row; a NULL _id gives null.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public DeviceHistoryData readEntity(Cursor cursor, int offset) {
        // Builds a new entity through the all-fields constructor, so the argument order must match
        // that constructor and the property ordinals. Nullable TEXT columns are checked with
        // isNull so that SQL NULL stays null, while NOT NULL columns are read directly. With
        // offset 0, weight comes from column 5 and sn from column 25.
        DeviceHistoryData entity = new DeviceHistoryData(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // accountId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // uid
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // deviceMac
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // charge
                cursor.getDouble(offset + 5), // weight
                cursor.getInt(offset + 6), // heartRate
                cursor.getInt(offset + 7), // footLen
                cursor.getLong(offset + 8), // timestamp
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // timeYYMMDD
                cursor.getLong(offset + 10), // impedance
                cursor.getLong(offset + 11), // impedance100EnCode
                cursor.getLong(offset + 12), // z100KhzLeftArmEnCode
                cursor.getLong(offset + 13), // z100KhzLeftLegEnCode
                cursor.getLong(offset + 14), // z100KhzRightArmEnCode
                cursor.getLong(offset + 15), // z100KhzRightLegEnCode
                cursor.getLong(offset + 16), // z100KhzTrunkEnCode
                cursor.getLong(offset + 17), // z20KhzLeftArmEnCode
                cursor.getLong(offset + 18), // z20KhzLeftLegEnCode
                cursor.getLong(offset + 19), // z20KhzRightArmEnCode
                cursor.getLong(offset + 20), // z20KhzRightLegEnCode
                cursor.getLong(offset + 21), // z20KhzTrunkEnCode
                cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // infoId
                cursor.getInt(offset + 23), // scaleType
                cursor.getInt(offset + 24), // sourceType
                cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // sn
                cursor.getInt(offset + 26) // isNeedUpload
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, DeviceHistoryData entity, int offset) {
        // Overwrites every field of an existing instance from the row, so an already loaded object
        // can be refreshed in place. It must read the same offsets as the constructor-based
        // readEntity above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAccountId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDeviceMac(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCharge(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setWeight(cursor.getDouble(offset + 5));
        entity.setHeartRate(cursor.getInt(offset + 6));
        entity.setFootLen(cursor.getInt(offset + 7));
        entity.setTimestamp(cursor.getLong(offset + 8));
        entity.setTimeYYMMDD(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setImpedance(cursor.getLong(offset + 10));
        entity.setImpedance100EnCode(cursor.getLong(offset + 11));
        entity.setZ100KhzLeftArmEnCode(cursor.getLong(offset + 12));
        entity.setZ100KhzLeftLegEnCode(cursor.getLong(offset + 13));
        entity.setZ100KhzRightArmEnCode(cursor.getLong(offset + 14));
        entity.setZ100KhzRightLegEnCode(cursor.getLong(offset + 15));
        entity.setZ100KhzTrunkEnCode(cursor.getLong(offset + 16));
        entity.setZ20KhzLeftArmEnCode(cursor.getLong(offset + 17));
        entity.setZ20KhzLeftLegEnCode(cursor.getLong(offset + 18));
        entity.setZ20KhzRightArmEnCode(cursor.getLong(offset + 19));
        entity.setZ20KhzRightLegEnCode(cursor.getLong(offset + 20));
        entity.setZ20KhzTrunkEnCode(cursor.getLong(offset + 21));
        entity.setInfoId(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setScaleType(cursor.getInt(offset + 23));
        entity.setSourceType(cursor.getInt(offset + 24));
        entity.setSn(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setIsNeedUpload(cursor.getInt(offset + 26));
    }


    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(DeviceHistoryData entity) {
        // Returns null both for a null entity and for one not yet inserted, so the result alone
        // does not tell these cases apart.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(DeviceHistoryData entity) {
        // Unlike getKey, there is no null check here, so the caller must pass an entity. A false
        // result means the entity has no id yet.
        return entity.getId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    public final boolean isEntityUpdateable() {
        // Always true here; the entity's setters, used by readEntity and updateKeyAfterInsert, let
        // an existing instance take new values.
        return true;
    }

    /**
     * @inheritdoc
     */
    @Override
    public final Long updateKeyAfterInsert(DeviceHistoryData entity, long rowId) {
        // Copies the rowid that SQLite assigned into the entity, so after insert hasKey returns
        // true and the entity carries its row's key. The same value is returned as the key.
        entity.setId(rowId);
        return rowId;
    }
}
