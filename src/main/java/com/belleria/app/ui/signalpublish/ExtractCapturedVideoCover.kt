/*
 * Forwards to extractVideoCoverUriBlocking; a null context throws NullPointerException before any
 * extraction starts.
 */
package com.belleria.app.ui.signalpublish

import android.content.Context
import android.net.Uri

private suspend fun SignalPublishViewModel.extractCapturedVideoCover(context: Context?, videoUri: Uri): Uri? =
    extractVideoCoverUriBlocking(context!!, videoUri)
