package unnamed

import android.content.Context

/**
 * Holds the app's one greenDAO session. AppApplication calls init once at start-up; the
 * repositories read the session through getDaoSession(). The database is opened through
 * BodyFatDbOpenHelper, so an older installed schema is migrated step by step.
 */
object DaoManager {
    const val DB_NAME = "bodyfat.db"

    private var daoMaster: DaoMaster? = null
    private var daoSession: DaoSession? = null

    @JvmStatic
    @Synchronized
    fun init(context: Context) {
        if (daoSession != null) return
        val helper = BodyFatDbOpenHelper(context.applicationContext, DB_NAME)
        daoMaster = DaoMaster(helper.writableDb)
        daoSession = daoMaster?.newSession()
    }

    /** null until init has run. */
    @JvmStatic
    fun getDaoSession(): DaoSession? = daoSession
}
