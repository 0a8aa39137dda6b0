/*
 * Sets the shared fullscreen-preview state to the comment's trimmed, non-empty image urls plus a
 * start index.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.runtime.MutableState

import com.belleria.app.data.model.CommentItem

/** 打开同一条评论下的图集，定位到 [clickedUrl]。 */
private class ImagePreviewOpener(
    private val comment: CommentItem,
    private val commentFullscreenPreview: MutableState<Pair<List<String>, Int>?>,
) : (String) -> Unit {
    override fun invoke(clickedUrl: String) {
        val urls = comment.imageUrls.map { it.trim() }.filter { it.isNotEmpty() }
        // A url missing from the cleaned list makes indexOf return -1, which is coerced to 0, the
        // first image.
        val start = urls.indexOf(clickedUrl).coerceAtLeast(0)
        commentFullscreenPreview.value = urls to start
    }
}
