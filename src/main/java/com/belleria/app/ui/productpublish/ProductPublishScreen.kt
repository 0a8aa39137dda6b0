/*
 * Runs a multi-step product publishing wizard whose state comes only from the view model's uiState
 * flow. The top composable collects that flow, shows each non-blank errorMessage as a weak prompt
 * and then clears it, and picks one step composable from state.step. Each step reads state and
 * forwards taps and edits to view model methods, which advance or rewind the wizard. Confirm
 * receives the State holder rather than a snapshot, so the helper objects it builds can read later
 * values. Camera capture keeps its target Uri in saveable state between launch and result.
 */
package com.belleria.app.ui.productpublish

import android.Manifest
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.FileProvider
import coil.compose.AsyncImage
import com.belleria.app.data.model.PoiItem
import com.belleria.core.ui.components.NcBackButton
import com.belleria.core.ui.components.NcWeakPrompt
import java.io.File
import kotlinx.coroutines.launch

/**
 * Page background for every step and the location sheet.
 */
private val PublishPageBg = Color(0xFF15161C)

/**
 * 商品发布：拍摄/相册 → 语音描述 → AI 识别 → 确认信息 → 发布成功。
 * 编辑已有商品时 view model 直接从确认步开始。
 */
@Composable
fun ProductPublishScreen(
    vm: ProductPublishViewModel,
    onBack: () -> Unit,
    onPublished: () -> Unit,
) {
    val uiState = vm.uiState.collectAsState()
    val state = uiState.value
    // Runs whenever errorMessage changes. A null value returns early, a blank one is passed to
    // clearError without a prompt, and any other is shown first.
    LaunchedEffect(state.errorMessage) {
        val message = state.errorMessage ?: return@LaunchedEffect
        if (message.isNotBlank()) NcWeakPrompt.show(message)
        vm.clearError()
    }
    // Back leaves the page from the first step (or while editing), otherwise steps back one.
    val handleBack = {
        if (state.step == ProductPublishStep.Capture || state.editingCommodityId != null && state.step == ProductPublishStep.Confirm) {
            // && binds tighter than ||, so this exits from Capture in any mode, but from Confirm
            // only while editing. For example, Confirm with editingCommodityId null calls
            // vm.goBack instead.
            onBack()
        } else {
            vm.goBack()
        }
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(PublishPageBg)
            .statusBarsPadding()
            .navigationBarsPadding(),
    ) {
        Box(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
            NcBackButton(onClick = handleBack, modifier = Modifier.align(Alignment.CenterStart), tint = Color.White)
            Text(
                text = if (state.editingCommodityId != null) "编辑商品" else "发布商品",
                modifier = Modifier.align(Alignment.Center),
                color = Color.White,
                fontSize = 17.sp,
            )
        }
        // weight(1f) gives the step area all the height left below the header, so each step's
        // bottom button sits at the screen edge.
        Box(Modifier.weight(1f).fillMaxWidth()) {
            when {
                // The spinner replaces Capture only while bootstrapping with no media yet. Once
                // any media exists or the step moves on, the normal step content shows even if
                // bootstrapping continues.
                state.isBootstrapping && state.step == ProductPublishStep.Capture && state.mediaItems.isEmpty() ->
                    CircularProgressIndicator(Modifier.align(Alignment.Center), color = PublishAccent)
                state.step == ProductPublishStep.Capture -> ProductPublishCaptureStep(vm, state)
                state.step == ProductPublishStep.Voice -> ProductPublishVoiceStep(vm, state)
                state.step == ProductPublishStep.Analyze -> ProductPublishAnalyzeStep(vm, state)
                // Confirm gets the State holder, not the snapshot, so the helpers built there can
                // read the value as it is when they run.
                state.step == ProductPublishStep.Confirm -> ProductPublishConfirmStep(vm, uiState)
                else -> Column(
                    Modifier.align(Alignment.Center).padding(24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // Any step not matched above shows this success view, and 完成 hands control to
                    // onPublished.
                    Text("发布成功", color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.height(16.dp))
                    PublishPrimaryButton(text = "完成", onClick = onPublished)
                }
            }
        }
    }
}

/**
 * Shared full-width action button with 16dp outer padding, 48dp height and an accent fill. When
 * enabled is false, the Button ignores taps.
 */
@Composable
private fun PublishPrimaryButton(text: String, enabled: Boolean = true, onClick: () -> Unit) {
    Button(
        onClick = onClick,
        enabled = enabled,
        modifier = Modifier.fillMaxWidth().padding(16.dp).height(48.dp),
        colors = ButtonDefaults.buttonColors(containerColor = PublishAccent, contentColor = Color.Black),
    ) { Text(text) }
}

/**
 * Collects photos or a video. Three ActivityResult launchers push results into the view model, and
 * the tile row reads them back from mediaItems and capturedVideoUri. Camera and video capture
 * write into a cache file whose content Uri is created before launch and held in pendingPhoto
 * until the result arrives.
 */
@Composable
private fun ProductPublishCaptureStep(vm: ProductPublishViewModel, state: ProductPublishUiState) {
    val context = LocalContext.current
    // rememberSaveable keeps the target Uri across activity recreation while the camera app is in
    // front. The photo and video launchers both read it.
    val pendingPhoto = rememberSaveable { mutableStateOf<Uri?>(null) }
    val takePicture = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { ok ->
        val uri = pendingPhoto.value
        // Cleared before the result is checked, so a cancelled or failed capture leaves no stale
        // Uri for the next launch.
        pendingPhoto.value = null
        // Only a successful capture with a known target Uri reaches the view model.
        if (ok && uri != null) vm.addPhotoFromCamera(uri)
    }
    val captureVideo = rememberLauncherForActivityResult(ActivityResultContracts.CaptureVideo()) { ok ->
        val uri = pendingPhoto.value
        pendingPhoto.value = null
        if (ok && uri != null) vm.setCapturedVideo(uri)
    }
    // The picker returns an empty list when the user backs out, and that case is ignored.
    val pickAlbum = rememberLauncherForActivityResult(ActivityResultContracts.PickMultipleVisualMedia()) { uris ->
        if (uris.isNotEmpty()) vm.addPhotosFromAlbum(uris)
    }
    // Camera output goes to a cache file shared through the app's FileProvider.
    val newCacheUri: (String, String) -> Uri = { prefix, suffix ->
        val file = File.createTempFile(prefix, suffix, context.cacheDir)
        FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
    }
    Column(Modifier.fillMaxSize()) {
        LazyRow(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The video tile comes first. It shows the thumbnail when one exists and the video Uri
            // otherwise, and removing it calls removeVideo.
            state.capturedVideoUri?.let { videoUri ->
                item {
                    PublishMediaTile(
                        model = state.capturedVideoThumbnailUri ?: videoUri,
                        label = "视频",
                        onRemove = { vm.removeVideo() },
                    )
                }
            }
            // Photo tiles are keyed by Uri text, so the same Uri must not appear twice in
            // mediaItems. An uploaded URL, when present, is shown instead of the local Uri.
            items(state.mediaItems, key = { it.uri.toString() }) { item ->
                PublishMediaTile(model = item.uploadedUrl ?: item.uri, label = null, onRemove = { vm.removeMedia(item.uri) })
            }
        }
        Text(
            "拍摄商品照片或视频，也可从相册选择（相机与相册不能混用）",
            color = PublishGrayText,
            fontSize = 13.sp,
            modifier = Modifier.padding(horizontal = 16.dp),
        )
        Spacer(Modifier.weight(1f))
        Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), horizontalArrangement = Arrangement.SpaceEvenly) {
            // The Uri is stored before launch because the result callback only receives a success
            // flag and reads the target from pendingPhoto.
            TextButton(onClick = {
                val uri = newCacheUri("IMG_", ".jpg")
                pendingPhoto.value = uri
                takePicture.launch(uri)
            }) { Text("拍照", color = Color.White) }
            // Video follows the same flow with an .mp4 temp file and the CaptureVideo contract.
            TextButton(onClick = {
                val uri = newCacheUri("VID_", ".mp4")
                pendingPhoto.value = uri
                captureVideo.launch(uri)
            }) { Text("录视频", color = Color.White) }
            // The album picker only offers images.
            TextButton(onClick = {
                pickAlbum.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
            }) { Text("相册", color = Color.White) }
        }
        // Enabled once there is at least one photo or a captured video. For example, a video alone
        // with an empty mediaItems still allows moving on.
        PublishPrimaryButton(
            text = "下一步",
            enabled = state.mediaItems.isNotEmpty() || state.capturedVideoUri != null,
            onClick = { vm.goNextFromCapture() },
        )
    }
}

