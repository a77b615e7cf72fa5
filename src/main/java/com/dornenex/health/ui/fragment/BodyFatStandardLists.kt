package com.dornenex.health.ui.fragment

import com.dornenex.health.ui.MeasureBodyDetailActivity
import unnamed.BodyFatStandardHelper

/**
 * Legend rows (grade name and colour) of one index of the measurement the detail pages show, built
 * from that index's own ranges in MeasureBodyDetailActivity.currentBodyFatItemListData; none when
 * the measurement has no such index. The SDK-version flag needs no branch of its own: each item
 * carries the ranges its calculation library produced.
 */
fun BodyFatStandardHelper.getStandardList(type: Int, isH8: Boolean) = getIndexStandardList(type)

fun BodyFatStandardHelper.getIndexStandardList(type: Int) =
    getIndexStandards(MeasureBodyDetailActivity.currentBodyFatItemListData.firstOrNull { it.indexType == type }?.bodyFat)
