package unnamed

/**
 * 用于管理10个可选整数槽位的状态
 *
 */
class OptionalIntSlots {
    /**
     * 标志已出现的槽位
     */
    var presentMask = 0

    /**
     * 槽值
     */
    val slotValues = IntArray(SLOT_COUNT)

    /**
     * 设置槽位的值
     */
    fun setValue(slot: Int, value: Int): OptionalIntSlots = apply {
        // Out-of-range slots are ignored, so neither the mask nor the array changes.
        if (slot in 0..<slotValues.count()) {
            // The bit marks the slot present even when the value is 0, which is how a stored zero
            // differs from an unset slot.
            presentMask = presentMask or (1 shl slot)
            slotValues[slot] = value
        }
    }

    /**
     * 是否包含槽位
     */
    fun hasSlot(slot: Int): Boolean = presentMask and (1 shl slot) != 0

    /**
     * 槽位数量
     */
    fun size(): Int = Integer.bitCount(presentMask)

    /**
     * 得到slot1的值, 若未设置则返回 -1
     */
    fun getSlot1OrDefault(): Int = if (hasSlot(SLOT_1)) getValue(SLOT_1) else -1

    /**
     * 将 slot2 的值视为布尔值，如果 slot2 未设置，则返回一个默认值。
     *
     * @param defaultValue 要返回的默认值。
     * @return `true` 如果 slot2 的值为 1；`false` 如果它不是 1；slot2 未设置时返回默认值。
     */
    fun getSlot0OrDefault(defaultValue: Boolean): Boolean {
        var value = defaultValue
        // The value counts as true only when it equals exactly 1; any other stored value gives
        // false, not the default.
        if (hasSlot(SLOT_2)) {
            value = getValue(SLOT_2) == 1
        }
        return value
    }

    /**
     * 从另一个OptionalIntSlots实例将所有槽位的值复制到该实例。 只有在设置了源实例中的值时，才会复制它们。
     *
     * @param source 要复制的OptionalIntSlots实例。
     */
    fun copyFrom(source: OptionalIntSlots) {
        // Slots unset in the source keep their current value, so this merges rather than replaces.
        // Example: this has slot 3 = 5 and the source has only slot 1 = 9, giving slot 1 = 9 and
        // slot 3 = 5.
        for (index in 0 until SLOT_COUNT) {
            if (source.hasSlot(index)) {
                setValue(index, source.getValue(index))
            }
        }
    }

    /**
     * 从槽位中获取一个值。
     *
     * @param slot 要检索其值的槽的索引。
     * @return 指定槽内的值。
     */
    fun getValue(slot: Int): Int {
        // Reads the array without checking the mask; an unset slot reads 0 after construction or
        // clear.
        return slotValues[slot]
    }

    /**
     * 检索 slot7 的值，如果该槽没有设置值，则返回一个默认常量 (NO_VALUE_SHORT)。
     *
     * @return slot7 的值，或者 NO_VALUE_SHORT 如果该槽未设置。
     */
    fun getSlot7OrDefault(): Int {
        return if (hasSlot(SLOT_7)) getValue(SLOT_7) else NO_VALUE_SHORT
    }

    /**
     * 检索 slot4 的值，如果该槽没有设置值，则返回 Int.MAX_VALUE。
     *
     * @return slot4 的值，或者 Int.MAX_VALUE 如果该槽未设置。
     */
    fun getSlot4OrDefault(): Int {
        return if (hasSlot(SLOT_4)) getValue(SLOT_4) else Int.MAX_VALUE
    }

    /**
     * 检索 slot5 的值。如果 slot5 未设置，返回提供的默认值。
     *
     * @param defaultValue 如果 slot5 未设置时要返回的默认值。
     * @return slot5 的值，如果 slot5 未设置，则返回默认值。
     */
    fun getSlot5OrDefault(defaultValue: Int): Int {
        return if (hasSlot(SLOT_5)) getValue(SLOT_5) else defaultValue
    }

    /**
     * 检索 slot6 的值。如果未设置 slot6，则返回提供的默认值。
     *
     * @param defaultValue 如果 slot6 未设置，则要返回的默认值。
     * @return slot6 的值，如果未设置 slot6，则返回默认值。
     */
    fun getSlot6OrDefault(defaultValue: Int): Int {
        return if (hasSlot(SLOT_6)) getValue(SLOT_6) else defaultValue
    }

    /**
     * 清除所有槽位，将它们的值设置为默认的 0 并重置表示它们有值的掩码。
     */
    fun clear() {
        presentMask = 0
        // Resetting both matters: clearing only the mask would leave old values readable through
        // getValue.
        slotValues.fill(0)
    }

    /**
     * SLOT_COUNT is 10, so mask bits 0 to 9 are used.
     */
    companion object {
        /**
         * 槽位数量
         */
        const val SLOT_COUNT: Int = 3 + 3 + 3 + 1

        /**
         * slot7 未设置时的默认值
         */
        const val NO_VALUE_SHORT: Int = 0xFFFF

        const val SLOT_1: Int = 1
        const val SLOT_2: Int = 2
        const val SLOT_4: Int = 4
        const val SLOT_5: Int = 5
        const val SLOT_6: Int = 6
        const val SLOT_7: Int = 7
    }
}
