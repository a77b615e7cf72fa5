package unnamed

import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Minimal AWS Signature V4 signer for S3 requests.
 *
 * Algorithm: AWS SigV4, "Authorization" header form, with the payload hash
 * supplied by the caller.
 */
object AwsSigV4Signer {

    const val SERVICE_S3 = "s3"

    const val ALGORITHM = "AWS4-HMAC-SHA256"

    /**
     * Builds a new formatter on each call because SimpleDateFormat is not thread-safe. UTC and
     * Locale.US keep the output in SigV4 basic format with ASCII digits.
     */
    fun formatAmzDate(timeMillis: Long): String {
        val formatter =
            SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US)
        formatter.timeZone = TimeZone.getTimeZone("UTC")
        return formatter.format(Date(timeMillis))
    }

    /**
     * Build the SigV4 `Authorization` header value for a request.
     *
     * @param accessKeyId     access key id.
     * @param secretAccessKey secret access key.
     * @param securityToken   session token, or empty if none.
     * @param host            Value of the `Host` header, e.g., bucket.s3.amazonaws.com.
     * @param encodedPath     Canonical request path without the leading slash.
     * @param payloadHash     Value for the x-amz-content-sha256 header.
     * @param amzDate         Value for the x-amz-date header, basic date-time, e.g. 20240528T123456Z.
     * @param region          AWS region, e.g. us-east-1.
     * @param method          PUT / GET / DELETE
     */
    fun buildAuthorizationHeader(
        accessKeyId: String,
        secretAccessKey: String,
        securityToken: String,
        host: String,
        encodedPath: String,
        payloadHash: String,
        amzDate: String,
        region: String,
        method: String = "PUT",
    ): String {
        // Takes the first 8 characters (yyyyMMdd) of amzDate. An amzDate shorter than 8 characters
        // throws.
        val dateStamp = amzDate.substring(0, 8)
        val credentialScope = "$dateStamp/$region/$SERVICE_S3/aws4_request"

        // Canonical request ingredients.
        val canonicalHeaders = buildString {
            append("host:").append(host).append('\n')
            append("x-amz-content-sha256:").append(payloadHash).append('\n')
            append("x-amz-date:").append(amzDate).append('\n')
        }
        // Must name exactly the headers in the canonical header block, lowercase, sorted and
        // separated by ';'. Otherwise the server computes a different signature.
        val signedHeaders = buildString {
            append("host;x-amz-content-sha256;x-amz-date")
            if (securityToken.isNotEmpty()) {
                append(";x-amz-security-token")
            }
        }
        // Rebuild canonicalHeaders with security token inline-sorted (alphabetical).
        // x-amz-security-token sorts after x-amz-date, so sequential append works.
        val finalCanonicalHeaders = if (securityToken.isEmpty()) canonicalHeaders else buildString {
            append("host:").append(host).append('\n')
            append("x-amz-content-sha256:").append(payloadHash).append('\n')
            append("x-amz-date:").append(amzDate).append('\n')
            append("x-amz-security-token:").append(securityToken).append('\n')
        }

        val canonicalRequest = buildString {
            append(method).append('\n')
            // Adds the leading slash here. encodedPath must already be URI-encoded, for example
            // with uriEncode(path, encodeSlash = false).
            append('/').append(encodedPath).append('\n')
            // Empty canonical query string, so requests with query parameters are not signed
            // correctly.
            append('\n')
            // The header block already ends with '\n', so this newline leaves the blank line that
            // SigV4 expects before the signed header list.
            append(finalCanonicalHeaders).append('\n')
            append(signedHeaders).append('\n')
            append(payloadHash)
        }

        val stringToSign = buildString {
            append(ALGORITHM).append('\n')
            append(amzDate).append('\n')
            append(credentialScope).append('\n')
            // Kotlin's toByteArray() encodes as UTF-8, which is the encoding SigV4 hashes.
            append(sha256Hex(canonicalRequest.toByteArray()))
        }

        val signature = calculateSignature(
            secret = secretAccessKey,
            dateStamp = dateStamp,
            region = region,
            service = SERVICE_S3,
            stringToSign = stringToSign
        )

        // The credential scope must match the one used in stringToSign.
        return "$ALGORITHM Credential=$accessKeyId/$credentialScope, SignedHeaders=$signedHeaders, Signature=$signature"
    }

    const val HEX_LOWER_DIGITS = "0123456789abcdef"

    /** Encode the bytes as lowercase hex. */
    private fun ByteArray.toHex(): String {
        val out = StringBuilder(size * 2)
        for (b in this) {
            // Masks the signed byte into the range 0..255, so -1 becomes 255 and is written as
            // "ff".
            val v = b.toInt() and 0xFF
            out.append(HEX_LOWER_DIGITS[v ushr 4])
            out.append(HEX_LOWER_DIGITS[v and 0x0F])
        }
        return out.toString()
    }

    fun sha256Hex(data: ByteArray): String =
        MessageDigest.getInstance("SHA-256").digest(data).toHex()

    fun hmacSha256(key: ByteArray, data: String): ByteArray {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(key, "HmacSHA256"))
        return mac.doFinal(data.toByteArray())
    }

    /** Signs [stringToSign] with the derived signing key and returns lowercase hex. */
    fun calculateSignature(
        secret: String,
        dateStamp: String,
        region: String,
        service: String,
        stringToSign: String,
    ): String {
        val signed = hmacSha256(deriveSigningKey(secret, dateStamp, region, service), stringToSign)
        return signed.toHex()
    }

    /** SigV4 derived signing key: HMAC-chain over date → region → service → "aws4_request". */
    fun deriveSigningKey(
        secret: String,
        dateStamp: String,
        region: String,
        service: String = SERVICE_S3,
    ): ByteArray {
        // SigV4 prefixes the secret with "AWS4" before the first HMAC in the chain.
        val kDate = hmacSha256("AWS4$secret".toByteArray(), dateStamp)
        val kRegion = hmacSha256(kDate, region)
        val kService = hmacSha256(kRegion, service)
        return hmacSha256(kService, "aws4_request")
    }

    /**
     * SigV4 URI-encode one canonical-request segment.
     *
     * Keeps A-Z a-z 0-9 and "-" "_" "." "~" intact, leaves "/" untouched when
     * [encodeSlash] is false, and percent-encodes everything else with
     * uppercase hex.
     */
    fun uriEncode(input: String, encodeSlash: Boolean = true): String {
        // Encodes the UTF-8 bytes one at a time, so "é" becomes "%C3%A9".
        val bytes = input.toByteArray()
        val out = StringBuilder(bytes.size)
        for (b in bytes) {
            val c = b.toInt() and 0xFF
            val isUnreserved = (c in 'A'.code..'Z'.code) ||
                (c in 'a'.code..'z'.code) ||
                (c in '0'.code..'9'.code) ||
                c == '-'.code || c == '_'.code || c == '.'.code || c == '~'.code
            if (isUnreserved || (!encodeSlash && c == '/'.code)) {
                out.append(c.toChar())
            } else {
                out.append('%')
                out.append(HEX_UPPER_DIGITS[c ushr 4])
                out.append(HEX_UPPER_DIGITS[c and 0x0F])
            }
        }
        return out.toString()
    }

    /**
     * Percent-encoding uses uppercase hex, while hashes and signatures use lowercase.
     */
    const val HEX_UPPER_DIGITS = "0123456789ABCDEF"
}
