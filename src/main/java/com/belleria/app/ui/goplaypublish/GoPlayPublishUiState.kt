/*
 * Holds, as one read-only value, everything a publishing flow displays. That covers the current
 * step, edit or relaunch mode, cover and detail media, and the text fields with their
 * assistant-parse revision counter. It also covers time strings, circle and group picker data,
 * location search with nearby places, and price, refund and insurance choices. Every property has
 * a default, so a no-argument construction gives a fresh state at the Capture step with empty
 * lists and strings and all flags false. Because every property is a val, changes come from
 * copying the value with new fields. Loading flags and error text sit beside the data they
 * describe.
 */
package com.belleria.app.ui.goplaypublish

import com.belleria.app.data.model.PoiItem
import com.belleria.app.data.model.SignalCirclePick
import com.belleria.app.data.remote.ImGroupListItemDto
import com.belleria.core.common.integration.CurrentLocationSnapshot
import com.belleria.core.common.integration.MapCoordinate
import com.belleria.core.common.integration.MapPlaceSuggestion
import com.belleria.feature.lumi.data.GoPlayInsurancePlanDto

/**
 * Nullable properties default to null, which stays distinct from an empty value, so the two media
 * snapshot lists can be null while still being separate from an empty list. Numeric inputs such as
 * price and member limit are held as raw text, and the price starts as "0" rather than an empty
 * string. The refund preset starts at ANYTIME and is unlocked.
 */
data class GoPlayPublishUiState(
    val step: GoPlayPublishStep = GoPlayPublishStep.Capture,
    val isEditMode: Boolean = false,
    val isRelaunch: Boolean = false,
    val editingActivityId: String? = null,
    val isInitializing: Boolean = false,
    val coverMediaItems: List<GoPlayPublishMediaItem> = emptyList(),
    val detailMediaItems: List<GoPlayPublishMediaItem> = emptyList(),
    val selectedMediaBucket: GoPlayMediaBucket = GoPlayMediaBucket.Cover,
    val transcriptText: String = "",
    val title: String = "",
    val summary: String = "",
    val description: String = "",
    val descriptionGeneratedByAssistant: Boolean = false,
    val aiParseApplyRevision: Int = 0,
    val startTime: String = "",
    val endTime: String = "",
    val deadline: String = "",
    val categories: List<String> = emptyList(),
    val categoriesInputText: String = "",
    val selectedCircles: List<SignalCirclePick> = emptyList(),
    val imGroupPickerItems: List<ImGroupListItemDto> = emptyList(),
    val isLoadingImGroups: Boolean = false,
    val imGroupsLoadError: String? = null,
    val locationText: String = "",
    val maxMembersText: String = "",
    val currentCityName: String = "",
    val currentLocationSnapshot: CurrentLocationSnapshot? = null,
    val resolvedCoordinate: MapCoordinate? = null,
    val locationSearchQuery: String = "",
    val locationSearchResults: List<MapPlaceSuggestion> = emptyList(),
    val isLocationSearchLoading: Boolean = false,
    val nearbyItems: List<PoiItem> = emptyList(),
    val isLoadingNearby: Boolean = false,
    val poiPickerInitialQuery: String = "",
    val selectedPoiItem: PoiItem? = null,
    val isUploading: Boolean = false,
    val isParsing: Boolean = false,
    val isPublishing: Boolean = false,
    val isRecording: Boolean = false,
    val isTranscribing: Boolean = false,
    val isRecordCancelArmed: Boolean = false,
    val captureExitToPreview: Boolean = false,
    val mediaEditSnapshotCover: List<GoPlayPublishMediaItem>? = null,
    val mediaEditSnapshotDetail: List<GoPlayPublishMediaItem>? = null,
    val publishHighlightTitle: Boolean = false,
    val publishHighlightLocation: Boolean = false,
    val publishHighlightDescription: Boolean = false,
    val publishHighlightStartTime: Boolean = false,
    val publishHighlightEndTime: Boolean = false,
    val publishHighlightDeadline: Boolean = false,
    val publishHighlightInsureType: Boolean = false,
    val priceYuanText: String = "0",
    val refundPolicyPreset: GoPlayRefundPolicyPreset = GoPlayRefundPolicyPreset.ANYTIME,
    val refundPolicyLocked: Boolean = false,
    val joinedCount: Long = 0,
    val lastAttachedProductCommodityId: Long? = null,
    val lastAttachedProductSkuId: Long? = null,
    val selectedInsureType: String = "",
    val insurancePlans: List<GoPlayInsurancePlanDto> = emptyList(),
)
