/*
 * Plain data for one footprint entry: id, name, price text and optional cover image.
 */
package com.belleria.feature.profile.ui.footprint

data class FootprintItem(
    val id: Int,
    val name: String,
    val price: String,
    /** 封面图 URL；可为 null */
    val image: String? = null,
)
