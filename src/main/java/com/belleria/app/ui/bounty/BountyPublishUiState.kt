/*
 * Holds one immutable snapshot of a bounty publish flow: its phase, the voice recording and its
 * text, the chosen location and POI search, amount, range and visibility settings, balance,
 * in-progress flags, the publish result and any error.
 */
package com.belleria.app.ui.bounty

import com.belleria.app.data.model.BountyRelatedSignalMatchResponse

/**
 * Every field has a default, so the no-argument constructor gives the starting state, and the
 * generated copy() yields changed states.
 */
data class BountyPublishUiState(
    val phase: BountyPublishPhase = BountyPublishPhase.Voice,
    val isRecording: Boolean = false,
    val speechText: String = "",
    val partialText: String = "",
    val rawVoiceText: String = "",
    val locationDisplayName: String = "",
    val poiID: String? = null,
    val previewLat: Double = 0.0,
    val previewLon: Double = 0.0,
    val description: String = "",
    val suggestedAmount: Int = 0,
    val amountJiaozi: Int = 10,
    val acceptRangeMeters: Int = 50,
    val visibility: String = "PUBLIC",
    val balanceJiaozi: Int = 0,
    val isParsing: Boolean = false,
    val isCheckingRelatedSignal: Boolean = false,
    val isPublishing: Boolean = false,
    val publishedBountyID: Long? = null,
    val amountPaid: Int = 0,
    val matchedRelatedSignal: BountyRelatedSignalMatchResponse? = null,
    val error: String? = null,
    val isSearchingPoi: Boolean = false,
    val poiSearchSource: BountyPoiSearchSource = BountyPoiSearchSource.CurrentAround,
    val poiSearchResults: List<BountyPoiSearchItem> = emptyList()
)