/**
 * Square 96dp tile in which Coil loads model, a Uri or an uploaded URL, cropped to fill. label
 * serves as both content description and bottom caption, and the round × in the top-right corner
 * calls onRemove.
 */
@Composable
private fun PublishMediaTile(model: Any, label: String?, onRemove: () -> Unit) {
    Box(Modifier.size(96.dp)) {
        AsyncImage(
            model = model,
            contentDescription = label,
            modifier = Modifier.fillMaxSize().clip(RoundedCornerShape(8.dp)).background(PublishFieldBg),
            contentScale = ContentScale.Crop,
        )
        if (label != null) {
            Text(label, color = Color.White, fontSize = 11.sp, modifier = Modifier.align(Alignment.BottomStart).padding(4.dp))
        }
        Box(
            Modifier
                .align(Alignment.TopEnd)
                .size(22.dp)
                .clip(CircleShape)
                .background(Color.Black.copy(alpha = 0.6f))
                .clickable(onClick = onRemove),
            contentAlignment = Alignment.Center,
        ) { Text("×", color = Color.White, fontSize = 14.sp) }
    }
}

/**
 * Each tap on the idle mic button requests RECORD_AUDIO, and the result callback calls
 * startRecording when permission is granted; a denial does nothing. The transcript field is
 * editable, so text can also be typed or corrected by hand.
 */
