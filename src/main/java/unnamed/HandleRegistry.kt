/*
 * Hands out integer ids from one counter shared by every create and add method, so within one
 * instance each handle gets a new id. Characteristic, descriptor, notify and write-descriptor
 * handles are stored under their requestId until takeHandle removes them. Service handles and the
 * handles from createCharacteristicHandle are never stored.
 */
package unnamed

internal class HandleRegistry {
    var nextHandle = 0
    val handles: MutableMap<kotlin.Int, CharacteristicHandle> = mutableMapOf()
    fun takeHandle(requestId: kotlin.Int): CharacteristicHandle {
        // Removes and returns the handle; an unknown id, or one already taken, throws
        // NullPointerException, so each stored handle can be taken once.
        return handles.remove(requestId)!!
    }

    fun createServiceHandle(): ServiceHandle {
        // The post-increment uses the current counter value, then advances it for the next call.
        return ServiceHandleImpl(nextHandle++)
    }

    fun createCharacteristicHandle(): ServiceHandle {
        return ServiceHandleImplB(nextHandle++)
    }

    fun addCharacteristic(characteristic: BleCharacteristic): CharacteristicHandle {
        val characteristicHandle = CharacteristicHandleImpl(nextHandle++, characteristic)
        handles.put(characteristicHandle.requestId, characteristicHandle)
        return characteristicHandle
    }

    fun addDescriptor(descriptor: BleDescriptor): CharacteristicHandle {
        val descriptorHandle = MockDescriptorRead(nextHandle++, descriptor)
        handles.put(descriptorHandle.requestId, descriptorHandle)
        return descriptorHandle
    }

    fun addNotifyCharacteristic(characteristic: BleCharacteristic): CharacteristicHandle {
        val notifyCharacteristicHandle = NotifyCharacteristicHandle(nextHandle++, characteristic)
        handles.put(notifyCharacteristicHandle.requestId, notifyCharacteristicHandle)
        return notifyCharacteristicHandle
    }

    fun addWriteDescriptor(descriptor: BleDescriptor): CharacteristicHandle {
        val descriptorHandle = MockDescriptorWrite(nextHandle++, descriptor)
        handles.put(descriptorHandle.requestId, descriptorHandle)
        return descriptorHandle
    }
}
