/*
 * Serializable row value: a view type plus an optional log file and time text.
 */
package com.dornenex.mine.model

import java.io.File
import java.io.Serializable

data class LogListVo(val viewType: Int, val file: File?, val fileTime: String?) : Serializable
