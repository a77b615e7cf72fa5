package com.norveto.ppscale.business.state;

/** System Bluetooth switch state. */
public enum PPBleSwitchState {
    PPBleSwitchStateOff,
    PPBleSwitchStateOn
}
