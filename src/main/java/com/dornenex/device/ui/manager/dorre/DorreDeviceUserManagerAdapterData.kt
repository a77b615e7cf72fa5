/*
 * Holds one row of the device user manager list as a Serializable bean, so it can be written into
 * a Bundle or Intent extra. It combines account and user ids, body figures and display strings
 * with an integer row type. That row type is taken from the ordinal of
 * DorreSelectUserBindAdapterItemType.
 */
package com.dornenex.device.ui.manager.dorre

import java.io.Serializable

/**
 * A row built with no arguments has the NotAssociatedEmpty ordinal as its type and "--" as
 * userInfo. otherUser nests a second row of this same class, which is serialized along with it
 * when set.
 */
data class DorreDeviceUserManagerAdapterData(var accountId: String? = "",
                                             var uid: String? = "",
                                             var pIndex: Int = 1,
                                             var indexStr: String = "",
                                             var name: String = "",
                                             var pName: String = "",
                                             var sex: Int = 0,
                                             var age: Int = 0,
                                             var height: Int = 0,
                                             var userTypeStr: String = "",
                                             var userType: Int = 1,
                                             var userInfo: String = "--",
                                             var type: Int = DorreSelectUserBindAdapterItemType.NotAssociatedEmpty.ordinal,
                                             var otherUser: DorreDeviceUserManagerAdapterData? = null,
                                             var deviceHeaderIndex: Int = 0): Serializable {
}
