package com.norveto.ppscale.vo;

/** Reason a user sync to a body scale failed (SyncUserListener.onSyncUserError). */
public enum PPSyncUserErrorType {
    PPSyncUserErrorTypeFull,
    PPSyncUserErrorTypeFail
}
