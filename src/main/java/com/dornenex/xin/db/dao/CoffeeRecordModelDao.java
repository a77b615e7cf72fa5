/*
 * Maps CoffeeRecordModel objects to rows of the COFFEE_RECORD_MODEL SQLite table through
 * greenDAO's AbstractDao, keyed by a Long id stored in the "_id" column. Properties fixes each
 * field's ordinal, Java type and column name, and createTable declares the columns in that same
 * order. bindValues writes an entity into statement parameters numbered ordinal plus one, and both
 * readEntity methods read cursor columns at offset plus ordinal. These orderings must stay
 * aligned, so adding, removing or reordering a field means changing Properties, createTable, both
 * bindValues overloads and both readEntity methods together. After an insert, the row id SQLite
 * generated is written back into the entity through updateKeyAfterInsert.
 */
package com.dornenex.xin.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dornenex.xin.db.bean.CoffeeRecordModel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.DaoSession;

/**
 * DAO for table "COFFEE_RECORD_MODEL".
*/
public class CoffeeRecordModelDao extends AbstractDao<CoffeeRecordModel, Long> {

    /**
     * Holds the same table name that createTable and dropTable write into their SQL as a literal,
     * so renaming it here alone does not change the table those methods create or drop.
     */
    public static final String TABLENAME = "COFFEE_RECORD_MODEL";