@Composable
private fun ProductPublishVoiceStep(vm: ProductPublishViewModel, state: ProductPublishUiState) {
    // A grant only enables the next tap; this tap does not start recording.
    val micPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) vm.startRecording()
    }
    Column(Modifier.fillMaxSize().padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text("说说这件商品：名称、价格、库存、怎么卖", color = Color.White, fontSize = 16.sp)
        Spacer(Modifier.height(16.dp))
        OutlinedTextField(
            value = state.transcript,
            onValueChange = vm::updateTranscript,
            modifier = Modifier.fillMaxWidth().heightIn(min = 120.dp),
            placeholder = { Text("语音识别结果会显示在这里，也可直接输入", color = PublishGrayText) },
        )
        if (state.isTranscribing) {
            Spacer(Modifier.height(8.dp))
            Text("识别中...", color = PublishGrayText, fontSize = 13.sp)
        }
        Spacer(Modifier.weight(1f))
        Box(
            Modifier
                .size(80.dp)
                .clip(CircleShape)
                .background(if (state.isRecording) PublishOrangeTag else PublishAccent)
                .clickable {
                    // While recording, a tap stops recording. Otherwise it requests the permission
                    // again, which Android answers at once without a dialog when it is already
                    // granted.
                    if (state.isRecording) vm.stopRecording() else micPermission.launch(Manifest.permission.RECORD_AUDIO)
                },
            contentAlignment = Alignment.Center,
        ) {
            // While recording, the button shows the elapsed seconds from state, for example 12s.
            Text(if (state.isRecording) "${state.recordingSeconds}s" else "说", color = Color.Black, fontSize = 18.sp)
        }
        Spacer(Modifier.height(8.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            TextButton(onClick = { vm.reRecordVoice() }) { Text("重录", color = PublishGrayText) }
            TextButton(onClick = { vm.skipVoice() }) { Text("跳过", color = PublishGrayText) }
        }
        // This button cannot start analysis while recording or transcription is still in progress.
        PublishPrimaryButton(
            text = "AI 识别商品",
            enabled = !state.isRecording && !state.isTranscribing,
            onClick = { vm.beginAnalyze() },
        )
    }
}

