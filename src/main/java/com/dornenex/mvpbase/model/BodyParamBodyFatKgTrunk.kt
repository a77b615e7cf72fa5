/*
 * Bundles one name, one introduction and three string lists into a plain value holder.
 */
package com.dornenex.mvpbase.model

/**
 * Equality and hashing compare all five fields, including list contents.
 */
data class BodyParamBodyFatKgTrunk(  val bodyParamNameString:String,
                                     val evaluationArray:List<String>,
                                     val introductionString:String,
                                     val standardTitleArray:List<String>,
                                     val suggestionArray:List<String>)
