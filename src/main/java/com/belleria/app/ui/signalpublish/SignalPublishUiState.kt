/*
 * Holds the whole publish screen as one immutable value. It covers the current phase, voice
 * recording and speech text, captured and uploaded photos and video, assistant polishing progress,
 * edited text and tags, location and POI choice, circles, mentions, linked references, group
 * picker data, draft prompts and the publish result. Every field has a default, so calling
 * SignalPublishUiState() with no arguments gives the Camera phase with empty lists and strings,
 * zero counters, false flags, null results and "public" visibility.
 */
package com.belleria.app.ui.signalpublish

import android.location.Location
import android.net.Uri
import com.belleria.app.data.model.MentionCandidateItem
import com.belleria.app.data.model.PoiItem
import com.belleria.app.data.model.PublishResponse
import com.belleria.app.data.model.SignalCirclePick
import com.belleria.app.data.model.SignalLinkedRef
import com.belleria.app.data.model.SignalMentionAt
import com.belleria.app.data.model.SignalPublishConfigDefaults
import com.belleria.app.data.model.SignalPublishConfigResponse
import com.belleria.app.data.model.TopicSearchItemDto
import com.belleria.app.data.remote.ImGroupListItemDto
import com.belleria.core.common.integration.MapCoordinate

/**
 * As a data class, updates are made with copy(), which keeps every field that is not named.
 * Equality compares all fields, so two states with the same values are equal. The default for
 * publishVideoConfig is evaluated again each time a state is built without it. Several concerns
 * are spread over separate fields that nothing here keeps in agreement, such as
 * polishProgressStage, polishProgressCurrent and polishProgressTotal beside isPolishing,
 * polishStage and polishProgress. Likewise, circlesExplicitlyNone and activityExplicitlyNone are
 * flags separate from the selectedCircles list. A change to one of these fields must also set any
 * related field the screen reads.
 */
data class SignalPublishUiState(
    val phase: PublishPhase = PublishPhase.Camera,
    val isEditMode: Boolean = false,
    val isLoadingEditDetail: Boolean = false,
    val isRecording: Boolean = false,
    val isRecordCancelArmed: Boolean = false,
    val isFinalizingAsr: Boolean = false,
    val speechText: String = "",
    val partialText: String = "",
    val capturedPhotoUris: List<Uri> = emptyList(),
    val capturedVideoUri: Uri? = null,
    val capturedVideoCoverUri: Uri? = null,
    val mediaItems: List<PublishMediaItem> = emptyList(),
    val mediaUrls: List<String> = emptyList(),
    val uploadedVideoUrl: String? = null,
    val previewVideoPlayUrl: String? = null,
    val previewMediaIsVideo: Boolean = false,
    val previewVideoUploadState: PreviewVideoUploadState? = null,
    val isVideoRecording: Boolean = false,
    val videoRecordingSeconds: Int = 0,
    val publishVideoConfig: SignalPublishConfigResponse = SignalPublishConfigDefaults.response(),
    val isUploading: Boolean = false,
    val uploadCurrent: Int = 0,
    val uploadTotal: Int = 0,
    val uploadLabel: String = "媒体",
    val overallProgress: Float = 0f,
    val polishProgressStage: PolishProgressStage = PolishProgressStage.Idle,
    val polishProgressCurrent: Int = 0,
    val polishProgressTotal: Int = 0,
    val editedDescription: String = "",
    val editedTitle: String = "",
    val editedTags: List<String> = emptyList(),
    val descriptionGeneratedByAssistant: Boolean = false,
    val topicSearchSuggestions: List<TopicSearchItemDto> = emptyList(),
    val mentionSearchSuggestions: List<MentionCandidateItem> = emptyList(),
    val mentionSearchLoading: Boolean = false,
    val previewCreatedAt: Long = 0L,
    val editedPoiName: String = "",
    val locationExplicitlyHidden: Boolean = false,
    val selectedPoiItem: PoiItem? = null,
    val matchedPoiId: String? = null,
    val visibility: String = "public",
    val isPublishing: Boolean = false,
    val publishResult: PublishResponse? = null,
    val error: String? = null,
    val location: Location? = null,
    val isLocating: Boolean = false,
    val nearbyItems: List<PoiItem> = emptyList(),
    val isLoadingNearby: Boolean = false,
    val poiPickerInitialQuery: String = "",
    val currentCityLabel: String = "",
    val cityResolvedCoordinate: MapCoordinate? = null,
    val selectedCircles: List<SignalCirclePick> = emptyList(),
    val circlesExplicitlyNone: Boolean = false,
    val activityExplicitlyNone: Boolean = false,
    val linkedRefs: List<SignalLinkedRef> = emptyList(),
    val selectedMentions: List<SignalMentionAt> = emptyList(),
    val imGroupPickerItems: List<ImGroupListItemDto> = emptyList(),
    val isLoadingImGroups: Boolean = false,
    val imGroupsLoadError: String? = null,
    val showDraftExitDialog: Boolean = false,
    val draftToast: String? = null,
    val publisherDisplayName: String = "",
    val publisherMemberId: String = "",
    val publisherAvatarHttpUrl: String? = null,
    // Working state of the publish view model's media, voice, polish, POI and draft flows.
    val publishMediaHint: String? = null,
    val previewMediaUploadMsg: String? = null,
    val previewMediaUri: Uri? = null,
    val previewVideoCoverUrl: String? = null,
    val previewVideoUploadError: String? = null,
    val videoUploadStage: Int = 0,
    val videoUploadProgressPercent: Int = 0,
    val videoUploadError: String? = null,
    val videoCoverImageUrl: String? = null,
    val vodId: String? = null,
    val vodAccessUrl: String? = null,
    val imageUrls: List<String> = emptyList(),
    val imageUploadProgress: Float = 0f,
    val isProcessingPhotoPick: Boolean = false,
    val feedback: String? = null,
    val isStoppingRecording: Boolean = false,
    val isNoiseReducing: Boolean = false,
    val preAiSpeechText: String? = null,
    val questionBodyText: String = "",
    val title: String = "",
    val aiTitle: String = "",
    val tagDraft: String = "",
    val descriptionError: Boolean = false,
    val extractedTopics: List<String> = emptyList(),
    val isPolishing: Boolean = false,
    val polishStage: Int = 0,
    val polishProgress: Int = 0,
    val polishError: String? = null,
    val polishCompleted: Boolean = false,
    val showPoiPicker: Boolean = false,
    val poiPickerLoadingMore: Boolean = false,
    val poiPickerFullCityName: String = "",
    val poiSearchQuery: String = "",
    val poiSubmitError: String? = null,
    val selectedGaodePoiId: String? = null,
    val selectedPoiAddress: String? = null,
    val selectedLocationLabel: String = "",
    val locationLoaded: Boolean = false,
    val activityPickerError: String? = null,
    val isPeopleSearchLoading: Boolean = false,
    val publishedPeopleSearchQuery: String = "",
    val publishAgreementChecked: Boolean = false,
    val editTreatAsVideo: Boolean = false,
    val editHttpPreviewVideoUrl: String? = null,
    val editHttpPreviewUrls: List<String> = emptyList(),
    val editCreatedAt: Long? = null,
    val publishedRestoredTitle: String = "",
    val publishedRestoredContentText: String? = null,
    val publishedRestoredTags: List<String> = emptyList(),
    val publishedRestoredLocationText: String = "",
    val publishedRestoredVideoUrl: String? = null,
    val publishedRestoredVideoCoverUrl: String? = null,
)