    /**
     * Properties of entity CoffeeRecordModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only property whose fourth argument is true, marking it as the primary key.
         * Its column is "_id", while every other property uses an upper-case column name derived
         * from its field name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Remark = new Property(1, String.class, "remark", false, "REMARK");
        public final static Property AccountId = new Property(2, String.class, "accountId", false, "ACCOUNT_ID");
        public final static Property Uid = new Property(3, String.class, "uid", false, "UID");
        /**
         * RECORD_ID is declared UNIQUE in createTable, so inserting a second row with the same
         * non-null recordId fails with a constraint error. Rows whose recordId is null do not
         * collide with each other.
         */
        public final static Property RecordId = new Property(4, String.class, "recordId", false, "RECORD_ID");
        public final static Property CoffeeName = new Property(5, String.class, "coffeeName", false, "COFFEE_NAME");
        public final static Property BrewingTime = new Property(6, String.class, "brewingTime", false, "BREWING_TIME");
        /**
         * Fields declared as primitive int or double, such as this one, get NOT NULL columns in
         * createTable and are bound and read without null checks. String, Long and Integer fields
         * get nullable columns and are checked for null in every bind and read.
         */
        public final static Property TotalTime = new Property(7, int.class, "totalTime", false, "TOTAL_TIME");
        public final static Property CoffeeWeight = new Property(8, double.class, "coffeeWeight", false, "COFFEE_WEIGHT");
        public final static Property WaterWeight = new Property(9, double.class, "waterWeight", false, "WATER_WEIGHT");
        public final static Property PowderRatio = new Property(10, String.class, "powderRatio", false, "POWDER_RATIO");
        public final static Property ExtractionRate = new Property(11, int.class, "extractionRate", false, "EXTRACTION_RATE");
        public final static Property FlowRateDataUrl = new Property(12, String.class, "flowRateDataUrl", false, "FLOW_RATE_DATA_URL");
        public final static Property BrewingMode = new Property(13, String.class, "brewingMode", false, "BREWING_MODE");
        public final static Property IsCompetitionMode = new Property(14, String.class, "isCompetitionMode", false, "IS_COMPETITION_MODE");
        public final static Property FinalScore = new Property(15, int.class, "finalScore", false, "FINAL_SCORE");
        public final static Property DeviceMac = new Property(16, String.class, "deviceMac", false, "DEVICE_MAC");
        /**
         * dateInt is one of only two wrapper-typed numeric properties, the other being Id. Because
         * of that its DATE_INT column allows NULL, and a null value survives a write and read
         * round trip instead of becoming 0.
         */
        public final static Property DateInt = new Property(17, Integer.class, "dateInt", false, "DATE_INT");
        public final static Property Flag = new Property(18, int.class, "flag", false, "FLAG");
        public final static Property LiquidWeight = new Property(19, double.class, "liquidWeight", false, "LIQUID_WEIGHT");
        public final static Property PowderLiquidRatio = new Property(20, String.class, "powderLiquidRatio", false, "POWDER_LIQUID_RATIO");
        public final static Property CupWeight = new Property(21, double.class, "cupWeight", false, "CUP_WEIGHT");
        public final static Property RemovedWeight = new Property(22, double.class, "removedWeight", false, "REMOVED_WEIGHT");
        public final static Property DeviceAccuracyType = new Property(23, int.class, "deviceAccuracyType", false, "DEVICE_ACCURACY_TYPE");
        public final static Property DeviceUnitType = new Property(24, int.class, "deviceUnitType", false, "DEVICE_UNIT_TYPE");
        public final static Property ReservedInt1 = new Property(25, int.class, "reservedInt1", false, "RESERVED_INT1");
        public final static Property ReservedInt2 = new Property(26, int.class, "reservedInt2", false, "RESERVED_INT2");
        public final static Property ReservedStr1 = new Property(27, String.class, "reservedStr1", false, "RESERVED_STR1");
        public final static Property ReservedStr2 = new Property(28, String.class, "reservedStr2", false, "RESERVED_STR2");
    }


    /**
     * Builds the DAO from a DaoConfig alone, without a DaoSession.
     */
    public CoffeeRecordModelDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Builds the DAO with a DaoSession, which is passed up to AbstractDao together with the
     * config.
     */
    public CoffeeRecordModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins "CREATE TABLE IF NOT EXISTS" and does nothing
        // when the table already exists. With false, creating an existing table is an SQLite
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must equal the Properties ordinals because the cursor reads in
        // readEntity use positional indexes. AUTOINCREMENT on "_id" lets SQLite assign the key
        // when an insert leaves it NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"COFFEE_RECORD_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"REMARK\" TEXT," + // 1: remark
                "\"ACCOUNT_ID\" TEXT," + // 2: accountId
                "\"UID\" TEXT," + // 3: uid
                "\"RECORD_ID\" TEXT UNIQUE ," + // 4: recordId
                "\"COFFEE_NAME\" TEXT," + // 5: coffeeName
                "\"BREWING_TIME\" TEXT," + // 6: brewingTime
                "\"TOTAL_TIME\" INTEGER NOT NULL ," + // 7: totalTime
                "\"COFFEE_WEIGHT\" REAL NOT NULL ," + // 8: coffeeWeight
                "\"WATER_WEIGHT\" REAL NOT NULL ," + // 9: waterWeight
                "\"POWDER_RATIO\" TEXT," + // 10: powderRatio
                "\"EXTRACTION_RATE\" INTEGER NOT NULL ," + // 11: extractionRate
                "\"FLOW_RATE_DATA_URL\" TEXT," + // 12: flowRateDataUrl
                "\"BREWING_MODE\" TEXT," + // 13: brewingMode
                "\"IS_COMPETITION_MODE\" TEXT," + // 14: isCompetitionMode
                "\"FINAL_SCORE\" INTEGER NOT NULL ," + // 15: finalScore
                "\"DEVICE_MAC\" TEXT," + // 16: deviceMac
                "\"DATE_INT\" INTEGER," + // 17: dateInt
                "\"FLAG\" INTEGER NOT NULL ," + // 18: flag
                "\"LIQUID_WEIGHT\" REAL NOT NULL ," + // 19: liquidWeight
                "\"POWDER_LIQUID_RATIO\" TEXT," + // 20: powderLiquidRatio
                "\"CUP_WEIGHT\" REAL NOT NULL ," + // 21: cupWeight
                "\"REMOVED_WEIGHT\" REAL NOT NULL ," + // 22: removedWeight
                "\"DEVICE_ACCURACY_TYPE\" INTEGER NOT NULL ," + // 23: deviceAccuracyType
                "\"DEVICE_UNIT_TYPE\" INTEGER NOT NULL ," + // 24: deviceUnitType
                "\"RESERVED_INT1\" INTEGER NOT NULL ," + // 25: reservedInt1
                "\"RESERVED_INT2\" INTEGER NOT NULL ," + // 26: reservedInt2
                "\"RESERVED_STR1\" TEXT," + // 27: reservedStr1
                "\"RESERVED_STR2\" TEXT);"); // 28: reservedStr2
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, SQLite reports an error when the table is absent; with it, dropping a
        // missing table does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COFFEE_RECORD_MODEL\"";
        db.execSQL(sql);
    }

    /**
     * Binds by position: a field with ordinal n goes to parameter n + 1, since SQLite parameters
     * start at 1 and ordinals start at 0.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, CoffeeRecordModel entity) {
        // Clearing first matters because null fields are skipped rather than bound. On a reused
        // statement, a skipped parameter would otherwise keep the previous entity's value instead
        // of becoming NULL.
        stmt.clearBindings();
 
        // When id is null, parameter 1 stays NULL, and on insert SQLite then generates the key for
        // the INTEGER PRIMARY KEY column.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(2, remark);
        }
 
        String accountId = entity.getAccountId();
        if (accountId != null) {
            stmt.bindString(3, accountId);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(4, uid);
        }
 
        // A null recordId is left unbound, giving NULL, which the UNIQUE constraint on RECORD_ID
        // does not treat as a duplicate.
        String recordId = entity.getRecordId();
        if (recordId != null) {
            stmt.bindString(5, recordId);
        }
 
        String coffeeName = entity.getCoffeeName();
        if (coffeeName != null) {
            stmt.bindString(6, coffeeName);
        }
 
        String brewingTime = entity.getBrewingTime();
        if (brewingTime != null) {
            stmt.bindString(7, brewingTime);
        }
        // Primitive fields are bound unconditionally, matching their NOT NULL columns. For
        // example, totalTime has ordinal 7 and goes to parameter 8, and coffeeWeight has ordinal 8
        // and goes to parameter 9.
        stmt.bindLong(8, entity.getTotalTime());
        stmt.bindDouble(9, entity.getCoffeeWeight());
        stmt.bindDouble(10, entity.getWaterWeight());
 
        String powderRatio = entity.getPowderRatio();
        if (powderRatio != null) {
            stmt.bindString(11, powderRatio);
        }
        stmt.bindLong(12, entity.getExtractionRate());
 
        String flowRateDataUrl = entity.getFlowRateDataUrl();
        if (flowRateDataUrl != null) {
            stmt.bindString(13, flowRateDataUrl);
        }
 
        String brewingMode = entity.getBrewingMode();
        if (brewingMode != null) {
            stmt.bindString(14, brewingMode);
        }
 
        String isCompetitionMode = entity.getIsCompetitionMode();
        if (isCompetitionMode != null) {
            stmt.bindString(15, isCompetitionMode);
        }
        stmt.bindLong(16, entity.getFinalScore());
 
        String deviceMac = entity.getDeviceMac();
        if (deviceMac != null) {
            stmt.bindString(17, deviceMac);
        }
 
        // The Integer is unboxed to long only after the null check, so a null dateInt leaves
        // parameter 18 as NULL instead of throwing on unboxing.
        Integer dateInt = entity.getDateInt();
        if (dateInt != null) {
            stmt.bindLong(18, dateInt);
        }
        stmt.bindLong(19, entity.getFlag());
        stmt.bindDouble(20, entity.getLiquidWeight());
 
        String powderLiquidRatio = entity.getPowderLiquidRatio();
        if (powderLiquidRatio != null) {
            stmt.bindString(21, powderLiquidRatio);
        }
        // Parameters 22 to 27 are all primitive fields, ordinals 21 to 26, so none of them can be
        // left unbound.
        stmt.bindDouble(22, entity.getCupWeight());
        stmt.bindDouble(23, entity.getRemovedWeight());
        stmt.bindLong(24, entity.getDeviceAccuracyType());
        stmt.bindLong(25, entity.getDeviceUnitType());
        stmt.bindLong(26, entity.getReservedInt1());
        stmt.bindLong(27, entity.getReservedInt2());
 
        // The last two parameters, 28 and 29, close the list. Parameter 29 is the highest index
        // used and matches the 29 columns in createTable.
        String reservedStr1 = entity.getReservedStr1();
        if (reservedStr1 != null) {
            stmt.bindString(28, reservedStr1);
        }
 
        String reservedStr2 = entity.getReservedStr2();
        if (reservedStr2 != null) {
            stmt.bindString(29, reservedStr2);
        }
    }

    /**
     * Mirrors the SQLiteStatement overload above for greenDAO's DatabaseStatement abstraction. Any
     * change to one overload's parameter order or null handling must be repeated in the other.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, CoffeeRecordModel entity) {
        // Clears for the same reason as the other overload: skipped null fields must end up NULL
        // rather than keep a stale binding.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(2, remark);
        }
 
        String accountId = entity.getAccountId();
        if (accountId != null) {
            stmt.bindString(3, accountId);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(4, uid);
        }
 
        String recordId = entity.getRecordId();
        if (recordId != null) {
            stmt.bindString(5, recordId);
        }
 
        String coffeeName = entity.getCoffeeName();
        if (coffeeName != null) {
            stmt.bindString(6, coffeeName);
        }
 
        String brewingTime = entity.getBrewingTime();
        if (brewingTime != null) {
            stmt.bindString(7, brewingTime);
        }
        stmt.bindLong(8, entity.getTotalTime());
        stmt.bindDouble(9, entity.getCoffeeWeight());
        stmt.bindDouble(10, entity.getWaterWeight());
 
        String powderRatio = entity.getPowderRatio();
        if (powderRatio != null) {
            stmt.bindString(11, powderRatio);
        }
        stmt.bindLong(12, entity.getExtractionRate());
 
        String flowRateDataUrl = entity.getFlowRateDataUrl();
        if (flowRateDataUrl != null) {
            stmt.bindString(13, flowRateDataUrl);
        }
 
        String brewingMode = entity.getBrewingMode();
        if (brewingMode != null) {
            stmt.bindString(14, brewingMode);
        }
 
        String isCompetitionMode = entity.getIsCompetitionMode();
        if (isCompetitionMode != null) {
            stmt.bindString(15, isCompetitionMode);
        }
        stmt.bindLong(16, entity.getFinalScore());
 
        String deviceMac = entity.getDeviceMac();
        if (deviceMac != null) {
            stmt.bindString(17, deviceMac);
        }
 
        Integer dateInt = entity.getDateInt();
        if (dateInt != null) {
            stmt.bindLong(18, dateInt);
        }
        stmt.bindLong(19, entity.getFlag());
        stmt.bindDouble(20, entity.getLiquidWeight());
 
        String powderLiquidRatio = entity.getPowderLiquidRatio();
        if (powderLiquidRatio != null) {
            stmt.bindString(21, powderLiquidRatio);
        }
        stmt.bindDouble(22, entity.getCupWeight());
        stmt.bindDouble(23, entity.getRemovedWeight());
        stmt.bindLong(24, entity.getDeviceAccuracyType());
        stmt.bindLong(25, entity.getDeviceUnitType());
        stmt.bindLong(26, entity.getReservedInt1());
        stmt.bindLong(27, entity.getReservedInt2());
 
        String reservedStr1 = entity.getReservedStr1();
        if (reservedStr1 != null) {
            stmt.bindString(28, reservedStr1);
        }
 
        String reservedStr2 = entity.getReservedStr2();
        if (reservedStr2 != null) {
            stmt.bindString(29, reservedStr2);
        }
    }

    /**
     * offset is the cursor index of this entity's first column. With offset 0 the key comes from
     * column 0, and with offset 5 it comes from column 5.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL "_id" yields a null key rather than 0, keeping it distinguishable from a real id
        // of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CoffeeRecordModel readEntity(Cursor cursor, int offset) {
        // Arguments are passed positionally, so their order must match CoffeeRecordModel's
        // constructor parameters as well as the column order. Example with offset 0: coffeeName
        // comes from column 5 and reservedStr2 from column 28.
        CoffeeRecordModel entity = new CoffeeRecordModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // remark
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // accountId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // uid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // recordId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // coffeeName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // brewingTime
            cursor.getInt(offset + 7), // totalTime
            cursor.getDouble(offset + 8), // coffeeWeight
            cursor.getDouble(offset + 9), // waterWeight
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // powderRatio
            cursor.getInt(offset + 11), // extractionRate
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // flowRateDataUrl
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // brewingMode
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // isCompetitionMode
            cursor.getInt(offset + 15), // finalScore
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // deviceMac
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // dateInt
            cursor.getInt(offset + 18), // flag
            cursor.getDouble(offset + 19), // liquidWeight
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // powderLiquidRatio
            cursor.getDouble(offset + 21), // cupWeight
            cursor.getDouble(offset + 22), // removedWeight
            cursor.getInt(offset + 23), // deviceAccuracyType
            cursor.getInt(offset + 24), // deviceUnitType
            cursor.getInt(offset + 25), // reservedInt1
            cursor.getInt(offset + 26), // reservedInt2
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // reservedStr1
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28) // reservedStr2
        );
        // Returns a new instance on each call, independent of any entity already held by the
        // caller.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CoffeeRecordModel entity, int offset) {
        // Refills an existing instance instead of allocating one, setting all 29 fields from the
        // same positions the constructor-based readEntity uses, including the id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRemark(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAccountId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRecordId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCoffeeName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBrewingTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // Primitive setters read the column without an isNull check, relying on the NOT NULL
        // constraint from createTable.
        entity.setTotalTime(cursor.getInt(offset + 7));
        entity.setCoffeeWeight(cursor.getDouble(offset + 8));
        entity.setWaterWeight(cursor.getDouble(offset + 9));
        entity.setPowderRatio(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setExtractionRate(cursor.getInt(offset + 11));
        entity.setFlowRateDataUrl(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setBrewingMode(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setIsCompetitionMode(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setFinalScore(cursor.getInt(offset + 15));
        entity.setDeviceMac(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        // The null check keeps a NULL DATE_INT as a null Integer in the entity, matching how
        // bindValues leaves it unbound.
        entity.setDateInt(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setFlag(cursor.getInt(offset + 18));
        entity.setLiquidWeight(cursor.getDouble(offset + 19));
        entity.setPowderLiquidRatio(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setCupWeight(cursor.getDouble(offset + 21));
        entity.setRemovedWeight(cursor.getDouble(offset + 22));
        entity.setDeviceAccuracyType(cursor.getInt(offset + 23));
        entity.setDeviceUnitType(cursor.getInt(offset + 24));
        entity.setReservedInt1(cursor.getInt(offset + 25));
        entity.setReservedInt2(cursor.getInt(offset + 26));
        entity.setReservedStr1(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setReservedStr2(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(CoffeeRecordModel entity, long rowId) {
        // rowId is the row id SQLite returned for the insert. For example, inserting an entity
        // whose id was null and receiving 42 sets getId() to 42, so later key-based updates and
        // deletes find that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CoffeeRecordModel entity) {
        // Returns null for a null entity instead of throwing, and also returns null for an entity
        // that has not been inserted yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(CoffeeRecordModel entity) {
        // Dereferences entity directly, so unlike getKey it requires a non-null argument. It
        // returns false for an entity whose id is still null, for instance one not yet inserted.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        // Returns true unconditionally. The entity's setters are what the in-place readEntity and
        // updateKeyAfterInsert use to change an existing instance.
        return true;
    }
    
}
