/*
 * Builds and writes an application/x-www-form-urlencoded request body. Builder.add percent-encodes
 * raw names and values, addEncoded keeps escapes that are already there, and build freezes the two
 * parallel lists into an immutable FormBody. contentLength and writeTo share one serializer, which
 * joins name=value pairs with '&', so the length reported always matches the bytes written.
 */
package unnamed

import java.nio.charset.Charset
import unnamed.HttpUrl.Companion.canonicalize
import unnamed.HttpUrl.Companion.percentDecode
import unnamed.MediaType.Companion.toMediaType

@Suppress("MemberVisibilityCanBePrivate", "CanBeParameter")
class FormBody internal constructor(
  encodedNames: List<String>,
  encodedValues: List<String>,
) : RequestBody() {
  private val encodedNames: List<String> = encodedNames.toImmutableList()
  private val encodedValues: List<String> = encodedValues.toImmutableList()

  @get:JvmName("size")
  val size: Int
    get() = encodedNames.size

  @JvmName("-deprecated_size")
  @Deprecated("moved to val", ReplaceWith(expression = "size"), level = DeprecationLevel.ERROR)
  fun size(): Int = size

  fun encodedName(index: Int): String = encodedNames[index]

  /**
   * Decoding uses plusIsSpace, so a '+' in the stored name reads back as a space; value does the
   * same for values.
   */
  fun name(index: Int): String = encodedNames[index].percentDecode(plusIsSpace = true)

  fun encodedValue(index: Int): String = encodedValues[index]

  fun value(index: Int): String = encodedValues[index].percentDecode(plusIsSpace = true)

  override fun contentType(): MediaType = CONTENT_TYPE

  /**
   * Serializes into a scratch buffer only to measure it, e.g. names [a, b] and values [1, 22] give
   * "a=1&b=22", 8 bytes.
   */
  override fun contentLength(): Long = writeOrCountBytes(null, true)

  override fun writeTo(sink: BufferedSink) {
    writeOrCountBytes(sink, false)
  }

  /** Either writes this request to [sink] or measures its content length. We have one method do
   * double-duty to make sure the counting and content are consistent. */
  private fun writeOrCountBytes(
    sink: BufferedSink?,
    countBytes: Boolean,
  ): Long {
    var byteCount = 0L
    val buffer: Buffer
    if (countBytes) {
      buffer = Buffer()
    } else {
      // When writing, bytes go straight into the sink's buffer; sink must be non-null here or the
      // !! throws.
      buffer = sink!!.buffer
    }

    for (i in 0 until encodedNames.size) {
      if (i > 0) buffer.writeByte('&'.code)
      buffer.writeUtf8(encodedNames[i])
      buffer.writeByte('='.code)
      buffer.writeUtf8(encodedValues[i])
    }

    // Only the counting path reports a size; when writing, byteCount stays 0 and writeTo ignores
    // the result.
    if (countBytes) {
      byteCount = buffer.size
      buffer.clear()
    }

    return byteCount
  }

  class Builder
    @JvmOverloads
    constructor(
      private val charset: Charset? = null,
    ) {
      private val names = mutableListOf<String>()
      private val values = mutableListOf<String>()

      fun add(
        name: String,
        value: String,
      ) = apply {
        names +=
          name.canonicalize(
            encodeSet = " \"':;<=>@[]^`{}|/\\?#&!$(),~",
            plusIsSpace = true,
            charset = charset,
          )
        values +=
          value.canonicalize(
            encodeSet = " \"':;<=>@[]^`{}|/\\?#&!$(),~",
            plusIsSpace = true,
            charset = charset,
          )
      }

      // alreadyEncoded = true keeps existing percent escapes instead of escaping their '%' again.
      fun addEncoded(
        name: String,
        value: String,
      ) = apply {
        names +=
          name.canonicalize(
            encodeSet = " \"':;<=>@[]^`{}|/\\?#&!$(),~",
            alreadyEncoded = true,
            plusIsSpace = true,
            charset = charset,
          )
        values +=
          value.canonicalize(
            encodeSet = " \"':;<=>@[]^`{}|/\\?#&!$(),~",
            alreadyEncoded = true,
            plusIsSpace = true,
            charset = charset,
          )
      }

      // Each add call appends one name and one value, so both lists stay index-aligned for
      // encodedName and encodedValue.
      fun build(): FormBody = FormBody(names, values)
    }

  companion object {
    private val CONTENT_TYPE = "application/x-www-form-urlencoded".toMediaType()
  }
}
