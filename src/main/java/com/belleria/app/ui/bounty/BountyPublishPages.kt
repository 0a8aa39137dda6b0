/*
 * Drives the two pages of publishing a bounty, and both read one BountyPublishViewModel's uiState
 * and send every user action back to it. The voice page takes the need in one of two ways. The
 * user can press and hold the round button, and each press is handed to awaitVoicePress together
 * with the recorder, the permission launcher and a shared cancel flag. Or the user can type it,
 * and the text goes either to parseIntent or straight to goToPreview. The preview page first asks
 * for a location fallback and geocoding, then edits the location, description, amount and accept
 * range. It publishes through a related-signal check, and if that check finds a match, a dialog
 * lets the user go to that signal or keep publishing.
 */
package com.belleria.app.ui.bounty

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.im.media.PttWavRecorder
import com.belleria.core.ui.components.NcBackButton

/** 悬赏发布第一步：按住说话描述需求，上滑取消；松开后进入 AI 解析。 */
@Composable
fun BountyVoiceScreen(
    viewModel: BountyPublishViewModel,
    onClose: () -> Unit,
    onOpenPool: () -> Unit,
) {
    // Collected as Compose state, so every new uiState emission recomposes the page.
    val uiState by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // Kept across recompositions and rebuilt only if the context changes; it is built from the
    // application context, not from the activity.
    val pttRecorder = remember(context) { PttWavRecorder(context.applicationContext) }
    // Shared between the gesture code and the hint below: while true, the hint reads 松开取消 and
    // takes the warning colour.
    val willCancelRecording = remember { mutableStateOf(false) }
    // Upward drag distance that makes a release cancel, turned into pixels for the current screen:
    // at density 2.75, 80 dp is 220 px.
    val cancelDistancePx = with(LocalDensity.current) { 80.dp.toPx() }
    // The grant only enables the next press; this press does not start capture.
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { }
    // The disposable returned by PttCancelDisposable runs its dispose when the page leaves
    // composition or when a new recorder replaces this one.
    DisposableEffect(pttRecorder) { PttCancelDisposable(pttRecorder) }
    // The view model is told that recording started only when pttRecorder.start() returned true;
    // on false the user sees the retry message instead, and startRecording is not called.
    val startVoiceCapture = {
        if (pttRecorder.start()) viewModel.startRecording() else viewModel.showVoiceError("录音启动失败，请重试")
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(BountyColors.darkBg)
            .statusBarsPadding()
            .navigationBarsPadding()
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(Modifier.fillMaxWidth()) {
            NcBackButton(onClick = onClose, modifier = Modifier.align(Alignment.CenterStart), tint = Color.White)
            Text("发布悬赏", modifier = Modifier.align(Alignment.Center), color = Color.White, fontSize = 17.sp)
        }
        // This weighted spacer and the one below split the free height equally, which keeps the
        // text block centred between the header and the input area.
        Spacer(Modifier.weight(1f))
        // Chooses one text by priority. While parsing, it shows the recognised speechText, or the
        // parsing notice if that is blank. Otherwise it shows the live partialText, then the last
        // speechText, then the example prompt. Example: partialText "楼下咖啡" with isParsing false
        // shows "楼下咖啡" even if an older speechText exists.
        val shownText = when {
            uiState.isParsing -> uiState.speechText.ifBlank { "AI 正在解析你的需求…" }
            uiState.partialText.isNotBlank() -> uiState.partialText
            uiState.speechText.isNotBlank() -> uiState.speechText
            else -> "说出你想知道的事，比如：\n“帮我看看楼下咖啡店现在排队吗，悬赏 20 交子”"
        }
        Text(text = shownText, color = Color.White, fontSize = 18.sp, modifier = Modifier.padding(horizontal = 8.dp))
        // The spinner appears under the text only while a parse runs.
        if (uiState.isParsing) {
            Spacer(Modifier.height(16.dp))
            CircularProgressIndicator(color = BountyColors.brandGold)
        }
        Spacer(Modifier.weight(1f))
        // The typed way: the need goes to the same AI parse, or straight to the preview to be filled in there.
        val typedNeed = remember { mutableStateOf("") }
        OutlinedTextField(
            value = typedNeed.value,
            onValueChange = { typedNeed.value = it },
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text("或输入你想知道的事", color = BountyColors.textMuted) },
        )
        Row {
            // Disabled during a parse, so this button cannot start a second one; the text is
            // passed untrimmed, unlike on the manual path.
            TextButton(onClick = { viewModel.parseIntent(typedNeed.value) }, enabled = !uiState.isParsing) {
                Text("AI 解析", color = BountyColors.brandGold)
            }
            // Skips parsing and sends the trimmed text along with the current location, amount and
            // visibility from uiState; for example, "  排队吗 " becomes "排队吗". This button stays
            // enabled while a parse runs.
            TextButton(onClick = {
                viewModel.goToPreview(uiState.locationDisplayName, typedNeed.value.trim(), uiState.amountJiaozi, uiState.visibility)
            }) { Text("手动填写", color = BountyColors.brandGold) }
        }
        Spacer(Modifier.height(12.dp))
        // Three hints: 按住说话 when not recording, 松开取消 while willCancelRecording is set, and
        // 松开结束，上滑取消 otherwise.
        Text(
            text = when {
                !uiState.isRecording -> "按住说话"
                willCancelRecording.value -> "松开取消"
                else -> "松开结束，上滑取消"
            },
            color = if (willCancelRecording.value) Color(0xFFEC4F5C) else BountyColors.textMuted,
            fontSize = 13.sp,
        )
        Spacer(Modifier.height(12.dp))
        // The fill darkens while uiState.isRecording is true, so the feedback follows the view
        // model's state rather than the touch itself.
        Box(
            modifier = Modifier
                .size(88.dp)
                .clip(CircleShape)
                .background(if (uiState.isRecording) BountyColors.brandGoldDark else BountyColors.brandGold)
                .pointerInput(viewModel, pttRecorder) {
                    // awaitEachGesture runs this block once per gesture, from the first finger
                    // down until all fingers lift, so each press gets a fresh awaitVoicePress
                    // call. The pointerInput block restarts only when viewModel or pttRecorder
                    // changes, so the other arguments are the values captured at that start.
                    awaitEachGesture {
                        awaitVoicePress(
                            context = context,
                            startVoiceCapture = startVoiceCapture,
                            permissionLauncher = permissionLauncher,
                            cancelDistancePx = cancelDistancePx,
                            viewModel = viewModel,
                            pttRecorder = pttRecorder,
                            coroutineScope = coroutineScope,
                            willCancelRecording = willCancelRecording,
                        )
                    }
                },
            contentAlignment = Alignment.Center,
        ) {
            Text("说", color = Color.Black, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        }
        Spacer(Modifier.height(24.dp))
    }
}

