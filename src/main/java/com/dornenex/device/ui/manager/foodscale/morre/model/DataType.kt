package com.dornenex.device.ui.manager.foodscale.morre.model

/** How a brewing figure is shown: plain, highlighted in the brand colour, or as a warning. */
enum class DataType {
    NORMAL,
    HIGHLIGHT,
    WARNING
}
