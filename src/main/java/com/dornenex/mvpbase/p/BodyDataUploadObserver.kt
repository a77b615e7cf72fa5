/*
 * On a successful upload, marks the reading as uploaded with flag = 1, saves it locally and shows
 * a confirmation toast.
 */
package com.dornenex.mvpbase.p

import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.xin.db.bean.BodyFat
import unnamed.BodyFatRepository
import unnamed.ToastUtils

/**
 * 普通体重体脂数据上传
 */
class BodyDataUploadObserver(val bodyFat: BodyFat) : NetDataObserverImpl<Any>() {
    override fun onResponse(response_: Any?, statusCode: Int) {
        bodyFat.flag = 1;
        BodyFatRepository.getInstance().save(bodyFat)
        ToastUtils.show("身体数据上传成功")
    }
}
