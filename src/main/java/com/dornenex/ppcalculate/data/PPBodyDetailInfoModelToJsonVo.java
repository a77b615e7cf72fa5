package com.dornenex.ppcalculate.data;

import java.io.Serializable;
import java.util.List;

/**
 * The body details of one measurement for the H5 report: the error type name and the details in
 * display order.
 */
public class PPBodyDetailInfoModelToJsonVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String errorType;
    private List<PPBodyDetailInfoModel> lefuBodyData;

    public PPBodyDetailInfoModelToJsonVo(String errorType, List<PPBodyDetailInfoModel> lefuBodyData) {
        this.errorType = errorType;
        this.lefuBodyData = lefuBodyData;
    }

    public String getErrorType() {
        return errorType;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    public List<PPBodyDetailInfoModel> getLefuBodyData() {
        return lefuBodyData;
    }

    public void setLefuBodyData(List<PPBodyDetailInfoModel> lefuBodyData) {
        this.lefuBodyData = lefuBodyData;
    }
}
