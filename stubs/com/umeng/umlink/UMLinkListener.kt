// Stand-in for Umeng U-Link's UMLinkListener (com.umeng.umsdk:link), which no registry here serves.
package com.umeng.umlink

import android.net.Uri

interface UMLinkListener {
    fun onLink(path: String?, params: HashMap<String, String>?)
    fun onInstall(params: HashMap<String, String>?, uri: Uri?)
    fun onError(error: String?)
}
