package unnamed

import com.dornenex.ppbase.vo.PPUserModel
import com.norveto.ppscale.vo.PPSyncUserErrorType

/**
 * 同步用户监听器接口，用于接收用户同步过程中的各种事件。
 */
interface SyncUserListener {

    /**
     * 同步开始时的回调
     */
    fun onSyncStart() {}

    /** The recent weights (seven weights) of the current user were taken by the scale. */
    fun onSyncFinish() {}

    /**
     * 同步结束时的回调（已废弃，请使用 syncUserInfoEnd(type)）
     */
    @Deprecated(
        "已废弃，请使用 syncUserInfoEnd(type)",
        ReplaceWith("syncUserInfoEnd(type)")
    )
    /**
     * Has an empty default body, so existing implementers keep compiling whether or not they still
     * override it.
     */
    fun onSyncEndLegacy() {}

    /**
     * 同步完成时的回调（已废弃，请使用 syncUserInfoEnd(type)）
     */
    @Deprecated(
        "已废弃，请使用 syncUserInfoEnd(type)",
        ReplaceWith("syncUserInfoEnd(type)")
    )
    fun onSyncCompleteLegacy() {}

    /**
     * 同步取消时的回调
     */
    fun onSyncCancelled() {}

    /**
     * 同步用户信息流程结束的回调
     */
    fun onSyncEnd() {}

    /**
     * 用户信息同步完成的回调
     * @param users 同步完成后的用户列表
     */
    fun onUsersSynced(users: List<PPUserModel>?) {}

    /**
     * 批量用户删除操作
     * @param userIds 需要删除的用户ID列表
     */
    fun onUserIdsDeleted(userIds: List<String>?) {}

    /**
     * 单个用户信息更新回调
     * @param user 更新后的用户模型
     */
    fun onUserUpdated(user: PPUserModel?) {}

    /**
     * 用户同步过程中发生错误的回调
     * @param type 错误类型
     */
    fun onSyncUserError(type: PPSyncUserErrorType) {}

    /**
     * 新用户添加时的回调
     * @param user 新添加的用户模型
     */
    fun onUserAdded(user: PPUserModel?) {}

    /**
     * Carries no payload. Like every method here it does nothing by default, so implementers
     * override only the events they handle.
     */
    fun onSyncStateChanged() {}
}
