/*
 * Wraps a database DAO for Boundary records with save, lookup by uid or info id, and deletion,
 * exposed through one lazily created shared instance. The DAO is fetched once at construction from
 * the DAO session, so that session must exist before instance is first read, or construction
 * throws.
 */
package unnamed

import com.dornenex.xin.db.bean.Boundary
import com.dornenex.xin.db.dao.BoundaryDao

class BoundaryStore {

    var dao: BoundaryDao

    init {
        dao = DaoManager.getDaoSession()?.getBoundaryDao()!!
    }

    fun save(boundary: Boundary) {
        dao!!.insertOrReplace(boundary)
    }

    fun findByUid(uid: String): List<Boundary>? {
        return dao!!.queryBuilder().where(BoundaryDao.Properties.Uid.eq(uid))?.list()
    }

    fun clearAll() {
        dao!!.deleteAll()
    }

    fun findByInfoId(infoId: String): Boundary? {
        return dao!!.queryBuilder().where(BoundaryDao.Properties.InfoId.eq(infoId))?.unique()
    }

    fun deleteByInfoId(infoId: String) {
        val boundaryList = dao!!.queryBuilder().where(BoundaryDao.Properties.InfoId.eq(infoId))?.list()
        dao.deleteInTx(boundaryList)
    }

    companion object {
        val instance: BoundaryStore? by lazy(LazyThreadSafetyMode.PUBLICATION) { BoundaryStore() }
    }
}
