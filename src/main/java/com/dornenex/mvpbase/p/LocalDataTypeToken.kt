package com.dornenex.mvpbase.p

import com.google.gson.reflect.TypeToken
import com.dornenex.mvpbase.api.LocalData

/**
 * 本地第三方服务的格式转换
 */
class LocalDataTypeToken : TypeToken<ArrayList<LocalData>>() {
}
