/*
 * Renders a probe result as a stack inside one Box. The body is chosen from a phase that
 * resolveProbeResultPagePhase derives from state and the result model, and a top bar row is drawn
 * over it. A full-width retry button is added for the LoadError and Failed phases, and a bottom
 * action bar when the result is Ready. The Ready body is a LazyColumn: a status panel, then
 * content built by ProbeResultItemContent from the model. The metric, details and task cards share
 * ProbeCard for width, bottom gap and white rounded styling. probeMetricItems converts summary
 * pills into the title and value pairs that ProbeMetricsCard lays out three per row.
 */
package com.belleria.app.ui.agentlab.probe

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.app.repo.ProbeResultSection
import com.belleria.app.repo.ProbeResultUiModel
import com.belleria.app.repo.ProbeSummaryPill
import com.belleria.app.ui.agentlab.TextPrimary
import com.belleria.core.ui.theme.NcColors

/** Task card height is its width times this ratio. */
internal const val ProbeTaskCardAspectRatio = 0.42f
/**
 * Layout sizes in dp for the ready layout; internal, so the whole module can read them.
 */
internal val ProbeTaskCardTopOffset = 24.dp
internal val ProbeReadyHorizontalPadding = 16.dp
internal val ProbeReadyGradientMinHeight = 480.dp
internal val ProbeFloatingIpTrailingInset = 20.dp
internal val ProbeFloatingIpTopOffset = 0.dp
internal val ProbeFloatingIpWidth = 88.dp
internal val ProbeFloatingIpHeight = 96.dp

/**
 * Secondary text color used here for subtitles, metric titles, section bodies and text pills.
 */
private val ProbeTextSecondary = Color(0xFF64748B)

/**
 * 探查结果页：加载、失败与进行中用 Lumi 状态布局，完成后展示任务卡、指标卡与详情卡，
 * 底部按钮查看目标（主按钮）或发起私聊（次按钮）。没有 onShare 时顶栏不显示分享。
 */