@Composable
private fun ProductPublishAnalyzeStep(vm: ProductPublishViewModel, state: ProductPublishUiState) {
    // Remembered per view model, so the same click handler instance is reused across
    // recompositions and replaced only when vm changes.
    val onSkip = remember(vm) { ProductPublishSkipAnalyzeHandler(vm) }
    Column(Modifier.fillMaxSize().padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Spacer(Modifier.weight(1f))
        CircularProgressIndicator(color = PublishAccent)
        Spacer(Modifier.height(16.dp))
        Text("AI 正在识别商品信息...", color = Color.White, fontSize = 16.sp)
        Spacer(Modifier.height(12.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // Each analysis tag in state becomes an orange chip, in list order.
            state.analysisTags.forEach { tag ->
                Text(
                    tag,
                    color = PublishOrangeTag,
                    fontSize = 12.sp,
                    modifier = Modifier
                        .background(PublishOrangeTag.copy(alpha = 0.12f), RoundedCornerShape(6.dp))
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                )
            }
        }
        Spacer(Modifier.weight(1f))
        // The manual-entry button appears only while state enables it.
        if (state.analysisSkipEnabled) {
            TextButton(onClick = onSkip) { Text("跳过，手动填写", color = PublishGrayText) }
        }
    }
}

/**
 * Most edits go straight to view model update methods. Stock, auto-cancel minutes, the category
 * anchor, location and sale time go through helper objects built from vm and the uiState holder.
 * Local state only tracks whether the category menu and the location sheet are open, and the
 * bottom button calls publish.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ProductPublishConfirmStep(
    vm: ProductPublishViewModel,
    uiState: androidx.compose.runtime.State<ProductPublishUiState>,
) {
    val state = uiState.value
    val categoryExpanded = remember { mutableStateOf(false) }
    val showLocationSheet = remember { mutableStateOf(false) }
    val onStockChange = remember(vm) { ProductStockTextUpdater(vm) }
    val onAutoCancelMinutes = remember(vm) { AutoCancelMinutesFunction(vm) }
    // Empty when no category is selected or the selected id is not found in categories.
    val selectedCategoryName = state.categories.firstOrNull { it.id == state.selectedCategoryId }?.name.orEmpty()
    Column(Modifier.fillMaxSize()) {
        Column(
            Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            ConfirmLabel("商品名称")
            ConfirmTextField(value = state.productName, onValueChange = vm::updateProductName, placeholder = "请输入商品名称")
            ConfirmLabel("品类")
            ExposedDropdownMenuBox(
                expanded = categoryExpanded.value,
                onExpandedChange = { categoryExpanded.value = it },
            ) {
                // The anchor helper is handed the expanded flag and is invoked with the dropdown
                // box scope as its receiver.
                ProductConfirmStepCategoryAnchor(selectedCategoryName, uiState, categoryExpanded, vm).invoke(this)
            }
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                Column(Modifier.weight(1f)) {
                    ConfirmLabel("库存")
                    // Stock goes through the remembered updater rather than straight to the view
                    // model. 20 is only placeholder text, not a default value.
                    ConfirmTextField(state.stockText, onStockChange, "20", KeyboardType.Number)
                }
                Column(Modifier.weight(1f)) {
                    ConfirmLabel("售价（元）")
                    // KeyboardType.Decimal only picks the on-screen keyboard; the text reaches the
                    // update method unfiltered.
                    ConfirmTextField(state.unitPriceText, vm::updateUnitPriceText, "0.00", KeyboardType.Decimal)
                }
                Column(Modifier.weight(1f)) {
                    ConfirmLabel("原价（元）")
                    ConfirmTextField(state.originalPriceText, vm::updateOriginalPriceText, "0.00", KeyboardType.Decimal)
                }
            }
            ConfirmLabel("位置")
            // Receives the flag that opens the location sheet at the end of this composable, plus
            // the bootstrapping state.
            ProductConfirmLocationContent(showLocationSheet, state.isBootstrapping, uiState).invoke()
            ConfirmLabel("售卖时间")
            ProductConfirmSaleTimeRow(vm, uiState).invoke()
            ConfirmLabel("取消规则")
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Exactly one cancel-rule picker shows as selected, by comparing state.cancelRule
                // with each option.
                ConfirmPicker(
                    label = "随时可取消",
                    selected = state.cancelRule == ProductPublishCancelRule.Anytime,
                    onClick = { vm.selectCancelRule(ProductPublishCancelRule.Anytime) },
                )
                ConfirmPicker(
                    label = "售卖结束前可取消",
                    selected = state.cancelRule == ProductPublishCancelRule.BeforeEnd,
                    onClick = { vm.selectCancelRule(ProductPublishCancelRule.BeforeEnd) },
                )
            }
            ConfirmLabel("自动取消")
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                // Options are built as rule-label pairs so that one loop renders all three
                // pickers.
                listOf(
                    ProductPublishAutoCancelRule.None to "无需",
                    ProductPublishAutoCancelRule.AfterOrder to "下单后",
                    ProductPublishAutoCancelRule.BeforeEnd to "结束前",
                ).forEach { (rule, label) ->
                    ConfirmPicker(label = label, selected = state.autoCancelRule == rule, onClick = { vm.selectAutoCancelRule(rule) })
                }
                // The minutes field exists only for AfterOrder and BeforeEnd. Switching back to
                // None hides it without clearing autoCancelMinutesText here.
                if (state.autoCancelRule != ProductPublishAutoCancelRule.None) {
                    BasicTextField(
                        value = state.autoCancelMinutesText,
                        onValueChange = onAutoCancelMinutes,
                        singleLine = true,
                        textStyle = TextStyle(color = Color.White, fontSize = 14.sp),
                        cursorBrush = SolidColor(PublishAccent),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        decorationBox = { inner -> AutoCancelMinutesBox(uiState).invoke(inner) },
                    )
                }
            }
            // The transcript from the voice step is shown read-only, and only when it is not
            // blank.
            if (state.transcript.isNotBlank()) {
                ConfirmLabel("描述")
                Text(state.transcript, color = PublishGrayText, fontSize = 13.sp)
            }
            Spacer(Modifier.height(8.dp))
        }
        // The label checks publishing first, then edit versus new. Disabling the button while
        // publishing stops a second tap from calling publish again.
        PublishPrimaryButton(
            text = if (state.isPublishing) "发布中..." else if (state.editingCommodityId != null) "保存修改" else "立即发布",
            enabled = !state.isPublishing,
            onClick = { vm.publish() },
        )
    }
    // The sheet is composed outside the Column. Any dismissal, by swipe or after picking a place,
    // hides it and calls clearLocationPickerRemoteSearch.
    if (showLocationSheet.value) {
        ProductPublishLocationSheet(vm, state, onDismiss = {
            showLocationSheet.value = false
            vm.clearLocationPickerRemoteSearch()
        })
    }
}

/**
 * The query lives in remember inside the sheet, so it starts empty each time the sheet opens. A
 * blank query lists nearby places, any other query lists remote search results, and every
 * keystroke goes to the search handler.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ProductPublishLocationSheet(
    vm: ProductPublishViewModel,
    state: ProductPublishUiState,
    onDismiss: () -> Unit,
) {
    val query = remember { mutableStateOf("") }
    val onQuery = remember(vm) { ProductConfirmSearchQueryHandler(vm) }
    val list: List<PoiItem> = if (query.value.isBlank()) state.nearbyPois else state.locationRemoteSearchResults
    ModalBottomSheet(onDismissRequest = onDismiss, containerColor = PublishPageBg) {
        Column(Modifier.fillMaxWidth().heightIn(max = 520.dp).padding(horizontal = 16.dp)) {
            ConfirmTextField(
                value = query.value,
                onValueChange = {
                    query.value = it
                    onQuery(it)
                },
                placeholder = "搜索地点",
            )
            if (state.isLocationRemoteSearching) {
                CircularProgressIndicator(Modifier.padding(8.dp).size(20.dp), color = PublishAccent)
            }
            LazyColumn {
                // Keys fall back to the name when poiId is blank, so two blank-id places with the
                // same name would produce duplicate keys.
                items(list, key = { it.poiId.ifBlank { it.name } }) { poi ->
                    Column(
                        Modifier
                            .fillMaxWidth()
                            .clickable {
                                // The selection is sent before onDismiss, which also closes the
                                // sheet and clears the remote search.
                                vm.selectPoi(poi)
                                onDismiss()
                            }
                            .padding(vertical = 10.dp),
                    ) {
                        Text(poi.name, color = Color.White, fontSize = 14.sp)
                        Text(vm.poiDisplayAddress(poi), color = PublishGrayText, fontSize = 12.sp)
                    }
                }
            }
            Spacer(Modifier.height(24.dp))
        }
    }
}

@Composable
private fun ConfirmLabel(text: String) {
    Text(text, color = PublishGrayText, fontSize = 13.sp)
}

/**
 * Single-line field drawn as a rounded dark box. The placeholder is drawn beneath the inner text
 * field only while value is empty, and keyboardType only picks the on-screen keyboard.
 */
@Composable
private fun ConfirmTextField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    keyboardType: KeyboardType = KeyboardType.Text,
) {
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        singleLine = true,
        textStyle = TextStyle(color = Color.White, fontSize = 14.sp),
        cursorBrush = SolidColor(PublishAccent),
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        modifier = Modifier.fillMaxWidth(),
        decorationBox = { inner ->
            Box(
                Modifier
                    .fillMaxWidth()
                    .background(PublishFieldBg, RoundedCornerShape(10.dp))
                    .border(1.dp, Color.White.copy(alpha = 0.08f), RoundedCornerShape(10.dp))
                    .padding(horizontal = 14.dp, vertical = 12.dp),
            ) {
                if (value.isEmpty()) Text(placeholder, color = PublishGrayText.copy(alpha = 0.6f), fontSize = 14.sp)
                inner()
            }
        },
    )
}

