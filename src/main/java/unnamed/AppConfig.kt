/*
 * Holds app-wide settings: a mutable port and its key, fixed local H5 and activity names, and a
 * crash-page switch that follows the debug flag.
 */
package unnamed

object AppConfig {

    var port: Int = 10024

    var portKey: String = "port_key"

    val localH5Dir: String = "localH5"

    val distZipName: String = "dist.zip"

    val printZipName: String = "print.zip"

    val printName: String = "print"

    val html5ActivityName: String = "Html5Activity"

    val reportDetailHtml5ActivityName: String = "ReportDetailHtml5Activity"

    /** The crash screen is shown on debug builds only. */
    fun isCrashPageEnabled(): Boolean = BuildFlags.isDebug
}