/** 悬赏发布确认页：地点、描述、赏金与接单范围，发布前检查是否已有相关信号。 */
@Composable
fun BountyPreviewScreen(
    viewModel: BountyPublishViewModel,
    onBack: () -> Unit,
    onPublished: (Long?) -> Unit,
    onOpenSignalDetail: (String) -> Unit,
) {
    // Recomposes on each state emission; every field on this page reads from this one state and
    // writes through the view model.
    val uiState by viewModel.uiState.collectAsState()
    // The search box text stays local to this page; only a press on 搜索 sends it to the view model.
    val poiKeyword = remember { mutableStateOf("") }
    // Keyed on Unit, so it runs once each time the page enters composition and not on
    // recomposition; the fallback call always goes before geocoding.
    LaunchedEffect(Unit) {
        viewModel.applyCurrentLocationFallbackIfNeeded()
        viewModel.geocodePreviewLocation()
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(BountyColors.darkBg)
            .statusBarsPadding()
            .navigationBarsPadding(),
    ) {
        Box(Modifier.fillMaxWidth().padding(16.dp)) {
            NcBackButton(onClick = onBack, modifier = Modifier.align(Alignment.CenterStart), tint = Color.White)
            Text("确认悬赏", modifier = Modifier.align(Alignment.Center), color = Color.White, fontSize = 17.sp)
        }
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text("目标地点：${uiState.locationDisplayName}", color = Color.White, fontSize = 15.sp)
            Row(verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(
                    value = poiKeyword.value,
                    onValueChange = { poiKeyword.value = it },
                    modifier = Modifier.weight(1f),
                    singleLine = true,
                    placeholder = { Text("搜索地点", color = BountyColors.textMuted) },
                )
                // A blank keyword, including one made only of spaces, loads places near the
                // displayed location name; any other keyword is searched as typed, untrimmed.
                TextButton(onClick = {
                    if (poiKeyword.value.isBlank()) viewModel.loadNearbyPoi(uiState.locationDisplayName)
                    else viewModel.searchPoi(poiKeyword.value)
                }) { Text("搜索", color = BountyColors.brandGold) }
            }
            // The spinner shows above the results while a search runs; the current results stay
            // listed under it.
            if (uiState.isSearchingPoi) CircularProgressIndicator(color = BountyColors.brandGold, modifier = Modifier.size(24.dp))
            // Tapping a result card hands its name, poiId and coordinates to updateLocation.
            uiState.poiSearchResults.forEach { item ->
                val s = item.suggestion
                Column(
                    Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(8.dp))
                        .background(BountyColors.cardBg)
                        .clickable { viewModel.updateLocation(s.name, s.poiId, s.latitude, s.longitude) }
                        .padding(12.dp),
                ) {
                    Text(s.name, color = Color.White, fontSize = 14.sp)
                    if (s.address.isNotBlank()) Text(s.address, color = BountyColors.textMuted, fontSize = 12.sp)
                }
            }
            // Bound to uiState.description, so every keystroke goes through updateDescription
            // before the field shows it.
            OutlinedTextField(
                value = uiState.description,
                onValueChange = viewModel::updateDescription,
                modifier = Modifier.fillMaxWidth(),
                minLines = 3,
                label = { Text("悬赏描述") },
            )
            Text(
                "赏金：${uiState.amountJiaozi} 交子（余额 ${uiState.balanceJiaozi}，建议 ${uiState.suggestedAmount}）",
                color = BountyColors.brandGold,
                fontSize = 14.sp,
            )
            // The upper bound grows to the largest of 100, the current amount and the suggestion,
            // so a value above 100 stays inside the track: a suggestion of 150 with an amount of
            // 20 gives 1..150. Float values are truncated, so 20.9 becomes 20.
            Slider(
                value = uiState.amountJiaozi.toFloat(),
                onValueChange = { viewModel.updateAmount(it.toInt()) },
                valueRange = 1f..maxOf(100f, uiState.amountJiaozi.toFloat(), uiState.suggestedAmount.toFloat()),
            )
            Text("接单范围：${formatBountyAcceptRange(uiState.acceptRangeMeters)}", color = Color.White, fontSize = 14.sp)
            // The accept range runs from 10 to 500, and values are truncated to whole numbers as
            // with the amount.
            Slider(
                value = uiState.acceptRangeMeters.toFloat(),
                onValueChange = { viewModel.updateAcceptRangeMeters(it.toInt()) },
                valueRange = 10f..500f,
            )
        }
        // Covers both the related-signal check and the publish itself, so the button cannot fire a
        // second request while either one is in flight.
        val busy = uiState.isPublishing || uiState.isCheckingRelatedSignal
        // After success, the same button leaves the page and passes publishedBountyID, which may
        // be null; before success, it starts the checked publish.
        Button(
            onClick = {
                if (uiState.phase == BountyPublishPhase.Success) onPublished(uiState.publishedBountyID)
                else viewModel.tryPublishWithRelatedSignalCheck()
            },
            enabled = !busy,
            modifier = Modifier.fillMaxWidth().padding(16.dp).height(48.dp),
            colors = ButtonDefaults.buttonColors(containerColor = BountyColors.brandGold, contentColor = Color.Black),
        ) {
            Text(
                when {
                    // Success is tested before busy, so the success label wins if both hold.
                    uiState.phase == BountyPublishPhase.Success -> "发布成功，查看悬赏池"
                    busy -> "发布中..."
                    else -> "发布悬赏（${uiState.amountJiaozi} 交子）"
                },
            )
        }
    }

    // The dialog shows while a related signal is held in state. 去看看 clears the match before
    // opening that signal's detail, and 继续发布 calls continuePublishAfterMatch. Tapping outside only
    // dismisses the dialog.
    uiState.matchedRelatedSignal?.let { match ->
        AlertDialog(
            onDismissRequest = viewModel::dismissRelatedSignalDialog,
            title = { Text("附近已有相关信号") },
            text = { Text("${match.memberNickname}：${match.description}") },
            confirmButton = {
                TextButton(onClick = {
                    viewModel.dismissRelatedSignalDialog()
                    onOpenSignalDetail(match.signalId)
                }) { Text("去看看") }
            },
            dismissButton = {
                TextButton(onClick = viewModel::continuePublishAfterMatch) { Text("继续发布") }
            },
        )
    }
}
