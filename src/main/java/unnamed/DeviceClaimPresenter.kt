/*
 * Matches pending scale measurements to users of the current account and claims them.
 * reloadClaimData flattens the pending records from BodyFatClaimRepository, and buildClaimItems
 * wraps each record in a ClaimMeasureItem. It pre-assigns a user when exactly one user's latest
 * weight lies within WEIGHT_TOLERANCE. buildDisplayList splits items into claimed and pending
 * sections for the view. claimRecordForUser edits an item in place, while applyPendingClaims and
 * claimRecords remove records from the repository and then rebuild items through reloadClaimData.
 */
package unnamed

import com.dornenex.mvpbase.api.ClaimDeviceHistoryDataVo
import com.dornenex.mvpbase.p.BasePresenter
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.xin.basedevice.BodyFatHelper
import com.dornenex.xin.db.bean.BodyFat
import com.dornenex.xin.db.bean.DeviceHistoryData
import com.dornenex.xin.db.bean.UserInfo
import kotlin.math.abs

class DeviceClaimPresenter(deviceClaimDataView: DeviceClaimDataView) :
    BasePresenter<DeviceClaimDataView>(deviceClaimDataView) {
    private val items: MutableList<ClaimMeasureItem> = ArrayList()

    fun buildClaimItems(list: List<DeviceHistoryData>) {
        items.clear()
        // Read once per build, because the getter queries the repository and every user's latest
        // weight each time it is accessed.
        val usersWithWeight = this.usersWithWeight
        for (data in list) {
            val item = ClaimMeasureItem.fromHistory(data)
            val weight: Double = data.getWeight()
            val matchedUsers: MutableList<Pair<UserInfo, Double>>
            // A record weight of 0 or less matches nobody.
            if (weight > 0) {
                matchedUsers = ArrayList()
                for (entry in usersWithWeight) {
                    if (abs(entry.second - weight) <= WEIGHT_TOLERANCE) {
                        matchedUsers.add(entry)
                    }
                }
            } else {
                matchedUsers = mutableListOf<Pair<UserInfo, Double>>()
            }

            // Only an unambiguous match is assigned, with the tolerance inclusive. A 70.0 record
            // with users at 71.5 and 68.5 matches both and gets no user; with only the 71.5 user,
            // it gets that user and weightDiff -1.5. isClaimed is not set here.
            if (matchedUsers.size == 1) {
                item.user = matchedUsers.get(0).first
                item.weightDiff = weight - matchedUsers.get(0).second
            }
            items.add(item)
        }
    }

    private fun formatCountLabel(title: String, count: Int): String {
        return title + "(" + count + ")"
    }

    fun buildDisplayList(): List<ClaimMeasureItem> {
        val claimed: MutableList<ClaimMeasureItem> = ArrayList<ClaimMeasureItem>()
        for (item in items) {
            if (item.isClaimed) {
                claimed.add(item)
            }
        }
        val pending: MutableList<ClaimMeasureItem> = ArrayList<ClaimMeasureItem>()
        for (item in items) {
            if (!item.isClaimed) {
                pending.add(item)
            }
        }

        val result: MutableList<ClaimMeasureItem> =
            ArrayList(items.size + 2)
        // Claimed items come first, each section under a header such as Title(3) from
        // formatCountLabel; a section with no items is left out along with its header.
        if (!claimed.isEmpty()) {
            result.add(
                ClaimMeasureItem.header(
                    formatCountLabel(
                        AppPreferences.instance
                            .translate("YI_PI_PEI"), claimed.size
                    )
                )
            )
            result.addAll(claimed)
        }
        if (!pending.isEmpty()) {
            result.add(
                ClaimMeasureItem.header(
                    formatCountLabel(
                        AppPreferences.instance
                            .translate("XU_QUE_REN"), pending.size
                    )
                )
            )
            result.addAll(pending)
        }
        return result
    }

    fun applyClaimedRecord(data: DeviceHistoryData?, user: UserInfo?) {
        if (data == null || user == null) {
            return
        }

        // The body-fat entry is built from the record before the pending record is removed by its
        // info id and the entry is uploaded.
        val fatData = BodyFatHelper.createBodyFatFromHistory(user, data)
        BodyFatClaimRepository.instance().removeByInfoId(data.getInfoId())
        uploadClaimBodyData(fatData)
    }

    fun reloadClaimData() {
        val uidMap = BodyFatClaimRepository.instance().pendingByUid
        val allPending: MutableList<DeviceHistoryData> =
            ArrayList()
        // A null map leaves the list empty, which clears items; without a view, items are still
        // rebuilt but nothing is shown.
        if (uidMap != null) {
            for (entry in uidMap.entries) {
                val recordList: List<DeviceHistoryData> = entry.value
                for (data in recordList) {
                    allPending.add(data)
                }
            }
        }
        this.buildClaimItems(allPending)
        val view = view
        if (view != null) {
            view.getDeviceHistoryClaimDataSuccess(this.buildDisplayList())
        }
    }

    /**
     * 0.0 means no known weight, whether the user, the uid or the latest record is missing;
     * callers act only on weights above 0.
     */
    fun getLatestWeight(user: UserInfo?): Double {
        if (user == null) {
            return 0.0
        }
        val uid: String? = user.getUid()
        if (uid == null) {
            return 0.0
        }
        val latestFat: BodyFat? =
            BodyFatRepository.instance().getLatestByUid(uid)
        if (latestFat == null) {
            return 0.0
        }
        return latestFat.weightKg
    }

    private val usersWithWeight: List<Pair<UserInfo, Double>>
        private get() {
            val users: List<UserInfo>? =
                UserInfoRepository.instance().findCurrentAccountUsers()
            if (users == null) {
                return emptyList()
            }
            // Users whose latest weight is not above 0 are left out, so they can never be matched
            // by weight.
            val result: MutableList<Pair<UserInfo, Double>> =
                ArrayList<Pair<UserInfo, Double>>(users.size)
            for (user in users) {
                val weight: Double = getLatestWeight(user)
                if (weight > 0) {
                    result.add(Pair<UserInfo, Double>(user, weight))
                }
            }
            return result
        }

    fun claimRecords(accountId: String?, claimList: List<ClaimMeasureItem>) {
        val infoIds: MutableList<String> = ArrayList<String>()
        for (item in claimList) {
            val data = item.historyData
            if (data == null) {
                continue
            }
            infoIds.add(data.getInfoId())

            // Each record leaves the local pending store before the request is built and sent;
            // reloadClaimData then rebuilds the list without it, and the body-fat screen is
            // flagged for refresh.
            BodyFatClaimRepository.instance().removeByInfoId(data.getInfoId())
        }

        val claimRequest = ClaimDeviceHistoryDataVo(
            AppPreferences.instance.accountId, "",
            infoIds, 2
        )
        claimHistoryData2(claimRequest)

        this.reloadClaimData()

        BaseActivity.setNeedRefreshBodyFatInfo(true)
    }

    /**
     * 单个认领：为指定 item 设置用户并刷新列表
     */
    fun claimRecordForUser(item: ClaimMeasureItem?, matchedUser: UserInfo) {
        if (item == null) return
        item.user = matchedUser
        item.isClaimed = true

        // weightDiff becomes null when the user has no known weight. Otherwise it is record minus
        // user weight, e.g. 65.0 against 63.0 gives 2.0, with a missing record counting as 0.0.
        val userWeight: Double = getLatestWeight(matchedUser)
        val diff =
            if (userWeight > 0) (item.historyData?.weight ?: 0.0) - userWeight else null
        item.weightDiff = diff

        val view = view
        if (view != null) {
            view.getDeviceHistoryClaimDataSuccess(this.buildDisplayList())
        }
    }

    /**
     * Processes every item that has a user, matched by weight or picked on the screen.
     * Returns before reloading when there is nothing to process.
     */
    fun applyPendingClaims(accountId: String?) {
        val claimed: MutableList<ClaimMeasureItem> = ArrayList()
        for (item in items) {
            if (item.user != null) {
                claimed.add(item)
            }
        }
        if (claimed.isEmpty()) return

        // applyClaimedRecord removes each processed record from the pending store, so the reload
        // that follows rebuilds items without them.
        for (item in claimed) {
            val user = item.user
            applyClaimedRecord(item.historyData, user)
        }
        this.reloadClaimData()
    }

    companion object {
        /**
         * Inclusive bound on the gap between a record's weight and a user's latest weight, applied
         * in buildClaimItems.
         */
        const val WEIGHT_TOLERANCE = 2.0
    }
}
