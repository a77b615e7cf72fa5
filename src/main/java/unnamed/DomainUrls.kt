package unnamed

/**
 * Server domains of each region (API and H5 pages). The setting `app.baseUrl` (system property)
 * points every region's API domain at one server, e.g. `http://127.0.0.1:8080`; `app.h5Url`
 * does the same for the H5 pages and defaults to `app.baseUrl`.
 */
object DomainUrls {
    private fun appOverride(): String? = System.getProperty("app.baseUrl")?.trimEnd('/')?.takeIf { it.isNotEmpty() }

    private fun h5Override(): String? =
        System.getProperty("app.h5Url")?.trimEnd('/')?.takeIf { it.isNotEmpty() } ?: appOverride()

    fun defaultAppDomain(): String = appOverride() ?: "https://app.vendor.example"

    fun defaultH5Domain(): String = h5Override() ?: "https://h5.vendor.example"

    fun europeAppDomain(): String = appOverride() ?: "https://de.vendor.example"

    fun europeH5Domain(): String = h5Override() ?: "https://de-h5.vendor.example"

    fun americasAppDomain(): String = appOverride() ?: "https://us.vendor.example"

    fun americasH5Domain(): String = h5Override() ?: "https://us-h5.vendor.example"
}
