// Stand-in for the Flutter embedding's FlutterEngineCache, which no registry here serves.
package io.flutter.embedding.engine

/** Engines kept by id, as FlutterActivity.withCachedEngine(id) expects. */
class FlutterEngineCache private constructor() {
    private val engines = HashMap<String, FlutterEngine>()

    fun put(engineId: String, engine: FlutterEngine?) {
        if (engine == null) engines.remove(engineId) else engines[engineId] = engine
    }

    fun get(engineId: String): FlutterEngine? = engines[engineId]

    fun contains(engineId: String): Boolean = engines.containsKey(engineId)

    fun remove(engineId: String) {
        engines.remove(engineId)
    }

    companion object {
        private val instance = FlutterEngineCache()

        @JvmStatic
        fun getInstance(): FlutterEngineCache = instance
    }
}
