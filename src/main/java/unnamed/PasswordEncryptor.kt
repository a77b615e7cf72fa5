package unnamed

import java.security.MessageDigest

/**
 * One-way password hashing used before a password leaves the app: the screens append their salt
 * and send the lowercase hex MD5 of the UTF-8 text, so the server never sees the password itself.
 * [encrypt] and [md5] give the same digest (the phone reset screen calls [md5], the others
 * [encrypt]).
 */
object PasswordEncryptor {

    fun md5(text: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
        val sb = StringBuilder(digest.size * 2)
        for (b in digest) {
            sb.append(String.format("%02x", b.toInt() and 0xff))
        }
        return sb.toString()
    }

    fun encrypt(text: String): String = md5(text)
}
