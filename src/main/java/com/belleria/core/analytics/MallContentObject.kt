/*
 * One piece of mall content identified by type and id, with optional name and category.
 */
package com.belleria.core.analytics

data class MallContentObject(
    val contentType: String,
    val contentId: String,
    val contentName: String? = null,
    val contentCategory: String? = null,
)
