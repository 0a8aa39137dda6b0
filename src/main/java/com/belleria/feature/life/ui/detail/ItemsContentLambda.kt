package com.belleria.feature.life.ui.detail

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items

// One row per comment, using the library's default key and content type.
fun LazyListScope.commentItems(comments: List<CommentMock>) {
    // Without a key, row state follows list position, not comment identity.
    items(comments) { comment -> CommentItem(comment) }
}
