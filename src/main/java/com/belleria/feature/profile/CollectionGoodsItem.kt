/*
 * One collected goods entry; price is text and image may be null.
 */
package com.belleria.feature.profile

data class CollectionGoodsItem(
    val id: String,
    val name: String,
    val price: String,
    val image: String?
)
