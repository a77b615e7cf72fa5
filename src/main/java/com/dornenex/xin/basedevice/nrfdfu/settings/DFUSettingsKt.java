/*
 * Holds a single compile-time integer constant, set to 12, for other code to read.
 */
package com.dornenex.xin.basedevice.nrfdfu.settings;

public final class DFUSettingsKt {

    public static final int NUMBER_OF_POCKETS_INITIAL=12;
}
