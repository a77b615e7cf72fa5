package com.norveto.ppscale.util

import com.dornenex.ppbase.util.Logger

/**
 * Food-name glyphs of the Lorre kitchen scale: the name drawn into a width x height canvas and
 * packed into the bytes of the food record (KorreProtocol). How the scale wants the pixels packed
 * (bit and row/column order) is not in the tree, so no glyph bytes are made: the name field goes
 * out empty, as for a food without a name (KorreProtocol pads the field with zeros).
 */
object ImageUtilLorre {

    @JvmStatic
    fun bitmapToBinary(text: String?, width: Int, height: Int, offset: Int): ByteArray {
        Logger.d("ImageUtilLorre bitmapToBinary \"$text\" ${width}x$height offset $offset: glyph packing not defined, name left empty")
        return ByteArray(0)
    }
}
