package unnamed

import com.yanzhenjie.recyclerview.touch.OnItemMoveListener

/** The name the sequence and food screens give SwipeRecyclerView's move listener (onItemMove / onItemDismiss). */
typealias ItemMoveListener = OnItemMoveListener
