/*
 * Stores a name, an introduction and three string lists for one body parameter.
 */
package com.dornenex.mvpbase.model

/**
 * The generated copy() can replace any single field while keeping the other four.
 */
data class BodyParamBodyFatRateRightArm (  val bodyParamNameString:String,
                                           val evaluationArray:List<String>,
                                           val introductionString:String,
                                           val standardTitleArray:List<String>,
                                           val suggestionArray:List<String>)
