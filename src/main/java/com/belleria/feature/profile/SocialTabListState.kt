/*
 * List state holding contact profile items, separate flags for initial and additional loading, an
 * optional error and whether more exist.
 */
package com.belleria.feature.profile

import com.belleria.core.im.backend.message.ContactProfileListItem

data class SocialTabListState(
    val items: List<ContactProfileListItem> = emptyList(),
    val loading: Boolean = false,
    val loadingMore: Boolean = false,
    val error: String? = null,
    val hasMore: Boolean = false,
)
