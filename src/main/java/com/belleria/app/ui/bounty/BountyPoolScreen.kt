/*
 * Shows one bounty's pool: a summary card with reward, countdown, AI panel text and a progress
 * bar, followed by the timeline of answers, all read from BountyPoolViewModel.uiState. Whether a
 * best answer is locked and whether the view model reports the bounty as ended pick one of three
 * colour schemes for the screen. Answer rows come from TimelineItemContent, which receives the
 * state holder and two remembered preview values. Whenever the preview image list is non-empty, a
 * full-screen dialog pages through those images, and dismissing it clears the list again.
 * TimelineItem draws a single answer, and formatPoolCountdown turns remaining seconds into minutes
 * and seconds.
 */
package com.belleria.app.ui.bounty

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil.compose.AsyncImage
import com.belleria.app.data.model.BountyPoolAnswerItem
import com.belleria.core.ui.components.NcBackButton

/** 悬赏池：倒计时、AI 审核面板与回答时间线；锁定最佳后高亮被选中的回答。 */
@Composable
fun BountyPoolScreen(
    viewModel: BountyPoolViewModel,
    onBack: () -> Unit,
    onOpenProfile: (String) -> Unit,
) {
    // The State object itself is kept because it is handed to TimelineItemContent; state below is
    // this composition's snapshot of its value.
    val uiState = viewModel.uiState.collectAsState()
    val state = uiState.value
    // A null or non-positive selectedAnswerID means no best answer has been locked.
    val isLocked = (state.selectedAnswerID ?: 0L) > 0L
    val ended = viewModel.isEnded(state)
    // Locked takes precedence over ended, so a bounty that is both shows the done colours.
    val colors: BountyPoolColors = when {
        isLocked -> BountyPoolDoneColors
        ended -> BountyPoolEndedColors
        else -> BountyPoolReviewingColors
    }
    // Preview state lives here, outside the list, so the dialog below can read it; a non-empty
    // list is what opens the dialog.
    val previewImages = remember { mutableStateOf<List<String>>(emptyList()) }
    val previewIndex = remember { mutableIntStateOf(0) }
    val answers = state.answers
    // The highest score among the answers, or 0 when there are none; each row uses it to decide
    // whether scores are shown.
    val maxScore = answers.maxOfOrNull { it.score } ?: 0

    Box(modifier = Modifier.fillMaxSize().background(colors.backgroundDark)) {
        Column(modifier = Modifier.fillMaxSize().statusBarsPadding()) {
            Box(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
                NcBackButton(onClick = onBack, modifier = Modifier.align(Alignment.CenterStart), tint = Color.White)
                Text(
                    text = "悬赏池",
                    modifier = Modifier.align(Alignment.Center),
                    color = Color.White,
                    fontSize = 17.sp,
                )
            }
            LazyColumn(
                modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                item {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(16.dp))
                            .background(colors.surfaceDark)
                            .padding(16.dp),
                    ) {
                        // A blank description falls back to a generic label.
                        Text(text = state.description.ifBlank { "悬赏" }, color = Color.White, fontSize = 15.sp)
                        Spacer(Modifier.height(8.dp))
                        Row(verticalAlignment = Alignment.Bottom) {
                            Text(
                                text = "${state.amountJiaozi}",
                                color = colors.primary,
                                fontSize = 28.sp,
                                fontWeight = FontWeight.Bold,
                            )
                            Spacer(Modifier.width(6.dp))
                            Text(text = "交子", color = colors.primary, fontSize = 13.sp)
                            Spacer(Modifier.weight(1f))
                            Text(
                                text = formatPoolCountdown(state.countdownSecondsRemaining),
                                color = colors.accent,
                                fontFamily = FontFamily.Monospace,
                                fontWeight = FontWeight.Bold,
                            )
                        }
                        Spacer(Modifier.height(12.dp))
                        Text(text = state.aiPanelText, color = colors.accent, fontSize = 13.sp)
                        Spacer(Modifier.height(6.dp))
                        // Once locked the bar is forced full; before that it follows
                        // matchPercentage.
                        LinearProgressIndicator(
                            progress = { if (isLocked) 1f else state.matchPercentage },
                            modifier = Modifier.fillMaxWidth(),
                            color = colors.primary,
                            trackColor = colors.surfaceHighlight,
                        )
                    }
                }
                when {
                    // Same precedence as in the hall: the spinner and the error replace only an
                    // empty answer list, then comes an empty-state message, and otherwise the
                    // rows, keyed by answerID through ItemKeyLambda.
                    state.isLoading && answers.isEmpty() -> item {
                        Box(Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) {
                            CircularProgressIndicator(color = colors.primary)
                        }
                    }
                    state.error != null && answers.isEmpty() -> item {
                        Text(text = state.error.orEmpty(), color = Color(0xFFEC4F5C), modifier = Modifier.padding(16.dp))
                    }
                    answers.isEmpty() -> item {
                        Text(text = "暂无回答，等待勇士接单…", color = colors.primaryDim, modifier = Modifier.padding(16.dp))
                    }
                    else -> items(
                        count = answers.size,
                        key = ItemKeyLambda({ _, item -> (item as BountyPoolAnswerItem).answerID }, answers),
                        contentType = ItemContentTypeLambda(answers),
                    ) { idx ->
                        TimelineItemContent(
                            items = answers,
                            list = answers,
                            isLocked = isLocked,
                            maxScore = maxScore,
                            onNavigateToUserProfile = onOpenProfile,
                            uiState = uiState,
                            previewImages = previewImages,
                            previewIndex = previewIndex,
                        ).invoke(this, idx)
                    }
                }
                // A bottom spacer keeps the last row clear of the edge.
                item { Spacer(Modifier.height(24.dp)) }
            }
        }
    }

    val images = previewImages.value
    if (images.isNotEmpty()) {
        // Clearing the list removes the dialog on the next composition, since it is shown only
        // while the list is non-empty.
        val onDismiss = { previewImages.value = emptyList() }
        // usePlatformDefaultWidth = false lets the black pager fill the whole screen instead of
        // the default dialog width.
        Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
            // The start page is clamped into the list's range, so an index left over from a longer
            // list cannot point past the end. The range is never empty because the dialog only
            // opens for a non-empty list, and the page count follows images.size.
            val pagerState = rememberPagerState(initialPage = previewIndex.intValue.coerceIn(0, images.lastIndex)) { images.size }
            HorizontalPager(state = pagerState, modifier = Modifier.fillMaxSize().background(Color.Black)) { page ->
                PoolAnswerImagePreviewPage(onDismiss = onDismiss, images = images).invoke(this, page)
            }
        }
    }
}

