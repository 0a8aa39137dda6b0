/*
 * Opens the system image picker once on first composition and reports the result through one
 * delivery lambda, choosing the multi-select or single-select contract from maxSelect.
 */
package com.belleria.app.ui.signalpublish

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

/**
 * 相册选图：打开系统图片选择器，最多 [maxSelect] 张；选中后回调 [onPicked]，未选时 [onDismiss]。
 */
@Composable
fun SignalPublishAlbumPicker(
    maxSelect: Int,
    onDismiss: () -> Unit,
    onPicked: (List<Uri>) -> Unit,
) {
    // An empty result dismisses; otherwise at most maxSelect URIs pass, with a floor of 1, so
    // maxSelect 0 still delivers one.
    val deliver: (List<Uri>) -> Unit = { uris -> if (uris.isEmpty()) onDismiss() else onPicked(uris.take(maxSelect.coerceAtLeast(1))) }
    // PickMultipleVisualMedia needs a limit above 1, hence the floor of 2; this launcher is used
    // only when maxSelect exceeds 1.
    val multi = rememberLauncherForActivityResult(ActivityResultContracts.PickMultipleVisualMedia(maxSelect.coerceAtLeast(2)), deliver)
    val single = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri -> deliver(listOfNotNull(uri)) }
    LaunchedEffect(Unit) {
        val request = PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
        if (maxSelect > 1) multi.launch(request) else single.launch(request)
    }
}
