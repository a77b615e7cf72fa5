/*
 * Serializable data class that holds one Int value called test.
 */
package com.dornenex.mine.model

import java.io.Serializable

data class test(val test: Int) : Serializable
