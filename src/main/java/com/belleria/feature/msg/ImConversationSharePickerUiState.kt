/*
 * Share picker state: the contact rows, the loading flag, the error text and a hint shown for an
 * empty list.
 */
package com.belleria.feature.msg

import com.belleria.core.ui.components.ShareRecentContact

data class ImConversationSharePickerUiState(
    val items: List<ShareRecentContact> = emptyList(),
    val isLoading: Boolean = false,
    val error: String? = null,
    /** 空列表时的说明 */
    val emptyHint: String? = null
)
