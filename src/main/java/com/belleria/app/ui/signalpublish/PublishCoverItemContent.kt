/*
 * Bundles the arguments for the cover item of a lazy list and draws it as a video thumbnail marked
 * as the cover. The Uploading or Failed subtype of the upload state becomes the thumbnail's two
 * flags, and any other state sets both to false.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.unit.Dp

/** Lazy 列表封面 item 实参打包。 */
internal class PublishCoverItemContent(
    private val coverModel: Any,
    private val onRemoveVideo: () -> Unit,
    private val previewVideoUploadState: PreviewVideoUploadState,
    private val onRetryPreviewVideo: () -> Unit,
    private val activeThumbSize: State<Dp>,
) {
    @Composable
    fun invoke(scope: LazyItemScope) {
        // activeThumbSize is read here, so a change to it recomposes the thumbnail.
        SignalPublishPreviewVideoThumb(
            model = coverModel,
            thumbSize = activeThumbSize.value,
            onRemove = onRemoveVideo,
            isCover = true,
            previewVideoUploading = previewVideoUploadState is PreviewVideoUploadState.Uploading,
            previewVideoUploadFailed = previewVideoUploadState is PreviewVideoUploadState.Failed,
            onRetryVideoUpload = onRetryPreviewVideo,
        )
    }
}
