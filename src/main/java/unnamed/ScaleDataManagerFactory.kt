package unnamed

/** Creates the one ScaleDataManager on first use. */
class ScaleDataManagerFactory {
    fun get(): ScaleDataManager = ScaleDataManager.instance ?: synchronized(this) {
        ScaleDataManager.instance ?: ScaleDataManager().also { ScaleDataManager.instance = it }
    }
}
