/*
 * Uploads the image at uri through the view model's circleAssetUploader and returns its trimmed
 * result, or null.
 */
package com.belleria.feature.msg

import android.content.Context
import android.net.Uri

internal class GroupSettingsCircleAvatarUrlResolver(
    private val viewModel: GroupSettingsViewModel,
    private val appContext: Context?,
    private val uri: Uri
) {
    suspend fun resolve(): String? {
        // The !! throws when appContext is null; a null or blank upload result becomes null.
        return viewModel.circleAssetUploader.uploadImage(appContext!!, uri)?.trim()?.takeIf { it.isNotEmpty() }
    }
}
