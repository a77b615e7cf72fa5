/*
 * Converts UUIDs to 16 bytes, most significant half first. The ParcelUuid variants reverse the
 * whole array, so the UUID's last byte comes first.
 */
package unnamed

import android.os.ParcelUuid
import java.nio.ByteBuffer
import java.util.UUID

/**
 * ParcelUuid → 字节数组（反转字节序）
 */
public fun ParcelUuid.toByteArray(): ByteArray = this.toReversedBytes()

/**
 * UUID → 字节数组（高 64 位在前，低 64 位在后）
 */
public fun UUID.toByteArray(): ByteArray {
	val buffer = ByteBuffer.wrap(ByteArray(16))
	buffer.putLong(this.mostSignificantBits)
	buffer.putLong(this.leastSignificantBits)
	return buffer.array()
}

/**
 * ParcelUuid 转反转字节
 */
public fun ParcelUuid.toReversedBytes(): ByteArray = this.uuid.toByteArray().reversedArray()
