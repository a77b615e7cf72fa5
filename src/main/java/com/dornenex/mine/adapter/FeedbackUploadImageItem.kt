/*
 * Row data: viewType picks the layout, and imageUrl is the picture to load.
 */
package com.dornenex.mine.adapter

import java.io.Serializable

data class FeedbackUploadImageItem(var viewType: Int,var imageUrl: String) : Serializable
