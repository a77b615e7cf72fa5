package com.dornenex.mvpbase.api

import java.io.Serializable
import java.util.ArrayList

/** Oss文件信息模型 */
data class OssFileInfoVo(val fileNames: ArrayList<String> = ArrayList<String>()) : Serializable
