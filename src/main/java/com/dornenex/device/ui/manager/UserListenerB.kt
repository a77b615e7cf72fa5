package com.dornenex.device.ui.manager

import unnamed.SyncUserInfoInterface

/**
 * Uses the interface's default implementations for every callback.
 */
class UserListenerB : SyncUserInfoInterface
