/*
 * Colors keywords in a string by putting a ForegroundColorSpan of the given color over one match
 * of each keyword.
 */
package unnamed

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan

object KeywordHighlighter {

    val instance: KeywordHighlighter get() = this

    fun highlight(text: String, keywords: List<String>, color: Int): SpannableString {
        val spannableString = SpannableString(text)
        for (keyword in keywords) {
            // Only the first occurrence is colored, and a keyword that is absent gives -1 and is
            // skipped; for example, "cat" in "a cat cat" spans 2 to 5 only.
            val start = text.indexOf(keyword)
            val end = start + keyword.length
            if (start >= 0) {
                spannableString.setSpan(
                    ForegroundColorSpan(color),
                    start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        return spannableString
    }
}
