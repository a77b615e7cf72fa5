/*
 * Maps EcgRecord objects to rows of the ECG_RECORD SQLite table for greenDAO's AbstractDao.
 * createTable and dropTable manage the schema, and bindValues fills insert and update statements.
 * readEntity and readKey build values from cursor rows, and the key methods let the base class
 * tell new objects from stored ones. Property ordinals 0-5 equal the cursor offsets, while
 * statement parameter indexes are one higher (1-6) because SQLite parameters start at 1. Adding or
 * reordering a column therefore means changing Properties, the CREATE statement, both bindValues
 * overloads and both readEntity methods together.
 */
package com.dornenex.xin.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dornenex.xin.db.bean.EcgRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.DaoSession;

/**
 * DAO for table "ECG_RECORD".
 */
public class EcgRecordDao extends AbstractDao<EcgRecord, Long> {

    public static final String TABLENAME = "ECG_RECORD";

    /**
     * Properties of entity EcgRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks Id as the primary key on the "_id" column. Being a Long, it can be
         * null until the row is inserted.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property InfoId = new Property(1, String.class, "infoId", false, "INFO_ID");
        public final static Property FileName = new Property(2, String.class, "fileName", false, "FILE_NAME");
        public final static Property SampleCount = new Property(3, int.class, "sampleCount", false, "SAMPLE_COUNT");
        public final static Property TouchState = new Property(4, int.class, "touchState", false, "TOUCH_STATE");
        public final static Property Timestamp = new Property(5, long.class, "timestamp", false, "TIMESTAMP");
    }


    public EcgRecordDao(DaoConfig config) {
        super(config);
    }

    public EcgRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, creating a table that already exists does nothing instead of failing
        // with an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // INFO_ID is UNIQUE: one recording file per measurement record.
        db.execSQL("CREATE TABLE " + constraint + "\"ECG_RECORD\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"INFO_ID\" TEXT UNIQUE ," + // 1: infoId
                "\"FILE_NAME\" TEXT," + // 2: fileName
                "\"SAMPLE_COUNT\" INTEGER NOT NULL ," + // 3: sampleCount
                "\"TOUCH_STATE\" INTEGER NOT NULL ," + // 4: touchState
                "\"TIMESTAMP\" INTEGER NOT NULL );"); // 5: timestamp
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ECG_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, EcgRecord entity) {
        // clearBindings sets every parameter back to NULL. A null id, infoId or fileName that is
        // skipped below is therefore written as NULL rather than keeping the previous entity's
        // value in a reused statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, so the AUTOINCREMENT column assigns the next
            // rowid on insert.
            stmt.bindLong(1, id);
        }

        String infoId = entity.getInfoId();
        if (infoId != null) {
            stmt.bindString(2, infoId);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(3, fileName);
        }

        // These three fields are primitives, so they are bound without a null check, which matches
        // their NOT NULL columns; the int values widen to long for bindLong.
        stmt.bindLong(4, entity.getSampleCount());
        stmt.bindLong(5, entity.getTouchState());
        stmt.bindLong(6, entity.getTimestamp());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, EcgRecord entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String infoId = entity.getInfoId();
        if (infoId != null) {
            stmt.bindString(2, infoId);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(3, fileName);
        }

        stmt.bindLong(4, entity.getSampleCount());
        stmt.bindLong(5, entity.getTouchState());
        stmt.bindLong(6, entity.getTimestamp());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column i of this entity is read at offset + i, which lets its columns start anywhere in
        // the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public EcgRecord readEntity(Cursor cursor, int offset) {
        // The argument order must match EcgRecord's constructor. Nullable columns go through
        // isNull, while NOT NULL columns are read directly.
        EcgRecord entity = new EcgRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // infoId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fileName
            cursor.getInt(offset + 3), // sampleCount
            cursor.getInt(offset + 4), // touchState
            cursor.getLong(offset + 5) // timestamp
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, EcgRecord entity, int offset) {
        // Overwrites every field of the given object from the row instead of creating a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setInfoId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFileName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSampleCount(cursor.getInt(offset + 3));
        entity.setTouchState(cursor.getInt(offset + 4));
        entity.setTimestamp(cursor.getLong(offset + 5));
     }

    @Override
    protected final Long updateKeyAfterInsert(EcgRecord entity, long rowId) {
        // The generated rowid becomes the entity's id, so later updates and deletes find the row
        // by it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(EcgRecord entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(EcgRecord entity) {
        // A null id means the entity has not been inserted yet, so the base class treats it as
        // new.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls for this entity type.
        return true;
    }

}
