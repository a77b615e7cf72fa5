package unnamed

import java.util.concurrent.atomic.AtomicReference

/** Segments are kept in a pool when they aren't currently in use by a buffer. */
internal object SegmentPool {
  /** The maximum number of bytes to pool. */
  internal val MAX_SIZE = 64 * 1024 // 64 KiB.

  /** A sentinel segment to indicate that the linked list is currently being modified. */
  internal val LOCK = Segment(ByteArray(0), pos = 0, limit = 0, shared = false, owner = false)

  /**
   * One bucket per thread hash; the count is a power of two derived from the core count.
   */
  private val bucketCount = Integer.highestOneBit(Runtime.getRuntime().availableProcessors() * 2 - 1)
  /**
   * The bucket count is a power of two. For example, 4 cores give highestOneBit(7) = 4 buckets.
   */
  private val buckets = Array(bucketCount) { AtomicReference<Segment>() }

  /**
   * Removes a segment from a free list and returns it.
   */
  @JvmStatic
  fun take(): Segment {
    val bucket = bucket
    // Swapping in LOCK claims the bucket. A concurrent take() that sees LOCK allocates a fresh
    // segment instead of waiting.
    val first = bucket.getAndSet(LOCK)
    if (first === LOCK) return Segment() // We didn't acquire the bucket lock.
    if (first == null) {
      bucket.set(null)
      return Segment() // Pool is empty.
    }
    bucket.set(first.next)
    first.next = null
    first.limit = 0
    return first
  }

  /**
   * Cedes a segment to a free list. This will silently drop segments if the pool is already at its
   * limit.
   *
   * @param segment The segment to be recycled.
   */
  @JvmStatic
  fun recycle(segment: Segment) {
    require(segment.next == null && segment.prev == null)
    if (segment.shared) return // This segment cannot be recycled.
    val bucket = bucket
    val first = bucket.get()
    if (first === LOCK) return // A take() is in progress.
    // The head's limit holds the bucket's pooled byte count. One pooled segment gives 8192, so 8
    // segments reach MAX_SIZE.
    val firstLimit = first?.limit ?: 0
    if (firstLimit >= MAX_SIZE) return // Pool is full.
    segment.next = first
    segment.pos = 0
    segment.limit = firstLimit + 8192 // Bytes in one segment.
    // If another thread changed the head, the segment is dropped, not retried.
    if (!bucket.compareAndSet(first, segment)) {
      segment.next = null // We failed to recycle this segment.
    }
  }

  val bucket: AtomicReference<Segment>
    get() {
      val threadHash = Thread.currentThread().id
      // Masking works as modulo because bucketCount is a power of two. For example, thread id 13
      // with 4 buckets gives index 1.
      val index = (threadHash and (bucketCount - 1).toLong()).toInt()
      return buckets[index]
    }

    val byteCount: Int
        get() {
        val first = bucket.get()
        return if (first == null) 0 else first.limit
    }

}
