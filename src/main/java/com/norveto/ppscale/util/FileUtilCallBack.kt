package com.norveto.ppscale.util

/** Path of the file written (null when it could not be written). */
interface FileUtilCallBack {
    fun callBack(filePath: String?)
}
