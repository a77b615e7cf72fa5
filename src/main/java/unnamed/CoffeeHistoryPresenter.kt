/*
 * Loads coffee records a page at a time, filtered by a device MAC or else by a user id, and
 * deletes records, reporting each result to the view. searchCoffeeHistory stores the filter and
 * restarts at page 1. loadCoffeeHistory reuses that stored filter with whatever page currently
 * holds, so a search must set the filter first. Callers change page between loads.
 */
package unnamed

import com.dornenex.mvpbase.p.BasePresenter
import com.dornenex.xin.db.bean.CoffeeRecordModel
import com.dornenex.xin.db.bean.Device
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CoffeeHistoryPresenter(coffeeHistoryView: CoffeeHistoryView) :
    BasePresenter<CoffeeHistoryView>(coffeeHistoryView) {
    private var deviceMac: String? = null
    private var uid: String? = null
    /**
     * Page numbers start at 1. The offset is (page - 1) * pageSize, so page 3 reads from offset
     * 40.
     */
    var page = 1
    private val pageSize = 20

    fun deleteCoffeeRecords(coffeeList: List<CoffeeRecordModel>, position: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                // 批量删除
                var success = true
                // Each record is deleted on its own. An exception on one record does not stop the
                // loop, but the whole batch is then reported as failed.
                for (record in coffeeList) {
                    try {
                        CoffeeRecordModelDBManager.getInstance().deleteRecordById(record.id)
                    } catch (e: Exception) {
                        success = false
                    }
                }
                
                withContext(Dispatchers.IO) {
                    if (success) {
                        view?.deleteCoffeeDataSuccess()
                    } else {
                        view?.deleteCoffeeDataFail()
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.IO) {
                    view?.deleteCoffeeDataFail()
                }
            }
        }
    }

    fun searchCoffeeHistory(deviceMac: String?, uid: String?) {
        this.deviceMac = deviceMac
        this.uid = uid
        this.page = 1
        
        CoroutineScope(Dispatchers.Main).launch {
            try {
                // The page was just reset, so this offset is always 0.
                val offset = (page - 1) * pageSize
                // A non-empty MAC takes priority over the uid. If both are null or empty, an empty
                // list is still reported as a success for page 1.
                val list = if (!deviceMac.isNullOrEmpty()) {
                    CoffeeRecordModelDBManager.getInstance().getRecordsByDeviceMacPaged(deviceMac, offset, pageSize)
                } else if (!uid.isNullOrEmpty()) {
                    CoffeeRecordModelDBManager.getInstance().getRecordsByUidPaged(uid, offset, pageSize)
                } else {
                    emptyList()
                }
                
                withContext(Dispatchers.IO) {
                    view?.getCoffeeHistoryListSuccess(list?.toMutableList(), page)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.IO) {
                    view?.getCoffeeHistoryListFail()
                }
            }
        }
    }

    /**
     * An empty address skips the lookup, and the view receives null.
     */
    fun selectDevice(address: String) {
        val device = if (address.isNotEmpty()) {
            DeviceRepository.getInstance().getDeviceByMac(address)
        } else null
        view?.getSelectDeviceSuccess(device)
    }

    fun loadCoffeeHistory() {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val offset = (page - 1) * pageSize
                val list = when {
                    // The !! is needed because deviceMac and uid are mutable properties that
                    // cannot be smart-cast. The isNullOrEmpty check just before it guards each
                    // one.
                    !deviceMac.isNullOrEmpty() -> 
                        CoffeeRecordModelDBManager.getInstance().getRecordsByDeviceMacPaged(deviceMac!!, offset, pageSize)
                    !uid.isNullOrEmpty() -> 
                        CoffeeRecordModelDBManager.getInstance().getRecordsByUidPaged(uid!!, offset, pageSize)
                    else -> emptyList<CoffeeRecordModel>()
                }
                
                withContext(Dispatchers.IO) {
                    view?.getCoffeeHistoryListSuccess(list?.toMutableList(), page)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.IO) {
                    view?.getCoffeeHistoryListFail()
                }
            }
        }
    }

    /**
     * Only the counter is reset. Nothing is reloaded until loadCoffeeHistory is called.
     */
    fun resetPage() {
        page = 1
    }
}
