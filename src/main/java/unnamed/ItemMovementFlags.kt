package unnamed

import com.yanzhenjie.recyclerview.touch.OnItemMovementListener

/** The name the sequence screens give SwipeRecyclerView's movement-flags listener (onDragFlags / onSwipeFlags). */
typealias ItemMovementFlags = OnItemMovementListener
