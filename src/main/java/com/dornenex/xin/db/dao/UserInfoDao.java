/*
 * Maps UserInfo objects to rows of the USER_INFO table for greenDAO. It creates and drops the
 * table, binds fields into insert and update statements, builds objects from cursor rows, and
 * writes the generated id back after an insert. The 24 columns keep one order everywhere: for a
 * property with ordinal n, the value is at cursor offset + n and at statement parameter n + 1.
 * Text columns are nullable and bound only when non-null, while numeric columns are NOT NULL and
 * come from primitive fields, so a field's Java type and its column's NULL rule must change
 * together. Both bindValues overloads and both readEntity methods repeat the same mapping and must
 * be edited in step.
 */
package com.dornenex.xin.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dornenex.xin.db.bean.UserInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.DaoSession;

/**
 * DAO for table "USER_INFO".
 */
public class UserInfoDao extends AbstractDao<UserInfo, Long> {

    /**
     * The CREATE and DROP statements below spell the table name out literally, so renaming the
     * table means changing all three places.
     */
    public static final String TABLENAME = "USER_INFO";

    /**
     * Properties of entity UserInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the "_id" primary key. Every other property's ordinal is also its column's
         * position in the CREATE statement and its cursor offset.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property Email = new Property(2, String.class, "email", false, "EMAIL");
        public final static Property AccountId = new Property(3, String.class, "accountId", false, "ACCOUNT_ID");
        public final static Property Idd = new Property(4, String.class, "idd", false, "IDD");
        public final static Property PhoneNum = new Property(5, String.class, "phoneNum", false, "PHONE_NUM");
        public final static Property UserName = new Property(6, String.class, "userName", false, "USER_NAME");
        /**
         * Sex is an int property on an INTEGER NOT NULL column; unlike the String properties, it
         * can never read back as null.
         */
        public final static Property Sex = new Property(7, int.class, "sex", false, "SEX");
        /**
         * Height is a float stored in a REAL column, while TargetWeight, TargetBodyFat and
         * IdealWeight are doubles; CurrentHeight is a separate nullable text column.
         */
        public final static Property Height = new Property(8, float.class, "height", false, "HEIGHT");
        public final static Property CurrentHeight = new Property(9, String.class, "currentHeight", false, "CURRENT_HEIGHT");
        /**
         * BirthdayTime is a long in an INTEGER column, whereas CreateTime is kept as text.
         */
        public final static Property BirthdayTime = new Property(10, long.class, "birthdayTime", false, "BIRTHDAY_TIME");
        public final static Property UserType = new Property(11, int.class, "userType", false, "USER_TYPE");
        public final static Property UserHeadImage = new Property(12, String.class, "userHeadImage", false, "USER_HEAD_IMAGE");
        public final static Property CreateTime = new Property(13, String.class, "createTime", false, "CREATE_TIME");
        public final static Property DeviceHeaderIndex = new Property(14, int.class, "deviceHeaderIndex", false, "DEVICE_HEADER_INDEX");
        public final static Property Flag = new Property(15, int.class, "flag", false, "FLAG");
        public final static Property AppType = new Property(16, String.class, "appType", false, "APP_TYPE");
        public final static Property Password = new Property(17, String.class, "password", false, "PASSWORD");
        public final static Property Doing = new Property(18, int.class, "doing", false, "DOING");
        public final static Property IsDelete = new Property(19, int.class, "isDelete", false, "IS_DELETE");
        public final static Property TargetWeight = new Property(20, double.class, "targetWeight", false, "TARGET_WEIGHT");
        public final static Property TargetBodyFat = new Property(21, double.class, "targetBodyFat", false, "TARGET_BODY_FAT");
        public final static Property IdealWeight = new Property(22, double.class, "idealWeight", false, "IDEAL_WEIGHT");
        public final static Property IsMain = new Property(23, int.class, "isMain", false, "IS_MAIN");
    }


    public UserInfoDao(DaoConfig config) {
        super(config);
    }

    public UserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, creating a table that already exists does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // UID is UNIQUE, so insertOrReplace of a user without an id replaces the stored row of that uid.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UID\" TEXT UNIQUE ," + // 1: uid
                "\"EMAIL\" TEXT," + // 2: email
                "\"ACCOUNT_ID\" TEXT," + // 3: accountId
                "\"IDD\" TEXT," + // 4: idd
                "\"PHONE_NUM\" TEXT," + // 5: phoneNum
                "\"USER_NAME\" TEXT," + // 6: userName
                "\"SEX\" INTEGER NOT NULL ," + // 7: sex
                "\"HEIGHT\" REAL NOT NULL ," + // 8: height
                "\"CURRENT_HEIGHT\" TEXT," + // 9: currentHeight
                "\"BIRTHDAY_TIME\" INTEGER NOT NULL ," + // 10: birthdayTime
                "\"USER_TYPE\" INTEGER NOT NULL ," + // 11: userType
                "\"USER_HEAD_IMAGE\" TEXT," + // 12: userHeadImage
                "\"CREATE_TIME\" TEXT," + // 13: createTime
                "\"DEVICE_HEADER_INDEX\" INTEGER NOT NULL ," + // 14: deviceHeaderIndex
                "\"FLAG\" INTEGER NOT NULL ," + // 15: flag
                "\"APP_TYPE\" TEXT," + // 16: appType
                "\"PASSWORD\" TEXT," + // 17: password
                "\"DOING\" INTEGER NOT NULL ," + // 18: doing
                "\"IS_DELETE\" INTEGER NOT NULL ," + // 19: isDelete
                "\"TARGET_WEIGHT\" REAL NOT NULL ," + // 20: targetWeight
                "\"TARGET_BODY_FAT\" REAL NOT NULL ," + // 21: targetBodyFat
                "\"IDEAL_WEIGHT\" REAL NOT NULL ," + // 22: idealWeight
                "\"IS_MAIN\" INTEGER NOT NULL );"); // 23: isMain
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL fail with an SQL
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_INFO\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, UserInfo entity) {
        // Every parameter starts as NULL after clearBindings, so each nullable string skipped
        // below is stored as NULL. Without this step, a reused statement would keep the previous
        // user's value in that slot.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Leaving parameter 1 NULL for a new user lets AUTOINCREMENT pick the id.
            stmt.bindLong(1, id);
        }

        String uid = entity.getUid();
        if (uid != null) {
            // A null uid is stored as NULL. SQLite treats NULLs as distinct under UNIQUE, so
            // several users without a uid do not collide.
            stmt.bindString(2, uid);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(3, email);
        }

        String accountId = entity.getAccountId();
        if (accountId != null) {
            stmt.bindString(4, accountId);
        }

        String idd = entity.getIdd();
        if (idd != null) {
            stmt.bindString(5, idd);
        }

        String phoneNum = entity.getPhoneNum();
        if (phoneNum != null) {
            stmt.bindString(6, phoneNum);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(7, userName);
        }

        // The primitive fields from here on have no null check because their columns are NOT NULL;
        // parameter 8 is column 7.
        stmt.bindLong(8, entity.getSex());
        // The float height widens to double for binding. For example, 170.3f is stored as
        // 170.3000030517578, and getFloat turns it back into 170.3f when it is read.
        stmt.bindDouble(9, entity.getHeight());
        String currentHeight = entity.getCurrentHeight();
        if (currentHeight != null) {
            stmt.bindString(10, currentHeight);
        }

        // birthdayTime is already a long and goes in unchanged at parameter 11.
        stmt.bindLong(11, entity.getBirthdayTime());
        stmt.bindLong(12, entity.getUserType());
        String userHeadImage = entity.getUserHeadImage();
        if (userHeadImage != null) {
            stmt.bindString(13, userHeadImage);
        }

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(14, createTime);
        }

        // deviceHeaderIndex and flag fill parameters 15 and 16, which are columns 14 and 15.
        stmt.bindLong(15, entity.getDeviceHeaderIndex());
        stmt.bindLong(16, entity.getFlag());
        String appType = entity.getAppType();
        if (appType != null) {
            stmt.bindString(17, appType);
        }

        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(18, password);
        }

        // doing and isDelete are ints widened to long at parameters 19 and 20.
        stmt.bindLong(19, entity.getDoing());
        stmt.bindLong(20, entity.getIsDelete());
        // The three target and ideal values are doubles and are bound without conversion at
        // parameters 21-23.
        stmt.bindDouble(21, entity.getTargetWeight());
        stmt.bindDouble(22, entity.getTargetBodyFat());
        stmt.bindDouble(23, entity.getIdealWeight());
        // isMain is the last parameter, 24, which matches column 23 and the final constructor
        // argument in readEntity.
        stmt.bindLong(24, entity.getIsMain());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, UserInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(3, email);
        }

        String accountId = entity.getAccountId();
        if (accountId != null) {
            stmt.bindString(4, accountId);
        }

        String idd = entity.getIdd();
        if (idd != null) {
            stmt.bindString(5, idd);
        }

        String phoneNum = entity.getPhoneNum();
        if (phoneNum != null) {
            stmt.bindString(6, phoneNum);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(7, userName);
        }

        stmt.bindLong(8, entity.getSex());
        stmt.bindDouble(9, entity.getHeight());
        String currentHeight = entity.getCurrentHeight();
        if (currentHeight != null) {
            stmt.bindString(10, currentHeight);
        }

        stmt.bindLong(11, entity.getBirthdayTime());
        stmt.bindLong(12, entity.getUserType());
        String userHeadImage = entity.getUserHeadImage();
        if (userHeadImage != null) {
            stmt.bindString(13, userHeadImage);
        }

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(14, createTime);
        }

        stmt.bindLong(15, entity.getDeviceHeaderIndex());
        stmt.bindLong(16, entity.getFlag());
        String appType = entity.getAppType();
        if (appType != null) {
            stmt.bindString(17, appType);
        }

        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(18, password);
        }

        stmt.bindLong(19, entity.getDoing());
        stmt.bindLong(20, entity.getIsDelete());
        stmt.bindDouble(21, entity.getTargetWeight());
        stmt.bindDouble(22, entity.getTargetBodyFat());
        stmt.bindDouble(23, entity.getIdealWeight());
        stmt.bindLong(24, entity.getIsMain());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read from column offset + 0. It is null only if "_id" is NULL in that row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserInfo readEntity(Cursor cursor, int offset) {
        // The argument order must match UserInfo's constructor exactly. Strings go through isNull,
        // numbers are read directly, and height is read with getFloat because the field is a float
        // even though the column is REAL.
        UserInfo entity = new UserInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // email
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // accountId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // idd
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // phoneNum
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // userName
            cursor.getInt(offset + 7), // sex
            cursor.getFloat(offset + 8), // height
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // currentHeight
            cursor.getLong(offset + 10), // birthdayTime
            cursor.getInt(offset + 11), // userType
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // userHeadImage
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // createTime
            cursor.getInt(offset + 14), // deviceHeaderIndex
            cursor.getInt(offset + 15), // flag
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // appType
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // password
            cursor.getInt(offset + 18), // doing
            cursor.getInt(offset + 19), // isDelete
            cursor.getDouble(offset + 20), // targetWeight
            cursor.getDouble(offset + 21), // targetBodyFat
            cursor.getDouble(offset + 22), // idealWeight
            cursor.getInt(offset + 23) // isMain
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserInfo entity, int offset) {
        // Refills the given object field by field from the row, using the same offsets as the
        // constructor path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEmail(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAccountId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIdd(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPhoneNum(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUserName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSex(cursor.getInt(offset + 7));
        // The REAL height is narrowed back to float here, matching the widening done in
        // bindValues.
        entity.setHeight(cursor.getFloat(offset + 8));
        entity.setCurrentHeight(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setBirthdayTime(cursor.getLong(offset + 10));
        entity.setUserType(cursor.getInt(offset + 11));
        entity.setUserHeadImage(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setCreateTime(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setDeviceHeaderIndex(cursor.getInt(offset + 14));
        entity.setFlag(cursor.getInt(offset + 15));
        entity.setAppType(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setPassword(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setDoing(cursor.getInt(offset + 18));
        entity.setIsDelete(cursor.getInt(offset + 19));
        // The target and ideal values are read as doubles, so they come back exactly as they were
        // bound.
        entity.setTargetWeight(cursor.getDouble(offset + 20));
        entity.setTargetBodyFat(cursor.getDouble(offset + 21));
        entity.setIdealWeight(cursor.getDouble(offset + 22));
        entity.setIsMain(cursor.getInt(offset + 23));
     }

    @Override
    protected final Long updateKeyAfterInsert(UserInfo entity, long rowId) {
        // After an insert, the rowid becomes the user's id, so later update and delete calls
        // address that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserInfo entity) {
        // A null user yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserInfo entity) {
        // A user whose id is still null has not been stored yet, so the base class inserts it
        // rather than updating it.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls for UserInfo rows.
        return true;
    }

}
