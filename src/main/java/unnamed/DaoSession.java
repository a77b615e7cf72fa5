/*
 * Turns the master's shared DAO configurations into the DAOs one session works with. For each of
 * the eight entity types, the constructor clones the config, gives the clone an identity scope of
 * the requested type, builds the DAO on it and registers it under its entity class.
 * AbstractDaoSession's generic calls then find the DAO by entity type. The getters return those
 * fixed instances, and clear empties every cache without touching the database.
 */
package unnamed;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.dornenex.xin.db.bean.BodyFat;
import com.dornenex.xin.db.bean.Boundary;
import com.dornenex.xin.db.bean.CoffeeRecordModel;
import com.dornenex.xin.db.bean.Device;
import com.dornenex.xin.db.bean.DeviceHistoryData;
import com.dornenex.xin.db.bean.Drink;
import com.dornenex.xin.db.bean.EcgRecord;
import com.dornenex.xin.db.bean.UserInfo;

import com.dornenex.xin.db.dao.BodyFatDao;
import com.dornenex.xin.db.dao.BoundaryDao;
import com.dornenex.xin.db.dao.CoffeeRecordModelDao;
import com.dornenex.xin.db.dao.DeviceDao;
import com.dornenex.xin.db.dao.DeviceHistoryDataDao;
import com.dornenex.xin.db.dao.DrinkDao;
import com.dornenex.xin.db.dao.EcgRecordDao;
import com.dornenex.xin.db.dao.UserInfoDao;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * These are clones owned by this session, so two sessions from the same master never share
     * cached entities.
     */
    private final DaoConfig bodyFatDaoConfig;
    private final DaoConfig boundaryDaoConfig;
    private final DaoConfig coffeeRecordModelDaoConfig;
    private final DaoConfig deviceDaoConfig;
    private final DaoConfig deviceHistoryDataDaoConfig;
    private final DaoConfig drinkDaoConfig;
    private final DaoConfig ecgRecordDaoConfig;
    private final DaoConfig userInfoDaoConfig;

    private final BodyFatDao bodyFatDao;
    private final BoundaryDao boundaryDao;
    private final CoffeeRecordModelDao coffeeRecordModelDao;
    private final DeviceDao deviceDao;
    private final DeviceHistoryDataDao deviceHistoryDataDao;
    private final DrinkDao drinkDao;
    private final EcgRecordDao ecgRecordDao;
    private final UserInfoDao userInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // get returns null for a DAO class the master did not register, and clone then throws
        // NullPointerException. The clone keeps initIdentityScope from changing the master's
        // shared config.
        bodyFatDaoConfig = daoConfigMap.get(BodyFatDao.class).clone();
        // Session gives a key-to-object cache; None leaves the scope empty, so nothing is cached.
        bodyFatDaoConfig.initIdentityScope(type);

        boundaryDaoConfig = daoConfigMap.get(BoundaryDao.class).clone();
        boundaryDaoConfig.initIdentityScope(type);

        coffeeRecordModelDaoConfig = daoConfigMap.get(CoffeeRecordModelDao.class).clone();
        coffeeRecordModelDaoConfig.initIdentityScope(type);

        deviceDaoConfig = daoConfigMap.get(DeviceDao.class).clone();
        deviceDaoConfig.initIdentityScope(type);

        deviceHistoryDataDaoConfig = daoConfigMap.get(DeviceHistoryDataDao.class).clone();
        deviceHistoryDataDaoConfig.initIdentityScope(type);

        drinkDaoConfig = daoConfigMap.get(DrinkDao.class).clone();
        drinkDaoConfig.initIdentityScope(type);

        ecgRecordDaoConfig = daoConfigMap.get(EcgRecordDao.class).clone();
        ecgRecordDaoConfig.initIdentityScope(type);

        userInfoDaoConfig = daoConfigMap.get(UserInfoDao.class).clone();
        userInfoDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every scope is set up, because a DAO takes its config's
        // identity scope when it is constructed. Built earlier, it would see no scope and cache
        // nothing.
        bodyFatDao = new BodyFatDao(bodyFatDaoConfig, this);
        boundaryDao = new BoundaryDao(boundaryDaoConfig, this);
        coffeeRecordModelDao = new CoffeeRecordModelDao(coffeeRecordModelDaoConfig, this);
        deviceDao = new DeviceDao(deviceDaoConfig, this);
        deviceHistoryDataDao = new DeviceHistoryDataDao(deviceHistoryDataDaoConfig, this);
        drinkDao = new DrinkDao(drinkDaoConfig, this);
        ecgRecordDao = new EcgRecordDao(ecgRecordDaoConfig, this);
        userInfoDao = new UserInfoDao(userInfoDaoConfig, this);

        // Maps each entity class to its DAO, so a call such as insert(entity) picks the DAO from
        // the entity's class.
        registerDao(BodyFat.class, bodyFatDao);
        registerDao(Boundary.class, boundaryDao);
        registerDao(CoffeeRecordModel.class, coffeeRecordModelDao);
        registerDao(Device.class, deviceDao);
        registerDao(DeviceHistoryData.class, deviceHistoryDataDao);
        registerDao(Drink.class, drinkDao);
        registerDao(EcgRecord.class, ecgRecordDao);
        registerDao(UserInfo.class, userInfoDao);
    }

    /**
     * Objects already handed out keep their values; only the caches forget them, so the next load
     * reads the row from the database again.
     */
    public void clear() {
        bodyFatDaoConfig.clearIdentityScope();
        boundaryDaoConfig.clearIdentityScope();
        coffeeRecordModelDaoConfig.clearIdentityScope();
        deviceDaoConfig.clearIdentityScope();
        deviceHistoryDataDaoConfig.clearIdentityScope();
        drinkDaoConfig.clearIdentityScope();
        ecgRecordDaoConfig.clearIdentityScope();
        userInfoDaoConfig.clearIdentityScope();
    }

    /**
     * Every getter returns the instance built in the constructor, so callers holding a DAO share
     * this session's cache.
     */
    public BodyFatDao getBodyFatDao() {
        return bodyFatDao;
    }

    public BoundaryDao getBoundaryDao() {
        return boundaryDao;
    }

    public CoffeeRecordModelDao getCoffeeRecordModelDao() {
        return coffeeRecordModelDao;
    }

    public DeviceDao getDeviceDao() {
        return deviceDao;
    }

    public DeviceHistoryDataDao getDeviceHistoryDataDao() {
        return deviceHistoryDataDao;
    }

    public DrinkDao getDrinkDao() {
        return drinkDao;
    }

    public EcgRecordDao getEcgRecordDao() {
        return ecgRecordDao;
    }

    public UserInfoDao getUserInfoDao() {
        return userInfoDao;
    }

}
