/*
 * One page of contact profile items, with a nullable cursor and a more-pages flag.
 */
package com.belleria.core.im.backend.message

data class ContactProfileListPage(
    val items: List<ContactProfileListItem>,
    val nextCursor: String?,
    val hasMore: Boolean
)
