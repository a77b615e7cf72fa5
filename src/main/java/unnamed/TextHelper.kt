package unnamed

object TextHelper {

    /**
     * The letters drawn on a generated avatar: the initials of the first two words of the name
     * ("Ann Lee" -> "AL"), or the first letter of a one-word name ("Ann" -> "A"); a null or blank
     * name gives "".
     */
    fun toAvatarText(name: String?): String {
        val words = name?.trim()?.split(Regex("\\s+"))?.filter { it.isNotEmpty() } ?: return ""
        return words.take(2).joinToString("") { it.substring(0, it.offsetByCodePoints(0, 1)) }.uppercase()
    }
}
