/*
 * Builds a form for reporting a member: choose a report type from a list the view model loads,
 * write a description, attach images that upload as soon as they are picked, and submit. All form
 * data lives in ReportMemberViewModel's uiState. The screen reads that state and forwards every
 * edit to a view model method, keeping only the dropdown's open flag and the two scroll positions
 * to itself. One-off events (a toast, the thanks dialog) arrive as state fields, and the screen
 * hands them back through consumeToast and dismissThanksDialog once they have been shown. Leaving
 * the thanks dialog by any route also leaves the screen through onNavigateBack.
 */
package com.belleria.feature.profile.ui.report

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.belleria.core.ui.components.NcImage
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.profile.report.ReportMemberViewModel
import com.belleria.feature.profile.report.ReportMemberViewModelFactory

/** 描述最多 255 个字符（按码点计），最多 3 张图片凭证 */
private const val MaxDescRunes = 255
/**
 * Only decides whether the add tile is drawn. With 0–2 images the tile appears; once a third URL
 * is in state.imageUrls it disappears, so no further pick can start from this screen.
 */
private const val MaxImages = 3
/**
 * Shared by the thumbnails and the add tile so every cell in the evidence row has the same size.
 */
private val EvidenceThumbDp = 72.dp

/**
 * The opt-in is required because ExposedDropdownMenuBox, menuAnchor and TopAppBar are experimental
 * Material 3 APIs.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ReportMemberScreen(
    reportedMemberId: String,
    viewModelFactory: ReportMemberViewModelFactory,
    onNavigateBack: () -> Unit
) {
    // The factory builds the view model, which is scoped to the nearest ViewModelStoreOwner and so
    // survives recomposition. reportedMemberId is only used in the header text on this screen, and
    // submitReport is called with no arguments.
    val viewModel: ReportMemberViewModel = viewModel(factory = viewModelFactory)
    // Collection pauses while the lifecycle is below STARTED, so state sent while the screen is in
    // the background is picked up on return.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    val scrollState = rememberScrollState()
    // Kept separate from the page's vertical scroll state so the image row and the page keep
    // independent positions.
    val hScroll = rememberScrollState()

    // Plain remember, not rememberSaveable, so an open menu closes after a configuration change;
    // the selected type itself is held by the view model.
    var typeExpanded by remember { mutableStateOf(false) }
    // Recomputed only when the type list or the selected key changes. A null key, or a key not in
    // the list, gives "", which lets the field show its placeholder.
    val selectedLabel = remember(state.types, state.selectedReportTypeKey) {
        state.types.firstOrNull { it.key == state.selectedReportTypeKey }?.value.orEmpty()
    }

    // PickVisualMedia returns null when the user backs out without choosing, so a cancelled pick
    // starts no upload. The Context goes to the view model along with the Uri so it can read the
    // picked content.
    val picker = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.PickVisualMedia()
    ) { uri: Uri? ->
        if (uri != null) viewModel.enqueueUploadEvidence(context, uri)
    }

    // Keyed on the toast value, so the effect runs only when that value changes, and a null or
    // blank value shows nothing. The message is handed back with consumeToast right after it is
    // shown, so it fires once rather than on every recomposition.
    LaunchedEffect(state.toast) {
        val msg = state.toast
        if (!msg.isNullOrBlank()) {
            NcWeakPrompt.show(msg)
            viewModel.consumeToast()
        }
    }

    // The dismiss callback and the confirm button do the same two steps in the same order: the
    // view model's flag is lowered, then the screen is popped. Tapping outside the dialog
    // therefore also leaves the page.
    if (state.showThanksDialog) {
        AlertDialog(
            onDismissRequest = {
                viewModel.dismissThanksDialog()
                onNavigateBack()
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        viewModel.dismissThanksDialog()
                        onNavigateBack()
                    }
                ) {
                    Text("确定", color = NcColors.messagePrimary)
                }
            },
            title = {
                Text(
                    text = "感谢您的反馈",
                    color = NcColors.messageTitle,
                    fontWeight = FontWeight.SemiBold
                )
            },
            text = {
                Text(
                    text = "我们会尽快核实…",
                    color = NcColors.messageSubtitle
                )
            },
            containerColor = NcColors.white,
            titleContentColor = NcColors.messageTitle,
            textContentColor = NcColors.messageSubtitle
        )
    }

    // The top bar's back arrow calls onNavigateBack directly, without touching view model state.
    Scaffold(
        containerColor = NcColors.messagePageBg,
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = "举报用户",
                        color = NcColors.messageTitle,
                        fontWeight = FontWeight.Medium
                    )
                },
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "返回",
                            tint = NcColors.messageTitle
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = NcColors.messagePageBg,
                    navigationIconContentColor = NcColors.messageTitle,
                    titleContentColor = NcColors.messageTitle,
                    actionIconContentColor = NcColors.messageTitle
                )
            )
        }
    ) { padding ->
        if (state.loadingTypes && state.types.isEmpty()) {
            // The full-page spinner appears only while types load and none are cached yet. If
            // types are reloaded while a list already exists, the form stays visible.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(color = NcColors.messagePrimary)
            }
            // Leaves the content lambda early so the form below is not composed while only the
            // spinner should show.
            return@Scaffold
        }

        // The scaffold insets are applied before verticalScroll so they stay fixed. The second
        // padding comes after it, so that spacing scrolls with the content.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(scrollState)
                .padding(horizontal = 20.dp, vertical = 12.dp)
        ) {
            Text(
                text = "被举报用户 ID：$reportedMemberId",
                color = NcColors.messageMeta,
                fontSize = 12.sp
            )
            Spacer(Modifier.height(16.dp))
            Text(
                text = "举报类型",
                color = NcColors.messageTitle,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold
            )
            Spacer(Modifier.height(8.dp))
            // Tapping the anchored field toggles typeExpanded through onExpandedChange; the menu's
            // own dismiss and item clicks close it again.
            ExposedDropdownMenuBox(
                expanded = typeExpanded,
                onExpandedChange = { typeExpanded = it }
            ) {
                // The field is read-only with a no-op onValueChange because its text always comes
                // from selectedLabel, never from typing. menuAnchor ties it to the menu's
                // position.
                OutlinedTextField(
                    value = selectedLabel,
                    onValueChange = {},
                    readOnly = true,
                    placeholder = { Text("请选择", color = NcColors.messageMeta) },
                    trailingIcon = {
                        ExposedDropdownMenuDefaults.TrailingIcon(expanded = typeExpanded)
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .menuAnchor(),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = NcColors.messageTitle,
                        unfocusedTextColor = NcColors.messageTitle,
                        focusedBorderColor = NcColors.messagePrimary,
                        unfocusedBorderColor = NcColors.messageBorder,
                        focusedContainerColor = NcColors.signalPublishInputBg,
                        unfocusedContainerColor = NcColors.signalPublishInputBg
                    ),
                    shape = RoundedCornerShape(10.dp)
                )
                // An item click sends only the key to the view model. The label shown in the field
                // follows once the new selectedReportTypeKey comes back through state and
                // selectedLabel is recomputed.
                DropdownMenu(
                    expanded = typeExpanded,
                    onDismissRequest = { typeExpanded = false },
                    modifier = Modifier
                        .background(NcColors.white)
                        .border(1.dp, NcColors.messageBorder, RoundedCornerShape(12.dp))
                ) {
                    // One item per loaded type: t.value is the label shown and t.key is what gets
                    // stored. An empty list gives an empty menu.
                    state.types.forEach { t ->
                        DropdownMenuItem(
                            text = {
                                Text(
                                    text = t.value,
                                    color = NcColors.messageTitle
                                )
                            },
                            onClick = {
                                viewModel.selectReportType(t.key)
                                typeExpanded = false
                            }
                        )
                    }
                }
            }

            Spacer(Modifier.height(20.dp))
            Text(
                text = "原因描述（最多 255 字）",
                color = NcColors.messageTitle,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold
            )
            Spacer(Modifier.height(8.dp))
            // Every edit is forwarded unchanged to updateDescription, and the field shows whatever
            // the view model holds. Any length limit therefore has to be applied there, since this
            // screen does not trim the text.
            OutlinedTextField(
                value = state.description,
                onValueChange = { viewModel.onDescriptionChange(it) },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(160.dp),
                placeholder = { Text("请输入详细说明", color = NcColors.messageMeta) },
                maxLines = 8,
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = NcColors.messageTitle,
                    unfocusedTextColor = NcColors.messageTitle,
                    focusedBorderColor = NcColors.messagePrimary,
                    unfocusedBorderColor = NcColors.messageBorder,
                    focusedContainerColor = NcColors.signalPublishInputBg,
                    unfocusedContainerColor = NcColors.signalPublishInputBg,
                    cursorColor = NcColors.messagePrimary,
                    focusedPlaceholderColor = NcColors.messageMeta,
                    unfocusedPlaceholderColor = NcColors.messageMeta
                ),
                shape = RoundedCornerShape(12.dp)
            )
            // The count is in code points, not UTF-16 units. For "a😀", length is 3 but runes is 2,
            // so an emoji counts once against MaxDescRunes.
            val runes = state.description.codePointCount(0, state.description.length)
            Text(
                text = "$runes / $MaxDescRunes",
                color = NcColors.messageMeta,
                fontSize = 12.sp,
                modifier = Modifier.align(Alignment.End)
            )

            Spacer(Modifier.height(20.dp))
            Text(
                text = "图片凭证（最多 3 张，选图后自动上传）",
                color = NcColors.messageTitle,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold
            )
            Spacer(Modifier.height(10.dp))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .horizontalScroll(hScroll),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The index captured by each delete button is the image's current position. After
                // a removal the list recomposes and later thumbnails get their shifted indices, so
                // a delete always targets the image it is drawn on.
                state.imageUrls.forEachIndexed { index, url ->
                    Box(
                        modifier = Modifier
                            .size(EvidenceThumbDp)
                            .clip(RoundedCornerShape(10.dp))
                            .background(Color.Black.copy(alpha = 0.35f))
                    ) {
                        NcImage(
                            url = url,
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Crop
                        )
                        // Drawn after NcImage inside the same Box, so the close button sits on top
                        // of the picture in the top-right corner.
                        IconButton(
                            onClick = { viewModel.removeImageAt(index) },
                            modifier = Modifier
                                .align(Alignment.TopEnd)
                                .size(28.dp)
                        ) {
                            Icon(
                                imageVector = Icons.Default.Close,
                                contentDescription = "删除",
                                tint = Color.White
                            )
                        }
                    }
                }
                // The add tile takes the slot after the last thumbnail, so images and the tile
                // share one horizontally scrolling row.
                if (state.imageUrls.size < MaxImages) {
                    // While an upload runs, the tile stays visible but its click is disabled. Only
                    // one pick-and-upload can be in progress from this tile at a time.
                    Box(
                        modifier = Modifier
                            .size(EvidenceThumbDp)
                            .clip(RoundedCornerShape(10.dp))
                            .border(1.dp, NcColors.messageBorder, RoundedCornerShape(10.dp))
                            .background(NcColors.messageActionBg)
                            .clickable(
                                enabled = !state.uploadingImage
                            ) {
                                // ImageOnly limits the system picker to images, so videos cannot
                                // be chosen as evidence.
                                picker.launch(
                                    PickVisualMediaRequest(
                                        ActivityResultContracts.PickVisualMedia.ImageOnly
                                    )
                                )
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        // The spinner replaces the plus icon for the whole upload and reverts once
                        // the view model clears uploadingImage.
                        if (state.uploadingImage) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(28.dp),
                                color = NcColors.messagePrimary,
                                strokeWidth = 2.dp
                            )
                        } else {
                            Icon(
                                imageVector = Icons.Default.Add,
                                contentDescription = "添加图片",
                                tint = NcColors.messageMeta,
                                modifier = Modifier.size(36.dp)
                            )
                        }
                    }
                }
            }

            Spacer(Modifier.height(28.dp))
            // All four must hold: a non-null, non-blank type key; a description that is not empty
            // after trimming ("   " fails); and no submit or upload in flight. Images are
            // optional, and length against MaxDescRunes is not part of this check.
            val canSubmit = state.selectedReportTypeKey?.isNotBlank() == true &&
                state.description.trim().isNotEmpty() &&
                !state.submitting &&
                !state.uploadingImage
            // The only trigger for submitReport. Since canSubmit is false while submitting, a
            // second tap during a request has no effect.
            Button(
                onClick = { viewModel.submitReport() },
                enabled = canSubmit,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp),
                shape = RoundedCornerShape(24.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = NcColors.messagePrimary,
                    contentColor = NcColors.white,
                    disabledContainerColor = NcColors.messageActionBg,
                    disabledContentColor = NcColors.textDisable
                )
            ) {
                // Because the button is disabled while submitting, it uses the disabled colors
                // during that time. The white spinner takes the place of the label until the view
                // model clears the submitting flag.
                if (state.submitting) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(22.dp),
                        color = NcColors.white,
                        strokeWidth = 2.dp
                    )
                } else {
                    Text("提交举报", fontWeight = FontWeight.SemiBold)
                }
            }
            Spacer(Modifier.height(24.dp))
        }
    }
}
