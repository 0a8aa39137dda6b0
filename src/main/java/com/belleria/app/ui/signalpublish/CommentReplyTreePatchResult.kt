/*
 * Pairs the patched comment list with whether a reply was inserted.
 */
package com.belleria.app.ui.signalpublish

import com.belleria.app.data.model.CommentItem

internal data class CommentReplyTreePatchResult(
    val comments: List<CommentItem>,
    val inserted: Boolean,
)
