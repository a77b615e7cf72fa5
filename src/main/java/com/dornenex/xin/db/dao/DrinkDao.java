/*
 * Maps Drink objects to rows of the DRINK table for greenDAO, in the same pattern as the device
 * history DAO. The Properties ordinals set the column order in createTable, the bind index
 * (ordinal plus one) in both bindValues overloads and the cursor offset in the readEntity methods.
 * drinkId is UNIQUE; the long id is assigned by SQLite on insert and copied back by
 * updateKeyAfterInsert.
 */
package com.dornenex.xin.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dornenex.xin.db.bean.Drink;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.DaoSession;

/**
 * DAO for table "DRINK".
 */
public class DrinkDao extends AbstractDao<Drink, Long> {

    public static final String TABLENAME = "DRINK";

    /**
     * Properties of entity Drink.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * drinkId is separate from the numeric key, and its column is UNIQUE. Each non-null
         * drinkId can be stored once, while any number of rows may leave it NULL.
         */
        public final static Property DrinkId = new Property(1, String.class, "drinkId", false, "DRINK_ID");
        public final static Property Uid = new Property(2, String.class, "uid", false, "UID");
        /**
         * cupNum, updateTime and flag are primitives, so they are stored in NOT NULL columns and
         * always bound.
         */
        public final static Property CupNum = new Property(3, int.class, "cupNum", false, "CUP_NUM");
        public final static Property DrinkTime = new Property(4, String.class, "drinkTime", false, "DRINK_TIME");
        public final static Property UpdateTime = new Property(5, long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property Flag = new Property(6, int.class, "flag", false, "FLAG");
    }


    public DrinkDao(DaoConfig config) {
        super(config);
    }

    public DrinkDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when ifNotExists is true; otherwise creating a table that
        // already exists raises an SQLite error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DRINK\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DRINK_ID\" TEXT UNIQUE ," + // 1: drinkId
                "\"UID\" TEXT," + // 2: uid
                "\"CUP_NUM\" INTEGER NOT NULL ," + // 3: cupNum
                "\"DRINK_TIME\" TEXT," + // 4: drinkTime
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 5: updateTime
                "\"FLAG\" INTEGER NOT NULL );"); // 6: flag
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // Removes the table together with all its rows.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DRINK\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, Drink entity) {
        // Cleared first so a reused statement does not carry an earlier entity's drinkId, uid or
        // drinkTime into a row whose field is null.
        stmt.clearBindings();

        // A null id leaves parameter 1 NULL, which lets AUTOINCREMENT choose the rowid.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String drinkId = entity.getDrinkId();
        if (drinkId != null) {
            stmt.bindString(2, drinkId);
        }

        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(3, uid);
        }
        stmt.bindLong(4, entity.getCupNum());

        String drinkTime = entity.getDrinkTime();
        if (drinkTime != null) {
            stmt.bindString(5, drinkTime);
        }
        stmt.bindLong(6, entity.getUpdateTime());
        // Index 7 is the last parameter, for FLAG, the seventh column (ordinal 6).
        stmt.bindLong(7, entity.getFlag());
    }

    /**
     * Duplicates the overload above for Android's SQLiteStatement, so any change to the column
     * list must be made in both.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, Drink entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String drinkId = entity.getDrinkId();
        if (drinkId != null) {
            stmt.bindString(2, drinkId);
        }

        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(3, uid);
        }
        stmt.bindLong(4, entity.getCupNum());

        String drinkTime = entity.getDrinkTime();
        if (drinkTime != null) {
            stmt.bindString(5, drinkTime);
        }
        stmt.bindLong(6, entity.getUpdateTime());
        stmt.bindLong(7, entity.getFlag());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Drink readEntity(Cursor cursor, int offset) {
        // Arguments follow the Drink constructor's order, which is the ordinal order. With offset
        // 0, cupNum is read from column 3 and flag from column 6.
        Drink entity = new Drink(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // drinkId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // uid
                cursor.getInt(offset + 3), // cupNum
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // drinkTime
                cursor.getLong(offset + 5), // updateTime
                cursor.getInt(offset + 6) // flag
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, Drink entity, int offset) {
        // Refreshes an existing instance from the row, using the same offsets as the constructor
        // path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDrinkId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCupNum(cursor.getInt(offset + 3));
        entity.setDrinkTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUpdateTime(cursor.getLong(offset + 5));
        entity.setFlag(cursor.getInt(offset + 6));
    }

    /**
     * @inheritdoc
     */
    @Override
    public final Long updateKeyAfterInsert(Drink entity, long rowId) {
        // Writes the rowid assigned by SQLite back into the entity, so hasKey becomes true after
        // insert.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Drink entity) {
        // A null entity yields null rather than an exception, the same result as an entity that
        // has no id.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Drink entity) {
        // Needs a non-null entity, since it calls getId without a check.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Always true; Drink's setters let readEntity and updateKeyAfterInsert write into an
        // existing instance.
        return true;
    }

}
