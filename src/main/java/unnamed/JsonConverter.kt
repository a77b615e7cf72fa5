package unnamed

/** JSON to and from objects (Gson). */
typealias JsonConverter = com.google.gson.Gson
