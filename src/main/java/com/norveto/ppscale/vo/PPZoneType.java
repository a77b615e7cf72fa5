package com.norveto.ppscale.vo;

/** Time zone a time-sync command is sent in. */
public enum PPZoneType {
    PPZoneTypeUTC,
    PPZoneTypeSystem
}
