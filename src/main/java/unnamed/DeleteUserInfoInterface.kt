package unnamed

/** Deleting one user (by account/member id) from a scale. */
interface DeleteUserInfoInterface {
    fun onDeleteStart(accountId: String) {}

    fun onDeleteSuccess(accountId: String) {}

    fun onDeleteFail(accountId: String) {}
}
