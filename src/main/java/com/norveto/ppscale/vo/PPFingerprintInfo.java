package com.norveto.ppscale.vo;

import java.io.Serializable;

/** A fingerprint enrolled on a Torre scale and the member it belongs to. */
public class PPFingerprintInfo implements Serializable {
    public String memberID;
    public int fingerprintIndex;
    /** Whether a fingerprint is enrolled for this member (FingerUserManagerActivity marks its members from it). */
    public boolean hasFingerprint;
}
