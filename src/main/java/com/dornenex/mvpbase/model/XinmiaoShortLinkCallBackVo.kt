/*
 * Serializable wrapper holding one nullable wholeLink string, which callers must null-check.
 */
package com.dornenex.mvpbase.model

import java.io.Serializable

data class XinmiaoShortLinkCallBackVo(val wholeLink: String?) : Serializable
