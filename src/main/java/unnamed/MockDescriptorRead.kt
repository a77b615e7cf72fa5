/*
 * Pairs a request ID with the descriptor it reads, as a CharacteristicHandle.
 */
package unnamed

data class MockDescriptorRead(override val requestId: Int, val descriptor: BleDescriptor) :
    CharacteristicHandle
