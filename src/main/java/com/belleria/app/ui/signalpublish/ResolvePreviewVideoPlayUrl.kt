/*
 * Asks apiGateway for the play URL of a video ID; the result may be null.
 */
package com.belleria.app.ui.signalpublish

private suspend fun SignalPublishViewModel.resolvePreviewVideoPlayUrl(videoId: String): String? =
    apiGateway.resolveVideoPlayUrl(videoId)