/** 确认页的可点选项：选中时以强调色描边。 */
@Composable
internal fun ConfirmPicker(label: String, selected: Boolean = true, onClick: () -> Unit) {
    // selected defaults to true, so a caller that omits it always gets the accent style.
    Text(
        text = label,
        color = if (selected) PublishAccent else Color.White,
        fontSize = 13.sp,
        modifier = Modifier
            .background(PublishFieldBg, RoundedCornerShape(8.dp))
            .border(1.dp, if (selected) PublishAccent else Color.White.copy(alpha = 0.08f), RoundedCornerShape(8.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 8.dp),
    )
}

/** HH:mm 文本输入框，空值时显示占位。 */
@Composable
internal fun ConfirmTimeField(value: String, onValueChange: (String) -> Unit, placeholder: String) {
    // The field has a fixed 72dp width. The number keyboard is only a hint, and the text reaches
    // onValueChange unfiltered, so any format check is up to the caller.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        singleLine = true,
        textStyle = TextStyle(color = Color.White, fontSize = 14.sp),
        cursorBrush = SolidColor(PublishAccent),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        modifier = Modifier.width(72.dp),
        decorationBox = { inner ->
            Box(
                Modifier
                    .background(PublishFieldBg, RoundedCornerShape(8.dp))
                    .padding(horizontal = 10.dp, vertical = 8.dp),
            ) {
                if (value.isEmpty()) Text(placeholder, color = PublishGrayText.copy(alpha = 0.5f), fontSize = 14.sp)
                inner()
            }
        },
    )
}
