package com.zenretor.bh2BodyComposition;

/**
 * Eight-electrode (two frequencies, five segments) body composition library. Set the inputs and the
 * per-app secret, call getBodyComposition, then read the results from the same object. The
 * computation lives in the vendor's native library "bh2BodyComposition".
 */
public class BhBody270 {

    // Native body composition library
    static {
        System.loadLibrary("bh2BodyComposition");
    }

    public String version;
    public String secret;
    //---------------------------------------------------------------------------------------
    // 輸入值
    //---------------------------------------------------------------------------------------
    /** 年齡(歲) */
    public int bhAge;
    /** 身高(公分) */
    public float bhHeightCm;
    /** 體重(公斤) */
    public float bhWeightKg;
    /** 性別 @see BhSex */
    public int bhSex;
    //---------------------------------------------------------------------------------------
    // 輸出值
    //---------------------------------------------------------------------------------------
    public float bhBMI;
    public float bhBodyFatRate;
    public float bhBodyFatKg;
    public float bhBodyFatFreeMassKg;
    public float bhBodyFatSubCutRate;
    public int bhBodyAge;

    /**
     * 體脂率(Body-Fat Rate) 計算
     *
     * @return 錯誤類型，對應 BhErrorType 的序號
     */
    public native int getBodyComposition();

    /**
     * @return SDK Version
     */
    public native String getSDKVersion();
}
