/*
 * Holds the chat composer's draft as Compose state: the typed text, and images staged for upload,
 * each keyed by its local URI. Callers stage an image, then mark it uploaded or failed. Only
 * uploaded images with an object key count as ready. Each change assigns a new list, so readers
 * recompose.
 */
package com.belleria.feature.aiChat.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.input.TextFieldValue

internal class AiChatComposerState {
    var textValue by mutableStateOf(TextFieldValue(""))
        private set

    var stagedImages by mutableStateOf(emptyList<StagedImage>())
        private set

    fun updateText(value: TextFieldValue) {
        textValue = value
    }

    fun clearText() {
        textValue = TextFieldValue("")
    }

    fun clearStagedImages() {
        stagedImages = emptyList()
    }

    /**
     * Duplicate URIs are not checked, so later mark and remove calls act on every entry with that
     * URI.
     */
    fun stageUploadingImage(localUri: String) {
        stagedImages = stagedImages + StagedImage(localUri = localUri)
    }

    fun markImageUploadFailed(localUri: String) {
        stagedImages = stagedImages.map { image ->
            if (image.localUri == localUri) {
                image.copy(
                    isUploading = false,
                    isFailed = true,
                )
            } else {
                image
            }
        }
    }

    fun markImageUploaded(
        localUri: String,
        previewUrl: String?,
        objectKey: String?,
    ) {
        stagedImages = stagedImages.map { image ->
            if (image.localUri == localUri) {
                image.copy(
                    previewUrl = previewUrl,
                    objectKey = objectKey,
                    isUploading = false,
                )
            } else {
                image
            }
        }
    }

    fun removeStaged(localUri: String) {
        stagedImages = stagedImages.filterNot { it.localUri == localUri }
    }

    /**
     * A staged image stays out of this list while uploading, after failing, or when the upload
     * gave no object key.
     */
    val readyImages: List<StagedImage>
        get() = stagedImages.filter { !it.isUploading && !it.isFailed && it.objectKey != null }

    /**
     * Whitespace-only text does not count, but any staged image does, even one still uploading or
     * failed.
     */
    val hasContent: Boolean
        get() = textValue.text.isNotBlank() || stagedImages.isNotEmpty()
}
