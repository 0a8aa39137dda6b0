/*
 * Holds, as one immutable value, everything the product publishing flow shows: the current step,
 * media and captured video, transcript and analysis tags, category choice, product fields, sale
 * hours, cancel rules, location picks, busy flags and the outcome. As a data class, it is changed
 * by copy() with only the differing fields, and states with equal fields compare equal.
 */
package com.belleria.app.ui.productpublish

import android.location.Location
import android.net.Uri

import com.belleria.app.data.model.PoiItem
import com.belleria.app.repo.ProductPublishCategory

/**
 * A fresh instance starts at the Capture step with isBootstrapping true, stock "20" and sale hours
 * 09:00 to 22:00. Stock, prices and auto-cancel minutes are kept as text, so empty or non-numeric
 * input stays exactly as typed.
 */
data class ProductPublishUiState(
    val step: ProductPublishStep = ProductPublishStep.Capture,
    val mediaItems: List<ProductPublishMediaItem> = emptyList(),
    val mediaSource: ProductPublishMediaSource = ProductPublishMediaSource.Empty,
    val capturedVideoUri: Uri? = null,
    val capturedVideoThumbnailUri: Uri? = null,
    val capturedVideoUploadedUrl: String? = null,
    val transcript: String = "",
    val analysisTags: List<String> = emptyList(),
    val categories: List<ProductPublishCategory> = emptyList(),
    val selectedCategoryId: Long? = null,
    val aiDetectedCategory: Boolean = false,
    val productName: String = "",
    val stockText: String = "20",
    val unitPriceText: String = "",
    val originalPriceText: String = "",
    val address: String = "",
    val saleTimeMode: ProductPublishSaleTimeMode = ProductPublishSaleTimeMode.Today,
    val saleStartTimeText: String = "09:00",
    val saleEndTimeText: String = "22:00",
    val cancelRule: ProductPublishCancelRule = ProductPublishCancelRule.Anytime,
    val autoCancelRule: ProductPublishAutoCancelRule = ProductPublishAutoCancelRule.None,
    val autoCancelMinutesText: String = "",
    val nearbyPois: List<PoiItem> = emptyList(),
    val locationRemoteSearchResults: List<PoiItem> = emptyList(),
    val isLocationRemoteSearching: Boolean = false,
    val selectedPoiId: String? = null,
    val selectedPoiName: String = "",
    val location: Location? = null,
    val isBootstrapping: Boolean = true,
    val isVideoRecording: Boolean = false,
    val videoRecordingSeconds: Int = 0,
    val isRecording: Boolean = false,
    val recordingSeconds: Int = 0,
    val isTranscribing: Boolean = false,
    val isAnalyzing: Boolean = false,
    val analysisSkipEnabled: Boolean = false,
    val isPublishing: Boolean = false,
    val successCommodityId: Long? = null,
    val errorMessage: String? = null,
    val editingCommodityId: Long? = null
)
