/*
 * Pairs a request id with the BleDescriptor it targets, as a CharacteristicHandle.
 */
package unnamed

internal data class MockDescriptorWrite(
    override val requestId: Int,
    val descriptor: BleDescriptor,
) : CharacteristicHandle
