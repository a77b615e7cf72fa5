/*
 * Holds the same five fields as its sibling classes, but as a distinct data class, so its
 * instances never equal theirs.
 */
package com.dornenex.mvpbase.model

data class BodyParamBodyFatRateLeftLeg (  val bodyParamNameString:String,
                                          val evaluationArray:List<String>,
                                          val introductionString:String,
                                          val standardTitleArray:List<String>,
                                          val suggestionArray:List<String> )