@Composable
fun AgentProbeResultScreen(
    state: AgentProbeResultUiState,
    activityBusy: Boolean,
    onBack: () -> Unit,
    onRetry: () -> Unit,
    onView: (ProbeResultUiModel) -> Unit,
    onCheckMember: (ProbeResultUiModel) -> Unit,
    onShare: (() -> Unit)? = null,
    showBottomActions: Boolean = true,
) {
    val model = state.result
    // loading only counts while there is no model, so reloading an existing result keeps its
    // current phase instead of dropping back to the spinner.
    val phase = resolveProbeResultPagePhase(
        loading = state.loading && model == null,
        loadError = state.error,
        status = model?.status,
        summary = model?.summary,
        sections = model?.sections.orEmpty(),
        pills = model?.summaryPills.orEmpty(),
        subtitle = model?.profileSubtitle.orEmpty(),
    )
    // Ready shows Share only when a share callback exists, Loading shows nothing, and every other
    // phase (LoadError, Running, Failed) shows Refresh, which calls onRetry.
    val topAction = when (phase) {
        ProbeResultPhase.Ready -> if (onShare != null) ProbeTopBarAction.Share else ProbeTopBarAction.Hidden
        ProbeResultPhase.Loading -> ProbeTopBarAction.Hidden
        else -> ProbeTopBarAction.Refresh
    }
    // Children of the Box are drawn in order, so the top bar and bottom bars declared after the
    // body overlay it.
    Box(modifier = Modifier.fillMaxSize().background(ProbeLumiPageBg)) {
        when (phase) {
            ProbeResultPhase.Loading ->
                ProbeLumiStatusLayout(showHeadline = false, headline = "", speechText = "正在加载探查结果…", showProgress = true)
            ProbeResultPhase.LoadError ->
                ProbeLumiStatusLayout(showHeadline = true, headline = "加载失败", speechText = state.error.orEmpty().ifBlank { probeFailureUserMessage() }, showProgress = false)
            ProbeResultPhase.Running ->
                ProbeLumiStatusLayout(showHeadline = true, headline = model?.heroTitle.orEmpty(), speechText = probeRunningSubtitle(model?.heroTitle.orEmpty()), showProgress = true)
            ProbeResultPhase.Failed ->
                ProbeLumiStatusLayout(showHeadline = true, headline = model?.heroTitle.orEmpty(), speechText = probeAgentBubbleText(null, model?.status.orEmpty()), showProgress = false)
            // If the phase is Ready but the model is null, the body area stays empty; the top bar
            // is still drawn.
            ProbeResultPhase.Ready -> if (model != null) {
                LazyColumn(modifier = Modifier.fillMaxSize()) {
                    item {
                        ProbeLumiStatusPanel(
                            showHeadline = true,
                            headline = model.heroTitle,
                            speechText = probeAgentBubbleText(model.agentBubble, model.status),
                            showProgress = false,
                        )
                    }
                    // The model's cards come from ProbeResultItemContent, drawn as one lazy item
                    // beneath the status panel.
                    item { with(ProbeResultItemContent(model)) { Content() } }
                }
            }
        }
        Row(
            modifier = Modifier.fillMaxWidth().statusBarsPadding().height(44.dp).padding(horizontal = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            TextButton(onClick = onBack, content = ComposableSingletons.backButtonText)
            Spacer(Modifier.weight(1f))
            when (topAction) {
                ProbeTopBarAction.Refresh -> IconButton(onClick = onRetry, content = ComposableSingletons.refreshIcon)
                ProbeTopBarAction.Share -> IconButton(onClick = { onShare?.invoke() }) {
                    Icon(Icons.Default.Share, contentDescription = "分享", tint = TextPrimary)
                }
                ProbeTopBarAction.Hidden -> Unit
            }
        }
        // Retry appears for both kinds of failure (load error and failed probe) and calls the same
        // onRetry as the Refresh icon.
        if (phase == ProbeResultPhase.LoadError || phase == ProbeResultPhase.Failed) {
            Button(
                onClick = onRetry,
                modifier = Modifier.align(Alignment.BottomCenter).navigationBarsPadding().padding(24.dp).fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = NcColors.socialPrimary600),
                content = ComposableSingletons.retryButtonText,
            )
        }
        // The action bar needs the caller's opt-in, the Ready phase and a non-null model; both of
        // its buttons are disabled while activityBusy is true.
        if (showBottomActions && phase == ProbeResultPhase.Ready && model != null) {
            Row(
                modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth().background(Color.White)
                    .navigationBarsPadding().padding(horizontal = 16.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // The secondary button only appears for a non-blank label; without it, the primary
                // button's weight of 1f makes it fill the whole row.
                model.secondaryActionLabel?.takeIf { it.isNotBlank() }?.let { label ->
                    OutlinedButton(onClick = { onCheckMember(model) }, enabled = !activityBusy, modifier = Modifier.weight(1f)) {
                        Text(label, color = TextPrimary)
                    }
                }
                Button(
                    onClick = { onView(model) },
                    enabled = !activityBusy,
                    modifier = Modifier.weight(1f),
                    colors = ButtonDefaults.buttonColors(containerColor = NcColors.socialPrimary600),
                ) { Text(model.primaryActionLabel, color = Color.White) }
            }
        }
    }
}

/** "年龄: 25" becomes title 年龄 and value 25; a pill without a colon is a plain tag. */
internal fun probeMetricItems(pills: List<ProbeSummaryPill>): List<ProbeMetricItem> = pills.map { pill ->
    when (pill) {
        is ProbeSummaryPill.MatchScore -> ProbeMetricItem(title = pill.label, value = "${pill.percent}%")
        is ProbeSummaryPill.Text -> {
            // The label is split on either an ASCII or a full-width colon, at most once. For
            // example "时间: 10:30" gives title 时间 and value 10:30, and "年龄：25" gives 年龄 and 25.
            val parts = pill.label.split(":", "：", limit = 2)
            // A MatchScore pill with percent 87 becomes value "87%" in the branch above; here, a
            // text pill without a colon keeps its whole label as the value under the title 标签.
            if (parts.size == 2) ProbeMetricItem(parts[0].trim(), parts[1].trim()) else ProbeMetricItem("标签", pill.label)
        }
    }
}

@Composable
private fun ProbeCard(width: Dp, modifier: Modifier, content: @Composable () -> Unit) {
    // The bottom padding is applied before the background, so the 12dp gap sits below the white
    // card rather than inside it.
    Column(
        modifier = modifier.width(width).padding(bottom = 12.dp)
            .background(Color.White, RoundedCornerShape(20.dp)).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) { content() }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun ProbeTaskInfoCard(result: ProbeResultUiModel, width: Dp, modifier: Modifier = Modifier) {
    // The height is tied to the width: a 340dp-wide card is 340 × 0.42 = 142.8dp tall, whatever
    // the text inside needs.
    ProbeCard(width, modifier.height(width * ProbeTaskCardAspectRatio)) {
        // The title is limited to one line with no ellipsis, so long titles are cut at the card
        // edge.
        Text(result.heroTitle, color = TextPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold, maxLines = 1)
        if (result.profileSubtitle.isNotBlank()) {
            Text(result.profileSubtitle, color = ProbeTextSecondary, fontSize = 13.sp, maxLines = 2)
        }
        // FlowRow wraps the summary pills onto new lines when they exceed the card width.
        FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            with(ProbeSummaryFlowContent(result.summaryPills)) { Content() }
        }
    }
}

@Composable
internal fun ProbeMetricsCard(stats: List<ProbeMetricItem>, width: Dp, modifier: Modifier = Modifier) {
    // With no metrics, an empty Spacer carrying the caller's modifier is emitted in place of the
    // card.
    if (stats.isEmpty()) return Spacer(modifier)
    ProbeCard(width, modifier) {
        // Metrics are grouped three per row. With five metrics the rows hold 3 and 2.
        stats.chunked(3).forEach { row ->
            Row(Modifier.fillMaxWidth()) {
                row.forEach { stat ->
                    Column(Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(stat.value, color = TextPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold, maxLines = 1)
                        Text(stat.title, color = ProbeTextSecondary, fontSize = 12.sp, maxLines = 1)
                    }
                }
                // Short rows are padded with weighted spacers, so in a row of two each value keeps
                // a third of the width, aligned with the column above.
                repeat(3 - row.size) { Spacer(Modifier.weight(1f)) }
            }
        }
    }
}

@Composable
internal fun ProbeDetailsCard(sections: List<ProbeResultSection>, width: Dp, modifier: Modifier = Modifier) {
    // As with the metrics card, an empty list yields only a Spacer with the caller's modifier.
    if (sections.isEmpty()) return Spacer(modifier)
    ProbeCard(width, modifier) {
        // Each section appears as a bold title followed by its body; the card's 8dp spacing
        // separates every text in it.
        sections.forEach { section ->
            Text(section.title, color = TextPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            Text(section.body, color = ProbeTextSecondary, fontSize = 13.sp, lineHeight = 20.sp)
        }
    }
}

@Composable
internal fun ProbeTextPill(text: String) {
    // A 999dp corner radius is clamped to half the pill's height, which gives fully rounded ends.
    Text(
        text,
        modifier = Modifier.background(Color(0xFFF1F5F9), RoundedCornerShape(999.dp)).padding(horizontal = 10.dp, vertical = 4.dp),
        color = ProbeTextSecondary,
        fontSize = 12.sp,
    )
}

@Composable
internal fun ProbeMatchPill(label: String, percent: Int) {
    // Label and percent are joined with a space, for example "匹配 87%", drawn in the primary color
    // on a light blue pill.
    Text(
        "$label $percent%",
        modifier = Modifier.background(Color(0xFFDBEAFE), RoundedCornerShape(999.dp)).padding(horizontal = 10.dp, vertical = 4.dp),
        color = NcColors.socialPrimary600,
        fontSize = 12.sp,
        fontWeight = FontWeight.SemiBold,
    )
}
