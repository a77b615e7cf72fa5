/*
 * Maps Boundary entities to the BOUNDARY SQLite table through greenDAO. It creates and drops the
 * table, binds an entity's values into statements, and rebuilds entities from cursor rows. The
 * Properties ordinals, the column order in createTable, the bind indices and the cursor offsets
 * all follow one 17-column order, with each bind index equal to the ordinal plus one because
 * statement parameters start at 1. Keys are the nullable Long id; after an insert, greenDAO passes
 * the new row id to updateKeyAfterInsert, which writes it back into the entity.
 */
package com.dornenex.xin.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dornenex.xin.db.bean.Boundary;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.DaoSession;

/** 
 * DAO for table "BOUNDARY".
*/
public class BoundaryDao extends AbstractDao<Boundary, Long> {

    /**
     * Must equal the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "BOUNDARY";

    /**
     * Properties of entity Boundary.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Only Id carries the primary-key flag and maps to the column _id. Each ordinal here is
         * also the cursor offset used by readEntity, so a new column needs the same ordinal
         * everywhere in this class.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Flag = new Property(1, int.class, "flag", false, "FLAG");
        public final static Property InfoId = new Property(2, String.class, "infoId", false, "INFO_ID");
        public final static Property Uid = new Property(3, String.class, "uid", false, "UID");
        public final static Property Type = new Property(4, int.class, "type", false, "TYPE");
        public final static Property Neck = new Property(5, double.class, "neck", false, "NECK");
        public final static Property Shoulder = new Property(6, double.class, "shoulder", false, "SHOULDER");
        public final static Property Bust = new Property(7, double.class, "bust", false, "BUST");
        public final static Property ArmLeft = new Property(8, double.class, "armLeft", false, "ARM_LEFT");
        public final static Property ArmRight = new Property(9, double.class, "armRight", false, "ARM_RIGHT");
        public final static Property Waist = new Property(10, double.class, "waist", false, "WAIST");
        public final static Property Hipline = new Property(11, double.class, "hipline", false, "HIPLINE");
        public final static Property ThighLeft = new Property(12, double.class, "thighLeft", false, "THIGH_LEFT");
        public final static Property ThighRight = new Property(13, double.class, "thighRight", false, "THIGH_RIGHT");
        public final static Property ShankLeft = new Property(14, double.class, "shankLeft", false, "SHANK_LEFT");
        public final static Property ShankRight = new Property(15, double.class, "shankRight", false, "SHANK_RIGHT");
        /**
         * Stored as TEXT, so any ordering on this column is by string comparison, not by number.
         */
        public final static Property Timestamp = new Property(16, String.class, "timestamp", false, "TIMESTAMP");
    }


    public BoundaryDao(DaoConfig config) {
        super(config);
    }
    
    public BoundaryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With an empty prefix, creation fails if the table already exists; passing true makes
        // that case a no-op instead.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive entity fields (int and double) get NOT NULL columns, which is why readEntity
        // reads them without null checks. INFO_ID is UNIQUE: a second row with the same non-null
        // infoId makes the insert fail, while several rows with a null infoId are allowed.
        db.execSQL("CREATE TABLE " + constraint + "\"BOUNDARY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FLAG\" INTEGER NOT NULL ," + // 1: flag
                "\"INFO_ID\" TEXT UNIQUE ," + // 2: infoId
                "\"UID\" TEXT," + // 3: uid
                "\"TYPE\" INTEGER NOT NULL ," + // 4: type
                "\"NECK\" REAL NOT NULL ," + // 5: neck
                "\"SHOULDER\" REAL NOT NULL ," + // 6: shoulder
                "\"BUST\" REAL NOT NULL ," + // 7: bust
                "\"ARM_LEFT\" REAL NOT NULL ," + // 8: armLeft
                "\"ARM_RIGHT\" REAL NOT NULL ," + // 9: armRight
                "\"WAIST\" REAL NOT NULL ," + // 10: waist
                "\"HIPLINE\" REAL NOT NULL ," + // 11: hipline
                "\"THIGH_LEFT\" REAL NOT NULL ," + // 12: thighLeft
                "\"THIGH_RIGHT\" REAL NOT NULL ," + // 13: thighRight
                "\"SHANK_LEFT\" REAL NOT NULL ," + // 14: shankLeft
                "\"SHANK_RIGHT\" REAL NOT NULL ," + // 15: shankRight
                "\"TIMESTAMP\" TEXT);"); // 16: timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOUNDARY\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, Boundary entity) {
        // Clearing first matters because null fields are skipped below; without it, a reused
        // statement would keep the previous entity's value for that parameter instead of NULL.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 as NULL, so the AUTOINCREMENT column assigns the next row
        // id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getFlag());
 
        String infoId = entity.getInfoId();
        if (infoId != null) {
            stmt.bindString(3, infoId);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(4, uid);
        }
        stmt.bindLong(5, entity.getType());
        // Measurements go in as doubles at indices 6 to 16, one above their Property ordinals 5 to
        // 15.
        stmt.bindDouble(6, entity.getNeck());
        stmt.bindDouble(7, entity.getShoulder());
        stmt.bindDouble(8, entity.getBust());
        stmt.bindDouble(9, entity.getArmLeft());
        stmt.bindDouble(10, entity.getArmRight());
        stmt.bindDouble(11, entity.getWaist());
        stmt.bindDouble(12, entity.getHipline());
        stmt.bindDouble(13, entity.getThighLeft());
        stmt.bindDouble(14, entity.getThighRight());
        stmt.bindDouble(15, entity.getShankLeft());
        stmt.bindDouble(16, entity.getShankRight());
 
        String timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindString(17, timestamp);
        }
    }

    /**
     * Same binding as the Database overload above, but on the Android SQLiteStatement; the two
     * must stay identical, or written rows would differ depending on which statement type is used.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, Boundary entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getFlag());
 
        String infoId = entity.getInfoId();
        if (infoId != null) {
            stmt.bindString(3, infoId);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(4, uid);
        }
        stmt.bindLong(5, entity.getType());
        stmt.bindDouble(6, entity.getNeck());
        stmt.bindDouble(7, entity.getShoulder());
        stmt.bindDouble(8, entity.getBust());
        stmt.bindDouble(9, entity.getArmLeft());
        stmt.bindDouble(10, entity.getArmRight());
        stmt.bindDouble(11, entity.getWaist());
        stmt.bindDouble(12, entity.getHipline());
        stmt.bindDouble(13, entity.getThighLeft());
        stmt.bindDouble(14, entity.getThighRight());
        stmt.bindDouble(15, entity.getShankLeft());
        stmt.bindDouble(16, entity.getShankRight());
 
        String timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindString(17, timestamp);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, so earlier columns can belong
        // to other data; the id is the first of this entity's columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Boundary readEntity(Cursor cursor, int offset) {
        // Reads the 17 columns from offset to offset+16 in Property order. The id and text columns
        // are checked with isNull, while primitive columns are read directly because the table
        // declares them NOT NULL. Example: with offset 3, neck is read from column 8.
        Boundary entity = new Boundary( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // flag
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // infoId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // uid
            cursor.getInt(offset + 4), // type
            cursor.getDouble(offset + 5), // neck
            cursor.getDouble(offset + 6), // shoulder
            cursor.getDouble(offset + 7), // bust
            cursor.getDouble(offset + 8), // armLeft
            cursor.getDouble(offset + 9), // armRight
            cursor.getDouble(offset + 10), // waist
            cursor.getDouble(offset + 11), // hipline
            cursor.getDouble(offset + 12), // thighLeft
            cursor.getDouble(offset + 13), // thighRight
            cursor.getDouble(offset + 14), // shankLeft
            cursor.getDouble(offset + 15), // shankRight
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // timestamp
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Boundary entity, int offset) {
        // Overwrites every field of the existing entity from the row, id included, so no earlier
        // value survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFlag(cursor.getInt(offset + 1));
        entity.setInfoId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.getInt(offset + 4));
        entity.setNeck(cursor.getDouble(offset + 5));
        entity.setShoulder(cursor.getDouble(offset + 6));
        entity.setBust(cursor.getDouble(offset + 7));
        entity.setArmLeft(cursor.getDouble(offset + 8));
        entity.setArmRight(cursor.getDouble(offset + 9));
        entity.setWaist(cursor.getDouble(offset + 10));
        entity.setHipline(cursor.getDouble(offset + 11));
        entity.setThighLeft(cursor.getDouble(offset + 12));
        entity.setThighRight(cursor.getDouble(offset + 13));
        entity.setShankLeft(cursor.getDouble(offset + 14));
        entity.setShankRight(cursor.getDouble(offset + 15));
        entity.setTimestamp(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(Boundary entity, long rowId) {
        // Stores the row id SQLite assigned, so the entity now has a key and hasKey returns true
        // for it.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Boundary entity) {
        // A null entity yields null here rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Boundary entity) {
        // Unlike getKey, this dereferences entity directly, so callers must pass a non-null
        // entity; a null id means the entity has no key yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        // Returning true lets greenDAO issue updates for Boundary entities.
        return true;
    }
    
}
