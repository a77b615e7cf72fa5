package unnamed

/** The name a scale's user slot is shown under: slot 3 is "P3" (the form the bind and member screens use). */
object IndexNumFormatter {
    fun format(indexNum: Int): String = "P$indexNum"
}
