/*
 * One feed entry keyed by signalId, with optional detail, play URL and poster.
 */
package com.belleria.app.ui.signalpublish

import com.belleria.app.data.model.SignalDetail

data class ImmersiveVideoItem(
    val signalId: String,
    val detail: SignalDetail? = null,
    val resolvedVideoPlayUrl: String? = null,
    val posterUrl: String? = null,
)
