/*
 * On a successful claim upload, deletes the pending claim record by infoId, then marks the reading
 * as uploaded with flag = 1, saves it, and asks views to refresh body-fat data.
 */
package com.dornenex.mvpbase.p

import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.xin.db.bean.BodyFat
import unnamed.BodyFatClaimRepository
import unnamed.BodyFatRepository
import unnamed.ToastUtils

/**
 * 认领体重体脂数据上传
 */
class ClaimBodyDataUploadObserver(val bodyFat: BodyFat) : NetDataObserverImpl<Any>() {
    override fun onResponse(response_: Any?, statusCode: Int) {
        BodyFatClaimRepository.getInstance().deleteByInfoId(bodyFat.infoId)
        bodyFat.flag = 1;
        BodyFatRepository.getInstance().save(bodyFat)
        // The refresh flag is set after the save, so a refreshing view reads the updated reading.
        BaseActivity.setNeedRefreshBodyFatInfo(true)
        ToastUtils.show("身体认领数据上传成功")
    }
}
