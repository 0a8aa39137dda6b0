/*
 * Runs the publish or edit flow of an offline activity on top of GoPlayPublishViewModel. Rendering
 * follows the collected uiState, and every user action is forwarded to the view model. One-off
 * events are collected once per view model and may open the real-name dialog. The insurance picker
 * and the dialog are local flags of this screen. The system image picker feeds the view model from
 * both the Capture and the Preview steps. Back walks the steps in reverse and leaves the screen
 * only from Capture.
 */
package com.belleria.app.ui.goplaypublish

import android.content.Context
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

/**
 * Blank messages are ignored, so an empty error text shows nothing instead of an empty toast.
 */
internal fun Context.showToast(message: String) {
    if (message.isNotBlank()) Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

/**
 * Publish or edit an offline activity in three steps: pick the cover (Capture), describe it by
 * voice (Voice), then check and edit the parsed form (Preview) and publish.
 */
@Composable
fun GoPlayPublishScreen(
    viewModel: GoPlayPublishViewModel,
    onBack: () -> Unit,
    onPublished: (String, Boolean) -> Unit,
    onRealNameAuth: () -> Unit,
) {
    val context = LocalContext.current
    val uiState by viewModel.uiState.collectAsState()
    val showRealNameAuthDialog = remember { mutableStateOf(false) }
    val showInsurePicker = remember { mutableStateOf(false) }
    // The key is the view model, so collection restarts only when a different view model is
    // passed. The collector gets the context, the publish callback and the dialog flag it may
    // switch on.
    LaunchedEffect(viewModel) {
        viewModel.events.collect(GoPlayPublishEventCollector(context, onPublished, showRealNameAuthDialog))
    }
    // Cancelling the picker returns an empty list, which is ignored. Picked images go to whatever
    // bucket selectedMediaBucket holds when the result arrives.
    val pickImages = rememberLauncherForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
        if (uris.isNotEmpty()) viewModel.addImages(uris, uiState.selectedMediaBucket)
    }
    // From Voice or Preview, system back steps to the previous step. Only on Capture does it leave
    // the screen.
    BackHandler { if (uiState.step == GoPlayPublishStep.Capture) onBack() else viewModel.moveToPreviousStep() }
    when (uiState.step) {
        GoPlayPublishStep.Capture -> Column(
            modifier = Modifier.fillMaxSize().padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The top bar's preview action skips the voice step and goes straight to the form.
            GoPlayPublishEditTopBar(onBack = onBack, onOpenPreview = { viewModel.skipVoiceAndGoPreview() })
            GoPlayPublishEditPromoImagesGrid(
                detailItems = uiState.coverMediaItems,
                onAddImages = { pickImages.launch("image/*") },
                onRemoveImage = { viewModel.removeImage(it, GoPlayMediaBucket.Cover) },
            )
            // The button needs at least one cover and no upload in progress. The context is passed
            // because the view model's action may need it.
            Button(
                onClick = { viewModel.onCapturePrimaryAction(context) },
                enabled = uiState.coverMediaItems.isNotEmpty() && !uiState.isUploading,
                modifier = Modifier.fillMaxWidth(),
            ) { Text("下一步") }
        }
        GoPlayPublishStep.Voice -> GoPlayPublishVoiceStep(
            uiState = uiState,
            onBack = { viewModel.moveToPreviousStep() },
            onSkip = { viewModel.skipVoiceAndGoPreview() },
            onStartRecording = { viewModel.startRecording() },
            onStopRecording = { viewModel.stopRecording() },
            onCancelRecording = { viewModel.cancelRecording() },
            onCancelArmedChange = { viewModel.updateCancelArmed(it) },
            onTranscriptChange = { viewModel.updateTranscriptText(it) },
            onComplete = { viewModel.parseAssistantAndGoPreview(context) },
        )
        GoPlayPublishStep.Preview -> Column(modifier = Modifier.fillMaxSize()) {
            // The preview action does nothing here because this step already is the preview.
            GoPlayPublishEditTopBar(onBack = { viewModel.moveToPreviousStep() }, onOpenPreview = {})
            Column(
                modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(12.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // The main card and the summary card are both handed aiParseApplyRevision, so they
                // see the same revision value after a parse is applied.
                GoPlayPublishEditMainCard(
                    coverItems = uiState.coverMediaItems,
                    title = uiState.title,
                    description = uiState.description,
                    showAssistantDescriptionTag = uiState.descriptionGeneratedByAssistant,
                    titleHighlight = uiState.publishHighlightTitle,
                    descriptionHighlight = uiState.publishHighlightDescription,
                    assistantInputResetKey = uiState.aiParseApplyRevision,
                    onEditMedia = { viewModel.openMediaEditFromPreview() },
                    onAddMedia = { pickImages.launch("image/*") },
                    onRemoveCover = { viewModel.removeImage(it, GoPlayMediaBucket.Cover) },
                    onReorderCover = { from, to -> viewModel.reorderCoverMedia(from, to) },
                    onTitleChange = { viewModel.updateTitle(it) },
                    onDescriptionChange = { viewModel.updateDescription(it) },
                )
                GoPlayPublishEditSummaryCard(
                    summary = uiState.summary,
                    version = uiState.aiParseApplyRevision,
                    onSummaryChange = { viewModel.updateSummary(it) },
                )
                GoPlayPublishEditListCard {
                    // Each row passes raw text straight to the view model. The third argument is
                    // only placeholder text, such as the expected date pattern.
                    GoPlayPublishEditInlineValueRow("开始时间", uiState.startTime, "yyyy-MM-dd HH:mm") { viewModel.updateStartTime(it) }
                    GoPlayPublishEditInlineValueRow("结束时间", uiState.endTime, "yyyy-MM-dd HH:mm") { viewModel.updateEndTime(it) }
                    GoPlayPublishEditInlineValueRow("报名截止", uiState.deadline, "yyyy-MM-dd HH:mm") { viewModel.updateDeadline(it) }
                    GoPlayPublishEditInlineValueRow("活动地点", uiState.locationText, "请输入地点") { viewModel.updateLocationText(it) }
                    GoPlayPublishEditInlineValueRow("人数上限", uiState.maxMembersText, "不限") { viewModel.updateMaxMembersText(it) }
                    GoPlayPublishEditInlineValueRow("活动费用(元)", uiState.priceYuanText, "0") { viewModel.updatePriceYuanText(it) }
                    GoPlayPublishEditInlineValueRow("活动分类", uiState.categoriesInputText, "用逗号分隔", showDivider = false) {
                        viewModel.updateCategoriesInputText(it)
                    }
                }
                // Where the server offers insurance plans, one must be chosen before publishing.
                if (uiState.insurancePlans.isNotEmpty()) GoPlayPublishEditListCard {
                    // When the selected type maps to a blank value, the row shows "请选择". The
                    // highlight flag comes from the view model's publish checks.
                    GoPlayPublishEditListRow(
                        label = GoPlayPublishInsuranceRowLabel,
                        value = goPlayPublishInsureTypeRowValue(uiState.selectedInsureType, uiState.insurancePlans).ifBlank { "请选择" },
                        showDivider = false,
                        highlighted = uiState.publishHighlightInsureType,
                    ) { showInsurePicker.value = true }
                }
            }
            // Re-parsing is marked busy only while parsing. Publishing is marked busy while
            // publishing or uploading. Edit mode labels the action "保存".
            GoPlayPublishEditBottomBar(
                isActionBusy = uiState.isParsing,
                isBusy = uiState.isPublishing || uiState.isUploading,
                publishLabel = if (uiState.isEditMode) "保存" else "发布",
                onReparse = { viewModel.parseAssistantAndGoPreview(context) },
                onPublish = { viewModel.submit(context) },
            )
        }
    }
    // Picking a plan stores it first and then closes the sheet. Dismissing closes the sheet
    // without a change.
    if (showInsurePicker.value) {
        GoPlayPublishInsureTypePickerSheet(
            insurancePlans = uiState.insurancePlans,
            selectedInsureType = uiState.selectedInsureType,
            onSelect = { viewModel.selectInsureType(it); showInsurePicker.value = false },
            onDismiss = { showInsurePicker.value = false },
        )
    }
    if (showRealNameAuthDialog.value) {
        // Confirm closes the dialog before calling onRealNameAuth, so the dialog is not left open
        // while the auth flow runs.
        AlertDialog(
            onDismissRequest = { showRealNameAuthDialog.value = false },
            text = { Text("发布活动需要先完成实名认证") },
            confirmButton = {
                TextButton(onClick = { showRealNameAuthDialog.value = false; onRealNameAuth() }) { Text("去认证") }
            },
            dismissButton = { TextButton(onClick = { showRealNameAuthDialog.value = false }) { Text("取消") } },
        )
    }
}
