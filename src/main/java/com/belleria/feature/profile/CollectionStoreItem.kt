/*
 * One collected store entry; score is text and logo may be null.
 */
package com.belleria.feature.profile

data class CollectionStoreItem(
    val id: String,
    val name: String,
    val score: String,
    val logo: String?
)
