package com.norveto.ppscale.business.state;

/** Work states of the BLE layer, reported to BleWorkStateListener. */
public enum PPBleWorkState {
    PPBleWorkStateSearching,
    PPBleWorkStateCanBeConnected,
    PPBleWorkStateConnecting,
    PPBleWorkStateConnected,
    PPBleWorkStateWritable,
    PPBleWorkStateConnectFailed,
    PPBleWorkStateDisconnected,
    PPBleWorkSearchTimeOut,
    PPBleWorkSearchFail,
    PPBleStateSearchCanceled
}
