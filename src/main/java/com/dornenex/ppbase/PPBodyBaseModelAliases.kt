package com.dornenex.ppbase

/** Other names under which the code refers to PPBodyBaseModel. */
typealias BodyDataModel = PPBodyBaseModel
