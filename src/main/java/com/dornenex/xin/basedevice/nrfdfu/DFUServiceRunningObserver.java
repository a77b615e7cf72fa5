package com.dornenex.xin.basedevice.nrfdfu;

/**
 * Observer for the Service Dfu's status
 */
public final class DFUServiceRunningObserver {
    /**
     * Member Variables
     */
    private boolean isRunning;

    /**
     * Getters & Setters
     */
    public final boolean isRunning() {
        // Starts false; only setRunning changes it.
        return isRunning;
    }

    public final void setRunning(boolean isRunning) {
        this.isRunning = isRunning;
    }
}
