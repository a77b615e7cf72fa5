/*
 * Enumerates three availability states: installed, not installed, or not supported.
 */
package com.dornenex.mvpbase.healthconnect

enum class HealthConnectAvailability {
    INSTALLED, NOT_INSTALLED, NOT_SUPPORTED
}
