package com.dornenex.device.ui.manager.dorre

/**
 * Row kinds of the Dorre member list; a row's type holds the ordinal, which is also the view
 * type of DorreDeviceUserManagerAdapter.
 */
enum class DorreSelectUserBindAdapterItemType {
    Title,
    DoubleInfo,
    UniqueInfo,
    NotAssociatedHasInfo,
    NotAssociatedEmpty,
    OtherUser
}
