/*
 * Maps Device objects to rows of the SQLite table DEVICE for greenDAO's AbstractDao, which runs
 * the insert, update, query and delete calls and passes this class its statements and cursors.
 * Four places share each column's ordinal and must stay in step: the Properties list, the column
 * order in CREATE TABLE, the 1-based bind index (ordinal plus one) and the cursor index (offset
 * plus ordinal). Writes go through one of the two bindValues overloads. Reads go through readKey
 * and the two readEntity methods. After an insert, updateKeyAfterInsert copies the new row id back
 * into the entity. Nullable object fields map to nullable columns, while every primitive field
 * maps to a NOT NULL column and is always bound.
 */
package com.dornenex.xin.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dornenex.xin.db.bean.Device;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.DaoSession;

/**
 * DAO for table "DEVICE".
*/
public class DeviceDao extends AbstractDao<Device, Long> {

    /**
     * greenDAO uses this table name when it builds SQL. It must match the quoted name in
     * createTable and dropTable, which write the name out directly and do not read this constant.
     */
    public static final String TABLENAME = "DEVICE";

    /**
     * Properties of entity Device.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The fourth argument marks the primary key, and only this property passes true. Its
         * column is named "_id", not an upper-cased field name, so queries and cursors refer to
         * the key as _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Declared as Long.class rather than long, so the column allows NULL, and both the binders
         * and the readers keep null distinct from 0.
         */
        public final static Property ServerId = new Property(1, Long.class, "serverId", false, "SERVER_ID");
        public final static Property Uid = new Property(2, String.class, "uid", false, "UID");
        /**
         * Ordinal 3 means this value is bound at index 4 and read from cursor position offset + 3.
         * createTable gives the column a UNIQUE constraint, so two rows cannot share the same
         * non-null MAC, though SQLite allows several NULLs.
         */
        public final static Property DeviceMac = new Property(3, String.class, "deviceMac", false, "DEVICE_MAC");
        public final static Property DeviceName = new Property(4, String.class, "deviceName", false, "DEVICE_NAME");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        /**
         * A primitive int.class, which is why the column is INTEGER NOT NULL and bindValues binds
         * it with no null check.
         */
        public final static Property DevicePower = new Property(6, int.class, "devicePower", false, "DEVICE_POWER");
        public final static Property FirmwareRevision = new Property(7, String.class, "firmwareRevision", false, "FIRMWARE_REVISION");
        public final static Property HardwareRevision = new Property(8, String.class, "hardwareRevision", false, "HARDWARE_REVISION");
        public final static Property ManufacturerName = new Property(9, String.class, "manufacturerName", false, "MANUFACTURER_NAME");
        public final static Property SoftwareRevision = new Property(10, String.class, "softwareRevision", false, "SOFTWARE_REVISION");
        public final static Property SerialNumber = new Property(11, String.class, "serialNumber", false, "SERIAL_NUMBER");
        public final static Property ModelNumber = new Property(12, String.class, "modelNumber", false, "MODEL_NUMBER");
        public final static Property DeviceType = new Property(13, int.class, "deviceType", false, "DEVICE_TYPE");
        public final static Property DeviceProtocolType = new Property(14, int.class, "deviceProtocolType", false, "DEVICE_PROTOCOL_TYPE");
        public final static Property DeviceCalcuteType = new Property(15, int.class, "deviceCalcuteType", false, "DEVICE_CALCUTE_TYPE");
        public final static Property DeviceAccuracyType = new Property(16, int.class, "deviceAccuracyType", false, "DEVICE_ACCURACY_TYPE");
        public final static Property DevicePowerType = new Property(17, int.class, "devicePowerType", false, "DEVICE_POWER_TYPE");
        public final static Property DeviceConnectType = new Property(18, int.class, "deviceConnectType", false, "DEVICE_CONNECT_TYPE");
        public final static Property DeviceFuncType = new Property(19, int.class, "deviceFuncType", false, "DEVICE_FUNC_TYPE");
        public final static Property DeviceUnitType = new Property(20, int.class, "deviceUnitType", false, "DEVICE_UNIT_TYPE");
        public final static Property DeviceMtu = new Property(21, int.class, "deviceMtu", false, "DEVICE_MTU");
        public final static Property DeviceColor = new Property(22, String.class, "deviceColor", false, "DEVICE_COLOR");
        public final static Property DeviceLogo = new Property(23, String.class, "deviceLogo", false, "DEVICE_LOGO");
        public final static Property Ssid = new Property(24, String.class, "ssid", false, "SSID");
        public final static Property Sn = new Property(25, String.class, "sn", false, "SN");
        public final static Property AccountId = new Property(26, String.class, "accountId", false, "ACCOUNT_ID");
        public final static Property Status = new Property(27, int.class, "status", false, "STATUS");
        public final static Property IsOwner = new Property(28, int.class, "isOwner", false, "IS_OWNER");
        /**
         * This is a plain int column, separate from the primary key. Lookups by key go through Id
         * (_id), not through this value.
         */
        public final static Property DeviceId = new Property(29, int.class, "deviceId", false, "DEVICE_ID");
        public final static Property DeviceSettingId = new Property(30, int.class, "deviceSettingId", false, "DEVICE_SETTING_ID");
        public final static Property Flag = new Property(31, int.class, "flag", false, "FLAG");
        public final static Property StandardType = new Property(32, int.class, "standardType", false, "STANDARD_TYPE");
        public final static Property TimeType = new Property(33, int.class, "timeType", false, "TIME_TYPE");
        public final static Property NeedUpdateUserInfo = new Property(34, int.class, "needUpdateUserInfo", false, "NEED_UPDATE_USER_INFO");
        /**
         * The only boolean property. It is stored in an INTEGER column as 1 for true and 0 for
         * false, and the readers treat any nonzero stored value as true.
         */
        public final static Property NeedAuth = new Property(35, boolean.class, "needAuth", false, "NEED_AUTH");
        public final static Property HttpType = new Property(36, int.class, "httpType", false, "HTTP_TYPE");
        public final static Property DeviceUnit = new Property(37, int.class, "deviceUnit", false, "DEVICE_UNIT");
        /**
         * This is the last ordinal, 38, so a row has 39 columns and the highest bind index is 39.
         * A new column would take ordinal 39 and has to be added at the end of createTable, in
         * both bindValues overloads and in both readEntity methods. createTable with IF NOT EXISTS
         * does not add columns to a table that already exists.
         */
        public final static Property DeviceUnitList = new Property(38, String.class, "deviceUnitList", false, "DEVICE_UNIT_LIST");
    }


    /**
     * Builds the DAO from a configuration alone and passes no session to the superclass.
     */
    public DeviceDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Like the constructor above, but also hands the owning DaoSession to AbstractDao.
     */
    public DeviceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement begins CREATE TABLE IF NOT EXISTS "DEVICE" and does
        // nothing when the table already exists. With false, a second call fails because the table
        // is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // This column order sets the ordinals used everywhere else. Because _id is INTEGER PRIMARY
        // KEY AUTOINCREMENT, a row inserted with a NULL _id gets an id larger than any used before
        // in this table. The NOT NULL columns are exactly those backed by primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SERVER_ID\" INTEGER," + // 1: serverId
                "\"UID\" TEXT," + // 2: uid
                "\"DEVICE_MAC\" TEXT UNIQUE ," + // 3: deviceMac
                "\"DEVICE_NAME\" TEXT," + // 4: deviceName
                "\"NAME\" TEXT," + // 5: name
                "\"DEVICE_POWER\" INTEGER NOT NULL ," + // 6: devicePower
                "\"FIRMWARE_REVISION\" TEXT," + // 7: firmwareRevision
                "\"HARDWARE_REVISION\" TEXT," + // 8: hardwareRevision
                "\"MANUFACTURER_NAME\" TEXT," + // 9: manufacturerName
                "\"SOFTWARE_REVISION\" TEXT," + // 10: softwareRevision
                "\"SERIAL_NUMBER\" TEXT," + // 11: serialNumber
                "\"MODEL_NUMBER\" TEXT," + // 12: modelNumber
                "\"DEVICE_TYPE\" INTEGER NOT NULL ," + // 13: deviceType
                "\"DEVICE_PROTOCOL_TYPE\" INTEGER NOT NULL ," + // 14: deviceProtocolType
                "\"DEVICE_CALCUTE_TYPE\" INTEGER NOT NULL ," + // 15: deviceCalcuteType
                "\"DEVICE_ACCURACY_TYPE\" INTEGER NOT NULL ," + // 16: deviceAccuracyType
                "\"DEVICE_POWER_TYPE\" INTEGER NOT NULL ," + // 17: devicePowerType
                "\"DEVICE_CONNECT_TYPE\" INTEGER NOT NULL ," + // 18: deviceConnectType
                "\"DEVICE_FUNC_TYPE\" INTEGER NOT NULL ," + // 19: deviceFuncType
                "\"DEVICE_UNIT_TYPE\" INTEGER NOT NULL ," + // 20: deviceUnitType
                "\"DEVICE_MTU\" INTEGER NOT NULL ," + // 21: deviceMtu
                "\"DEVICE_COLOR\" TEXT," + // 22: deviceColor
                "\"DEVICE_LOGO\" TEXT," + // 23: deviceLogo
                "\"SSID\" TEXT," + // 24: ssid
                "\"SN\" TEXT," + // 25: sn
                "\"ACCOUNT_ID\" TEXT," + // 26: accountId
                "\"STATUS\" INTEGER NOT NULL ," + // 27: status
                "\"IS_OWNER\" INTEGER NOT NULL ," + // 28: isOwner
                "\"DEVICE_ID\" INTEGER NOT NULL ," + // 29: deviceId
                "\"DEVICE_SETTING_ID\" INTEGER NOT NULL ," + // 30: deviceSettingId
                "\"FLAG\" INTEGER NOT NULL ," + // 31: flag
                "\"STANDARD_TYPE\" INTEGER NOT NULL ," + // 32: standardType
                "\"TIME_TYPE\" INTEGER NOT NULL ," + // 33: timeType
                "\"NEED_UPDATE_USER_INFO\" INTEGER NOT NULL ," + // 34: needUpdateUserInfo
                "\"NEED_AUTH\" INTEGER NOT NULL ," + // 35: needAuth
                "\"HTTP_TYPE\" INTEGER NOT NULL ," + // 36: httpType
                "\"DEVICE_UNIT\" INTEGER NOT NULL ," + // 37: deviceUnit
                "\"DEVICE_UNIT_LIST\" TEXT);"); // 38: deviceUnitList
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, this gives DROP TABLE IF EXISTS "DEVICE", which succeeds even when
        // the table is absent. With false, a missing table makes the statement fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE\"";
        db.execSQL(sql);
    }

    /**
     * Binds one entity into a prepared insert or update statement through greenDAO's Database
     * wrapper. Index n holds the property with ordinal n - 1, so DeviceMac (ordinal 3) goes to
     * index 4 and DeviceUnitList (ordinal 38) goes to index 39. This overload must stay identical
     * to the SQLiteStatement overload below.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, Device entity) {
        // greenDAO reuses its prepared statements across entities, so old values are cleared
        // first. Without this, a null field, which the code below simply skips, would keep the
        // previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        // A null id leaves index 1 unbound, which means NULL, so on insert SQLite assigns the next
        // AUTOINCREMENT value. A non-null id is written as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindLong(2, serverId);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(3, uid);
        }
 
        String deviceMac = entity.getDeviceMac();
        if (deviceMac != null) {
            stmt.bindString(4, deviceMac);
        }
 
        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(5, deviceName);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
        // Primitive fields are bound without a check. They match the NOT NULL columns, so there is
        // no null case to skip.
        stmt.bindLong(7, entity.getDevicePower());
 
        String firmwareRevision = entity.getFirmwareRevision();
        if (firmwareRevision != null) {
            stmt.bindString(8, firmwareRevision);
        }
 
        String hardwareRevision = entity.getHardwareRevision();
        if (hardwareRevision != null) {
            stmt.bindString(9, hardwareRevision);
        }
 
        String manufacturerName = entity.getManufacturerName();
        if (manufacturerName != null) {
            stmt.bindString(10, manufacturerName);
        }
 
        String softwareRevision = entity.getSoftwareRevision();
        if (softwareRevision != null) {
            stmt.bindString(11, softwareRevision);
        }
 
        String serialNumber = entity.getSerialNumber();
        if (serialNumber != null) {
            stmt.bindString(12, serialNumber);
        }
 
        String modelNumber = entity.getModelNumber();
        if (modelNumber != null) {
            stmt.bindString(13, modelNumber);
        }
        // Indices 14 through 22 hold the nine consecutive int properties with ordinals 13 through
        // 21.
        stmt.bindLong(14, entity.getDeviceType());
        stmt.bindLong(15, entity.getDeviceProtocolType());
        stmt.bindLong(16, entity.getDeviceCalcuteType());
        stmt.bindLong(17, entity.getDeviceAccuracyType());
        stmt.bindLong(18, entity.getDevicePowerType());
        stmt.bindLong(19, entity.getDeviceConnectType());
        stmt.bindLong(20, entity.getDeviceFuncType());
        stmt.bindLong(21, entity.getDeviceUnitType());
        stmt.bindLong(22, entity.getDeviceMtu());
 
        String deviceColor = entity.getDeviceColor();
        if (deviceColor != null) {
            stmt.bindString(23, deviceColor);
        }
 
        String deviceLogo = entity.getDeviceLogo();
        if (deviceLogo != null) {
            stmt.bindString(24, deviceLogo);
        }
 
        String ssid = entity.getSsid();
        if (ssid != null) {
            stmt.bindString(25, ssid);
        }
 
        String sn = entity.getSn();
        if (sn != null) {
            stmt.bindString(26, sn);
        }
 
        String accountId = entity.getAccountId();
        if (accountId != null) {
            stmt.bindString(27, accountId);
        }
        // Indices 28 through 38 are all primitive as well (ordinals 27 through 37), and they
        // include the boolean at index 36.
        stmt.bindLong(28, entity.getStatus());
        stmt.bindLong(29, entity.getIsOwner());
        stmt.bindLong(30, entity.getDeviceId());
        stmt.bindLong(31, entity.getDeviceSettingId());
        stmt.bindLong(32, entity.getFlag());
        stmt.bindLong(33, entity.getStandardType());
        stmt.bindLong(34, entity.getTimeType());
        stmt.bindLong(35, entity.getNeedUpdateUserInfo());
        // SQLite has no boolean type, so true is stored as 1 and false as 0. Both readEntity
        // methods read it back with a nonzero test.
        stmt.bindLong(36, entity.getNeedAuth() ? 1L: 0L);
        stmt.bindLong(37, entity.getHttpType());
        stmt.bindLong(38, entity.getDeviceUnit());
 
        // The last nullable column. As with the other strings, it is left NULL when the field is
        // null.
        String deviceUnitList = entity.getDeviceUnitList();
        if (deviceUnitList != null) {
            stmt.bindString(39, deviceUnitList);
        }
    }

    /**
     * Performs the same binding as the DatabaseStatement overload, but on a raw Android
     * SQLiteStatement. greenDAO may call either overload depending on the statement it holds, so a
     * change to one must be copied into the other, keeping every index the same.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, Device entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindLong(2, serverId);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(3, uid);
        }
 
        String deviceMac = entity.getDeviceMac();
        if (deviceMac != null) {
            stmt.bindString(4, deviceMac);
        }
 
        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(5, deviceName);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
        stmt.bindLong(7, entity.getDevicePower());
 
        String firmwareRevision = entity.getFirmwareRevision();
        if (firmwareRevision != null) {
            stmt.bindString(8, firmwareRevision);
        }
 
        String hardwareRevision = entity.getHardwareRevision();
        if (hardwareRevision != null) {
            stmt.bindString(9, hardwareRevision);
        }
 
        String manufacturerName = entity.getManufacturerName();
        if (manufacturerName != null) {
            stmt.bindString(10, manufacturerName);
        }
 
        String softwareRevision = entity.getSoftwareRevision();
        if (softwareRevision != null) {
            stmt.bindString(11, softwareRevision);
        }
 
        String serialNumber = entity.getSerialNumber();
        if (serialNumber != null) {
            stmt.bindString(12, serialNumber);
        }
 
        String modelNumber = entity.getModelNumber();
        if (modelNumber != null) {
            stmt.bindString(13, modelNumber);
        }
        stmt.bindLong(14, entity.getDeviceType());
        stmt.bindLong(15, entity.getDeviceProtocolType());
        stmt.bindLong(16, entity.getDeviceCalcuteType());
        stmt.bindLong(17, entity.getDeviceAccuracyType());
        stmt.bindLong(18, entity.getDevicePowerType());
        stmt.bindLong(19, entity.getDeviceConnectType());
        stmt.bindLong(20, entity.getDeviceFuncType());
        stmt.bindLong(21, entity.getDeviceUnitType());
        stmt.bindLong(22, entity.getDeviceMtu());
 
        String deviceColor = entity.getDeviceColor();
        if (deviceColor != null) {
            stmt.bindString(23, deviceColor);
        }
 
        String deviceLogo = entity.getDeviceLogo();
        if (deviceLogo != null) {
            stmt.bindString(24, deviceLogo);
        }
 
        String ssid = entity.getSsid();
        if (ssid != null) {
            stmt.bindString(25, ssid);
        }
 
        String sn = entity.getSn();
        if (sn != null) {
            stmt.bindString(26, sn);
        }
 
        String accountId = entity.getAccountId();
        if (accountId != null) {
            stmt.bindString(27, accountId);
        }
        stmt.bindLong(28, entity.getStatus());
        stmt.bindLong(29, entity.getIsOwner());
        stmt.bindLong(30, entity.getDeviceId());
        stmt.bindLong(31, entity.getDeviceSettingId());
        stmt.bindLong(32, entity.getFlag());
        stmt.bindLong(33, entity.getStandardType());
        stmt.bindLong(34, entity.getTimeType());
        stmt.bindLong(35, entity.getNeedUpdateUserInfo());
        stmt.bindLong(36, entity.getNeedAuth() ? 1L: 0L);
        stmt.bindLong(37, entity.getHttpType());
        stmt.bindLong(38, entity.getDeviceUnit());
 
        String deviceUnitList = entity.getDeviceUnitList();
        if (deviceUnitList != null) {
            stmt.bindString(39, deviceUnitList);
        }
    }

    /**
     * Reads only the primary key, from this entity's first column at offset + 0. It returns null
     * when that column is NULL, so callers can tell a missing key from id 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Device readEntity(Cursor cursor, int offset) {
        // Builds a new Device with its all-arguments constructor, whose parameter order must
        // follow the ordinals. The offset lets this entity's columns start partway through a wider
        // cursor row: with offset 5, for example, the MAC is read from column 8. Nullable columns
        // are checked with isNull first so that NULL becomes Java null rather than a number.
        // Primitive columns are read directly.
        Device entity = new Device(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // serverId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // uid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // deviceMac
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // deviceName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // name
            cursor.getInt(offset + 6), // devicePower
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // firmwareRevision
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // hardwareRevision
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // manufacturerName
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // softwareRevision
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // serialNumber
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // modelNumber
            cursor.getInt(offset + 13), // deviceType
            cursor.getInt(offset + 14), // deviceProtocolType
            cursor.getInt(offset + 15), // deviceCalcuteType
            cursor.getInt(offset + 16), // deviceAccuracyType
            cursor.getInt(offset + 17), // devicePowerType
            cursor.getInt(offset + 18), // deviceConnectType
            cursor.getInt(offset + 19), // deviceFuncType
            cursor.getInt(offset + 20), // deviceUnitType
            cursor.getInt(offset + 21), // deviceMtu
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // deviceColor
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // deviceLogo
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // ssid
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // sn
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // accountId
            cursor.getInt(offset + 27), // status
            cursor.getInt(offset + 28), // isOwner
            cursor.getInt(offset + 29), // deviceId
            cursor.getInt(offset + 30), // deviceSettingId
            cursor.getInt(offset + 31), // flag
            cursor.getInt(offset + 32), // standardType
            cursor.getInt(offset + 33), // timeType
            cursor.getInt(offset + 34), // needUpdateUserInfo
            cursor.getShort(offset + 35) != 0, // needAuth
            cursor.getInt(offset + 36), // httpType
            cursor.getInt(offset + 37), // deviceUnit
            cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38) // deviceUnitList
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Device entity, int offset) {
        // Fills an existing object in place from the row, using the same order and offsets as the
        // constructor-based readEntity above. Every field is overwritten, including the id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServerId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDeviceMac(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDeviceName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDevicePower(cursor.getInt(offset + 6));
        entity.setFirmwareRevision(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setHardwareRevision(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setManufacturerName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSoftwareRevision(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSerialNumber(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setModelNumber(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setDeviceType(cursor.getInt(offset + 13));
        entity.setDeviceProtocolType(cursor.getInt(offset + 14));
        entity.setDeviceCalcuteType(cursor.getInt(offset + 15));
        entity.setDeviceAccuracyType(cursor.getInt(offset + 16));
        entity.setDevicePowerType(cursor.getInt(offset + 17));
        entity.setDeviceConnectType(cursor.getInt(offset + 18));
        entity.setDeviceFuncType(cursor.getInt(offset + 19));
        entity.setDeviceUnitType(cursor.getInt(offset + 20));
        entity.setDeviceMtu(cursor.getInt(offset + 21));
        entity.setDeviceColor(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setDeviceLogo(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setSsid(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setSn(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setAccountId(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setStatus(cursor.getInt(offset + 27));
        entity.setIsOwner(cursor.getInt(offset + 28));
        entity.setDeviceId(cursor.getInt(offset + 29));
        entity.setDeviceSettingId(cursor.getInt(offset + 30));
        entity.setFlag(cursor.getInt(offset + 31));
        entity.setStandardType(cursor.getInt(offset + 32));
        entity.setTimeType(cursor.getInt(offset + 33));
        entity.setNeedUpdateUserInfo(cursor.getInt(offset + 34));
        // Matches the 1/0 encoding from bindValues: a stored 1 gives true and a stored 0 gives
        // false.
        entity.setNeedAuth(cursor.getShort(offset + 35) != 0);
        entity.setHttpType(cursor.getInt(offset + 36));
        entity.setDeviceUnit(cursor.getInt(offset + 37));
        // Reading the last column at offset + 38 means this entity takes up 39 cursor columns. A
        // caller reading a following entity from the same row would start at offset + 39.
        entity.setDeviceUnitList(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(Device entity, long rowId) {
        // Called after an insert with the row id SQLite produced. Storing it in the entity lets
        // hasKey and getKey see the key, so later updates and deletes target that row. For
        // example, inserting into a new, never-used table with a null id gives rowId 1, which
        // becomes the entity's id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Device entity) {
        // Unlike hasKey, this accepts a null entity and returns null for it.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Device entity) {
        // Requires a non-null entity, since getId is called on it directly. An entity whose id was
        // never set, and which has not been assigned one by an insert, reports false.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        // Tells AbstractDao that Device rows may be changed in place with update calls, not only
        // inserted and deleted.
        return true;
    }
    

}
