/*
 * Holds one segment of a channel's cell list. Each slot has an element and a state, and both sit
 * interleaved in a single AtomicReferenceArray. Callers read and change states with plain get/set,
 * getAndSet or compare-and-set. Elements are cleared once a slot is done. On cancellation,
 * onCancellation tells from the index whether the sender or the receiver waited. It moves the cell
 * to an interrupted state, clears the element and notifies the channel. For a sender, it also
 * hands the element to the undelivered-element handler.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReferenceArray
import kotlin.coroutines.CoroutineContext

class ChannelSegment<E>(id: Long, prev: ChannelSegment<E>?, @JvmField val channel: Channel2<E>?, pointers: Int) : Segment2<ChannelSegment<E>>(id, prev, pointers) {
    /**
     * Slot i keeps its element at 2*i and its state at 2*i+1. So slot 3 uses entries 6 and 7, and
     * the array needs twice SEGMENT_SIZE entries.
     */
    @JvmField
    val data = AtomicReferenceArray<Any?>(ChannelConstants.SEGMENT_SIZE * 2)
    public override val segmentSize: Int
        get() = ChannelConstants.SEGMENT_SIZE

    fun getChannel(): Channel2<E>  {
        val channel = channel
        // A segment built with a null channel throws NullPointerException here.
        return channel!!
    }

    fun getData(): AtomicReferenceArray<Any?> {
        return data
    }

    @Suppress("UNCHECKED_CAST")
    fun getElement(index: Int): E {
        return data[2 * index] as E
    }

    fun putElement(index: Int, element: E) {
        setElement(index, element)
    }

    fun getState(index: Int): Any? {
        return data[2 * index + 1]
    }

    fun setState(index: Int, state: Any?) {
        data[2 * index + 1] = state
    }

    /**
     * Swaps atomically and returns the old state, so exactly one caller sees each previous value.
     */
    fun exchangeState(index: Int, state: Any?): Any? {
        return data.getAndSet(2 * index + 1, state)
    }

    /**
     * Returns false when another thread changed the state first. onCancellation retries in a loop
     * when that happens.
     */
    fun casState(index: Int, from: Any?, to: Any?): Boolean {
        return data.compareAndSet(2 * index + 1, from, to)
    }

    /**
     * The read and the clear are two separate writes, not one atomic step.
     */
    fun retrieveElement(index: Int): E {
        val element: Any? = getElement(index)
        clearSlot(index)
        return element as E
    }

    fun clearSlot(index: Int) {
        setElement(index, null)
    }

    fun setElement(index: Int, element: Any?) {
        data[2 * index] = element
    }

    // For a cancelled receiver the channel is told the global cell index; the segment is then notified.
    fun cleanSlot(index: Int, isReceiverSlot: Boolean) {
        // The channel takes a global cell number: the segment id times SEGMENT_SIZE, plus the
        // slot. With size S, slot 5 of segment 2 is cell 2S+5. Only receiver slots report here,
        // but both kinds call onSlotCleaned.
        if (isReceiverSlot) getChannel().onReceiverCellCancelled(id * ChannelConstants.SEGMENT_SIZE + index)
        onSlotCleaned()
    }

    override fun onCancellation(index: Int, cause: Throwable?, context: CoroutineContext) {
        // Indices of SEGMENT_SIZE and above mark a cancelled sender. With size S, index S+3 is
        // sender slot 3, and index 3 is receiver slot 3.
        val isSenderSlot = index >= ChannelConstants.SEGMENT_SIZE
        val slotIndex = if (isSenderSlot) index - ChannelConstants.SEGMENT_SIZE else index
        // The element is read before any clearing, so it can still go to the undelivered-element
        // handler after clearSlot wipes it.
        val element: E = getElement(slotIndex)
        while (true) { // Is there a waiter in this slot?
            val state: Any? = getState(slotIndex)
            when (state) {
                is Sender, is Receiver -> {
                    // A failed CAS means the state changed underneath, so the loop reads it again.
                    if (casState(
                            slotIndex,
                            state,
                            if (isSenderSlot) ChannelConstants.interruptedSend() else ChannelConstants.interruptedReceive()
                        )
                    ) {
                        // The cell has been successfully moved into the interrupted state.
                        clearSlot(slotIndex)
                        // Here the negated flag is true for a receiver, so only receiver
                        // cancellations reach onReceiverCellCancelled.
                        cleanSlot(slotIndex, !isSenderSlot)
                        if (isSenderSlot) {
                            // For a sender, the element that will never be received goes to
                            // onUndeliveredElement when the channel has one.
                            channel!!.onUndeliveredElement?.let { callUndeliveredElement(it, element, context) }
                        }
                        return
                    }
                }
                // Another path has already interrupted the cell. The element is still cleared and
                // passed on, but cleanSlot is not run a second time.
                ChannelConstants.interruptedSend(), ChannelConstants.interruptedReceive() -> {
                    // The cell is already interrupted.
                    clearSlot(slotIndex)
                    if (isSenderSlot) {
                        channel!!.onUndeliveredElement?.let { callUndeliveredElement(it, element, context) }
                    }
                    return
                }
                ChannelConstants.resumingByBuffer(), ChannelConstants.resumingByReceiver() ->
                    // The cell is being resumed; read its state again.
                    continue
                // The cell is already completed or buffered, so cancellation leaves it as it is.
                ChannelConstants.doneReceive(), ChannelConstants.BUFFERED ->
                    return
                ChannelConstants.channelClosed() ->
                    return
                else ->
                    // Something unexpected.
                    error("unexpected state: $state")
            }
        }
    }
}
