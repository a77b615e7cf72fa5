/*
 * Binds greenDAO to the app's eight tables. An open helper opens the file at SCHEMA_VERSION, and
 * on a fresh file onCreate builds every table through createAllTables. The constructor registers
 * one DaoConfig per DAO class in daoConfigMap, and newSession passes that map to a DaoSession,
 * which clones the configs. A master therefore needs an open database before any session exists.
 * The same eight DAO classes appear in the create, drop and register lists.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

import com.dornenex.xin.db.dao.BodyFatDao;
import com.dornenex.xin.db.dao.BoundaryDao;
import com.dornenex.xin.db.dao.CoffeeRecordModelDao;
import com.dornenex.xin.db.dao.DeviceDao;
import com.dornenex.xin.db.dao.DeviceHistoryDataDao;
import com.dornenex.xin.db.dao.DrinkDao;
import com.dornenex.xin.db.dao.EcgRecordDao;
import com.dornenex.xin.db.dao.UserInfoDao;

/**
 * Master of DAO (schema version 28): knows all DAOs.
 * The version is the last step of BodyFatDbOpenHelper.onUpgrade ("oldVersion < 28").
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * The open helper compares this with the version stored in the file. A file at 27 opened here
     * leads to onUpgrade(db, 27, 28), while a new file leads to onCreate.
     */
    public static final int SCHEMA_VERSION = 28;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists true each statement gets IF NOT EXISTS, so tables already present are
        // left alone. With false, a table that already exists makes its CREATE fail.
        BodyFatDao.createTable(db, ifNotExists);
        BoundaryDao.createTable(db, ifNotExists);
        CoffeeRecordModelDao.createTable(db, ifNotExists);
        DeviceDao.createTable(db, ifNotExists);
        DeviceHistoryDataDao.createTable(db, ifNotExists);
        DrinkDao.createTable(db, ifNotExists);
        EcgRecordDao.createTable(db, ifNotExists);
        UserInfoDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists true, a file from an older schema that lacks one of these tables still
        // drops the rest without failing.
        BodyFatDao.dropTable(db, ifExists);
        BoundaryDao.dropTable(db, ifExists);
        CoffeeRecordModelDao.dropTable(db, ifExists);
        DeviceDao.dropTable(db, ifExists);
        DeviceHistoryDataDao.dropTable(db, ifExists);
        DrinkDao.dropTable(db, ifExists);
        EcgRecordDao.dropTable(db, ifExists);
        UserInfoDao.dropTable(db, ifExists);
    }

    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // getWritableDb opens the file and runs onCreate or onUpgrade as needed, so with
        // DevOpenHelper any version change erases all rows.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the platform database in greenDAO's Database type, so both constructors end in the
        // same registration path.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // registerDaoClass builds a DaoConfig from each DAO's properties and stores it in
        // daoConfigMap, the map every session clones from.
        super(db, SCHEMA_VERSION);
        registerDaoClass(BodyFatDao.class);
        registerDaoClass(BoundaryDao.class);
        registerDaoClass(CoffeeRecordModelDao.class);
        registerDaoClass(DeviceDao.class);
        registerDaoClass(DeviceHistoryDataDao.class);
        registerDaoClass(DrinkDao.class);
        registerDaoClass(EcgRecordDao.class);
        registerDaoClass(UserInfoDao.class);
    }

    public DaoSession newSession() {
        // Each call builds a new session with its own caches. Within it, loading the same key
        // twice returns the same entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        // With IdentityScopeType.None nothing is cached, so every load builds a fresh object.
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)} -
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is enough here, because onCreate only runs on a file without a schema.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Dropping must come first: onCreate creates without IF NOT EXISTS, so it would fail
            // on tables still present.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