/** 时间线中的一条回答：头像、昵称、AI 评分与点评、图片；选中的最佳回答以主色描边。 */
@Composable
internal fun TimelineItem(
    item: BountyPoolAnswerItem,
    isLast: Boolean,
    isSelected: Boolean,
    isLocked: Boolean,
    maxScore: Int,
    onProfileClick: () -> Unit,
    onPreviewImage: (Int) -> Unit,
) {
    // Rows choose between only two schemes, so an ended but unlocked pool still draws its rows in
    // the reviewing colours.
    val colors: BountyPoolColors = if (isLocked) BountyPoolDoneColors else BountyPoolReviewingColors
    Row(modifier = Modifier.fillMaxWidth()) {
        // A 16dp rail column with one dot per answer; the selected answer's dot uses the primary
        // colour.
        Column(horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier.width(16.dp)) {
            Box(
                Modifier
                    .size(10.dp)
                    .clip(CircleShape)
                    .background(if (isSelected) colors.primary else colors.primaryDim),
            )
            // The connector has a fixed 96dp height and is left off the last row so the rail ends
            // at the final dot.
            if (!isLast) {
                Box(Modifier.width(2.dp).height(96.dp).background(colors.surfaceHighlight))
            }
        }
        Spacer(Modifier.width(8.dp))
        Column(
            modifier = Modifier
                .weight(1f)
                .clip(RoundedCornerShape(12.dp))
                .background(if (isSelected) colors.surfaceHighlight else colors.surfaceDark)
                .padding(12.dp),
        ) {
            // The avatar and name row is the tap target for onProfileClick.
            Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.clickable(onClick = onProfileClick)) {
                // A blank avatar URL becomes a null model, so only the placeholder background
                // shows.
                AsyncImage(
                    model = item.responderAvatar.ifBlank { null },
                    contentDescription = null,
                    modifier = Modifier.size(28.dp).clip(CircleShape).background(colors.primaryDim),
                    contentScale = ContentScale.Crop,
                )
                Spacer(Modifier.width(8.dp))
                Text(text = item.responderName.ifBlank { "匿名" }, color = Color.White, fontSize = 14.sp)
                Spacer(Modifier.weight(1f))
                if (isSelected) Text(text = "最佳", color = colors.primary, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                // The score is hidden only when maxScore and this score are both non-positive. For
                // example, maxScore 0 with score 0 gives an empty string, while maxScore 80 with
                // score 0 still shows " 0分". The leading space separates the score from the
                // best-answer tag.
                Text(
                    text = if (maxScore > 0 || item.score > 0) " ${item.score}分" else "",
                    color = colors.accent,
                    fontSize = 12.sp,
                )
            }
            if (item.description.isNotBlank()) {
                Spacer(Modifier.height(6.dp))
                Text(text = item.description, color = Color.White.copy(alpha = 0.85f), fontSize = 13.sp)
            }
            // Null and blank remarks are both skipped.
            item.aiRemark?.takeIf { it.isNotBlank() }?.let {
                Spacer(Modifier.height(6.dp))
                Text(text = "AI：$it", color = colors.accent, fontSize = 12.sp)
            }
            // A null image list is treated as empty, so no thumbnail row is drawn.
            val urls = item.imageURLs.orEmpty()
            if (urls.isNotEmpty()) {
                Spacer(Modifier.height(8.dp))
                LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Each thumbnail passes its own position in urls to onPreviewImage.
                    items(urls.size) { i ->
                        AsyncImage(
                            model = urls[i],
                            contentDescription = null,
                            modifier = Modifier
                                .size(64.dp)
                                .clip(RoundedCornerShape(6.dp))
                                .clickable { onPreviewImage(i) },
                            contentScale = ContentScale.Crop,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Formats remaining seconds as zero-padded minutes and seconds, and zero or negative input gives
 * "00:00". Minutes are not split into hours, so 3725 seconds gives "62:05", and 100 minutes or
 * more takes three digits.
 */
private fun formatPoolCountdown(totalSeconds: Long): String {
    if (totalSeconds <= 0L) return "00:00"
    val minutes = totalSeconds / 60L
    val secs = totalSeconds % 60L
    return "%02d:%02d".format(minutes, secs)
}
