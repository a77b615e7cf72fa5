/*
 * Builds styled SpannableStrings that underline, enlarge or color parts of a text, and offers
 * lenient JSON parsing, address extraction and input checks. The object holds no mutable state;
 * its three labels are translated through AppPreferences once, when the object is first used. No
 * helper calls another.
 */
package unnamed

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.UnderlineSpan
import org.json.JSONObject
import java.util.regex.Pattern

object ColorSchemeParser {

    /**
     * Five translated pieces joined by single spaces; the two labels below translate two of the
     * same keys, so they occur as substrings of this text.
     */
    val mallHintText = AppPreferences.instance.translate("DIAN_JI") + " " + AppPreferences.instance.translate(
        "SHANG_CHENG_CE_LIANG"
    ) + " " + AppPreferences.instance.translate("HUO") + " " + AppPreferences.instance.translate(
        "ZHI_JIE_SHANG_CHENG"
    ) + " " + AppPreferences.instance.translate("JI_KE_CE_LIAGN")

    val mallMeasureLabel = AppPreferences.instance.translate("SHANG_CHENG_CE_LIANG").toString()
    val directMallLabel   = AppPreferences.instance.translate("ZHI_JIE_SHANG_CHENG").toString()

    fun underlineText(originalString: String, substring: String): SpannableString {
        return try {
            val str = SpannableString(originalString)
            // Only the first occurrence is underlined; if substring is absent, indexOf gives -1,
            // setSpan throws, and the catch returns the text unstyled.
            val first = originalString.indexOf(substring)
            str.setSpan(UnderlineSpan(), first, first + substring.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            str
        } catch (e: Exception) {
            SpannableString(originalString)
        }
    }

    fun extractMacAddress(input: String): String? {
        // Six two-digit hex groups joined by ':' or '-' (mixed separators match too); find takes
        // the first match anywhere, e.g. "id=AA-bb-01-02-03-04;" yields "AA-bb-01-02-03-04".
        val pattern = Pattern.compile("([0-9A-Fa-f]{2}[:-]){5}([0-9A-Fa-f]{2})")
        val matcher = pattern.matcher(input)
        return if (matcher.find()) matcher.group() else null
    }

    fun highlightKeywords(
        text: String,
        bigTextOne: String,
        bigTextTwo: String,
        normalSize: Float = 1.0f,
        highlightSize: Float = 1.5f
    ): SpannableString {
        val spannable = SpannableString(text)

        val firstStart = text.indexOf(bigTextOne)
        val firstEnd = firstStart + bigTextOne.length
        val secondStart = text.indexOf(bigTextTwo)
        val secondEnd = secondStart + bigTextTwo.length

        // A missing keyword has start -1 and is skipped; only its first occurrence is styled.
        if (firstStart >= 0) {
            spannable.setSpan(UnderlineSpan(), firstStart, firstEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(RelativeSizeSpan(highlightSize), firstStart, firstEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        if (secondStart >= 0) {
            spannable.setSpan(UnderlineSpan(), secondStart, secondEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(RelativeSizeSpan(highlightSize), secondStart, secondEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        // Relative size spans multiply, so keywords render at highlightSize times normalSize: 1.5
        // with the defaults.
        spannable.setSpan(RelativeSizeSpan(normalSize), 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }

    fun colorText(input: String, color: Int): SpannableString {
        val str = SpannableString(input)
        str.setSpan(UnderlineSpan(), 0, input.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        str.setSpan(ForegroundColorSpan(color), 0, input.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return str
    }

    fun parseJson(value: String): JSONObject? {
        if (value.isEmpty()) return null
        // Non-object input such as "[1]" or plain text fails here and yields null instead of
        // throwing.
        return try { JSONObject(value) } catch (e: Exception) { null }
    }

    fun isLengthInRange(s: String?, minLength: Int? = null, maxLength: Int? = null): Boolean {
        // Counts the trimmed length with inclusive bounds, e.g. "  ab " with minLength 3 counts 2
        // and fails.
        val count = s?.trim()?.length ?: return false
        if (count == 0) return false
        if (minLength != null && count < minLength) return false
        if (maxLength != null && count > maxLength) return false
        return true
    }

    fun isNotEmpty(s: String?): Boolean = !s.isNullOrBlank()

    /** A verification code as the server sends it: 4 to 6 digits. */
    fun isVerificationCodeValid(s: String?): Boolean {
        val code = s?.trim() ?: return false
        return code.length in 4..6 && code.all { it.isDigit() }
    }
}
