package unnamed

import com.norveto.ppscale.vo.PPKorreFoodInfo

/**
 * Results of the food commands of the Korre/Lorre/Morre food scales: a food (list) written, the
 * scale's food list read back, a food deleted, the stepwise save (next item), start and finish of
 * a sync. Implementers override what they handle.
 */
interface FoodInfoCallback {
    fun onStart() {}

    fun onFinish() {}

    fun onSyncSuccess() {}

    fun onSyncFail() {}

    /** The whole list (foods and their nutrients) was written. */
    fun onSyncCompleted() {}

    /** The scale took one item of a list; the next can be sent. */
    fun onNext() {}

    fun onFoodInfoReceived(foodInfos: MutableList<PPKorreFoodInfo>?) {}

    fun onDeleteSuccess() {}

    fun onDeleteFailed() {}
}
