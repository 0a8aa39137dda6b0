/*
 * Renders a dark-themed balance screen: a header item followed by a scrollable list of statement
 * entries, fed by the uiState flow of JiaoziBalanceViewModel. JiaoziBalanceScreen collects that
 * state and calls onAppear once on entry. It then shows one of three things, based on the loading
 * flag and the statement list: a full-screen spinner, the list, or an empty placeholder. Each
 * statement passes through StatementRow, which uses the private builders to derive a title, an
 * optional remark, a whole-number amount and an icon from the raw item. The summary, illustration
 * and font-size helpers are internal building blocks that shrink numeric text as the digit count
 * grows.
 */
package com.belleria.feature.profile.ui.account

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Book
import androidx.compose.material.icons.outlined.Coffee
import androidx.compose.material.icons.outlined.Fastfood
import androidx.compose.material.icons.outlined.FitnessCenter
import androidx.compose.material.icons.outlined.Restaurant
import androidx.compose.material.icons.outlined.Storefront
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.components.NcTopBar
import com.belleria.feature.profile.JiaoziBalanceUiState
import com.belleria.feature.profile.JiaoziBalanceViewModel
import com.belleria.feature.profile.JiaoziStatementItem
import com.belleria.feature.profile.formatStatementTradeTime
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Page background; it is private to this file, while the next three colours are internal and so
 * visible across the module.
 */
private val PageBgDark = Color(0xFF13131A)
internal val CardBgDark = Color(0xFF1C1C22)
internal val TextPrimaryOnDark = Color.White
internal val TextSecondaryOnDark = Color(0xFF6B6B76)

// ── Screen ────────────────────────────────────────────────────────────────────

@Composable
fun JiaoziBalanceScreen(
    viewModel: JiaoziBalanceViewModel? = null,
    onNavigateBack: () -> Unit,
    onNavigateToDetails: () -> Unit = {}
) {
    // With no view model, state comes from a new flow holding a default JiaoziBalanceUiState, so
    // the screen shows whatever that default holds and onAppear is never called.
    val uiState by (viewModel?.uiState ?: MutableStateFlow(JiaoziBalanceUiState()))
        .collectAsState()

    // Keyed on Unit, the effect runs once when the screen enters composition, not on each
    // recomposition; leaving and re-entering composition calls onAppear again.
    LaunchedEffect(Unit) {
        viewModel?.onAppear()
    }

    Scaffold(
        containerColor = PageBgDark,
        topBar = {
            NcTopBar(
                title = "交子余额",
                onBack = onNavigateBack,
                containerColor = PageBgDark,
                contentColor = TextPrimaryOnDark
            )
        }
    ) { innerPadding ->
        if (uiState.loading && uiState.statements.isEmpty()) {
            // The spinner replaces the content only when loading with nothing to show; a reload
            // while statements are already present keeps the list visible.
            Box(
                modifier = Modifier.fillMaxSize().padding(innerPadding),
                contentAlignment = Alignment.Center
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    CircularProgressIndicator(modifier = Modifier.padding(8.dp), color = Color.White)
                    Text("加载中...", fontSize = 14.sp, color = TextSecondaryOnDark)
                }
            }
            // Returning from the Scaffold content lambda skips the LazyColumn, so the spinner and
            // the list never render together.
            return@Scaffold
        }

        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(innerPadding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // The header is always the first item, ahead of the statements and the placeholder; it
            // receives a State object from rememberUpdatedState that holds the latest uiState
            // after each recomposition.
            item {
                JiaoziBalanceHeaderItem(
                    uiState = rememberUpdatedState(uiState),
                    onNavigateToDetails = onNavigateToDetails
                )
            }

            // LazyColumn keys must be unique among items; entries without a statementId get a key
            // built from index, trade time and amount, where the index keeps apart entries with
            // equal time and amount, e.g. index 3 with null time and amount 5.0 gives
            // stmt-3-null-5.0.
            itemsIndexed(
                uiState.statements,
                key = { index, item -> item.statementId ?: "stmt-$index-${item.tradeTime}-${item.amount}" }
            ) { _, item ->
                StatementRow(item = item)
            }

            // Here either loading is false or statements is non-empty, because the spinner branch
            // already returned, so the placeholder appears whenever the list is empty.
            if (!uiState.loading && uiState.statements.isEmpty()) {
                item {
                    EmptyStatementsPlaceholder()
                }
            }
        }
    }
}

/**
 * Shows three totals side by side in a rounded tinted box; the caller's modifier decides the box's
 * size and placement.
 */
@Composable
internal fun WalletSummarySection(
    earned: Int,
    spent: Int,
    frozen: Int,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(14.dp))
            .background(Color(0xFF222229)),
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Equal weights give each metric a third of the row width, whatever its digit count;
            // long values first shrink through metricFontSize.
            SummaryMetricItem(label = "累计获得", value = earned, modifier = Modifier.weight(1f))
            SummaryMetricItem(label = "累计支出", value = spent, modifier = Modifier.weight(1f))
            SummaryMetricItem(label = "冻结中", value = frozen, modifier = Modifier.weight(1f))
        }
    }
}

@Composable
private fun SummaryMetricItem(
    label: String,
    value: Int,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = label,
            fontSize = 11.sp,
            color = TextSecondaryOnDark
        )
        Spacer(modifier = Modifier.height(4.dp))
        // Single line with ellipsis as a last resort if the reduced font still does not fit the
        // third-width column.
        Text(
            text = value.toString(),
            fontSize = metricFontSize(value),
            color = TextPrimaryOnDark,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

/**
 * Draws a simple wallet from nested boxes: an outlined rounded body pinned bottom-end, a bar
 * across its top and two short bars at the left; its height comes from the caller's modifier
 * because the body uses fillMaxHeight.
 */
@Composable
internal fun WalletIllustration(modifier: Modifier = Modifier) {
    val outlineColor = Color(0xFF262631)
    val fillColor = Color(0x161F1F27)
    val dotColor = Color(0xFF262631)

    Box(
        modifier = modifier,
        contentAlignment = Alignment.BottomEnd
    ) {
        // widthIn lets the body grow with its content but never narrower than 68 dp.
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .widthIn(min = 68.dp)
                .background(fillColor, RoundedCornerShape(18.dp))
                .border(5.dp, outlineColor, RoundedCornerShape(18.dp)),
            contentAlignment = Alignment.TopStart
        ) {
            Box(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .fillMaxWidth()
                    .padding(start = 8.dp, end = 8.dp, top = 10.dp)
                    .height(5.dp)
                    .background(outlineColor, RoundedCornerShape(99.dp))
            )

            Box(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(start = 14.dp, top = 4.dp)
            ) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    Box(
                        modifier = Modifier
                            .size(26.dp, 5.dp)
                            .background(dotColor, RoundedCornerShape(99.dp))
                    )
                    Box(
                        modifier = Modifier
                            .size(18.dp, 5.dp)
                            .background(dotColor, RoundedCornerShape(99.dp))
                    )
                }
            }
        }
    }
}

/**
 * Picks a size from the character count of the decimal string, minus sign included: 1234567 has 7
 * characters and gets 26.sp, Int.MAX_VALUE has 10 and gets 22.sp, so only 11-character negatives
 * such as Int.MIN_VALUE reach 18.sp.
 */
internal fun balanceFontSize(balance: Int): TextUnit {
    val digits = balance.toString().length
    return when {
        digits < 7 -> 30.sp
        digits < 9 -> 26.sp
        digits < 11 -> 22.sp
        else -> 18.sp
    }
}

/**
 * Same thresholds as balanceFontSize on a smaller scale; -12345 is 6 characters and gets 16.sp.
 */
private fun metricFontSize(value: Int): TextUnit {
    val digits = value.toString().length
    return when {
        digits < 7 -> 16.sp
        digits < 9 -> 14.sp
        digits < 11 -> 12.sp
        else -> 11.sp
    }
}

// ── Statement row ─────────────────────────────────────────────────────────────

@Composable
internal fun StatementRow(item: JiaoziStatementItem) {
    // The title falls back from summary to remark to a fixed label; the remark is then shown only
    // if it is non-blank and not already used as the title.
    val title = buildStatementTitle(item.summary, item.remark)
    val remark = buildStatementRemark(item.remark, title)
    // Double.toInt truncates toward zero, so 12.9 shows as 12 and -3.7 as -3; a null amount shows
    // as 0.
    val amount = runCatching { (item.amount ?: 0.0).toInt() }.getOrDefault(0)
    // Checks run in order and the first keyword found wins, so a title matching two groups takes
    // the earlier icon; a title matching none gets the storefront icon.
    val icon = when {
        title.contains("食堂") || title.contains("饭") -> Icons.Outlined.Restaurant
        title.contains("图书馆") || title.contains("自习") -> Icons.Outlined.Book
        title.contains("咖啡") || title.contains("奶茶") -> Icons.Outlined.Coffee
        title.contains("体育") || title.contains("健身") -> Icons.Outlined.FitnessCenter
        title.contains("小吃") || title.contains("外卖") -> Icons.Outlined.Fastfood
        else -> Icons.Outlined.Storefront
    }

    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = CardBgDark)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight 1 gives the left side all the width the amount text does not need, so a long
            // title wraps instead of pushing the amount off the card.
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier
                        .size(36.dp)
                        .clip(CircleShape)
                        .background(Color(0xFF2A2A35)),
                    contentAlignment = Alignment.Center
                ) {
                    // A null content description makes the icon decorative to accessibility
                    // services.
                    Icon(icon, null, modifier = Modifier.size(16.dp), tint = Color.White)
                }
                Spacer(modifier = Modifier.width(10.dp))
                Column(horizontalAlignment = Alignment.Start) {
                    Text(title, fontSize = 14.sp, color = TextPrimaryOnDark, fontWeight = FontWeight.SemiBold)
                    if (remark != null) {
                        Spacer(modifier = Modifier.height(2.dp))
                        Text(remark, fontSize = 13.sp, color = TextSecondaryOnDark)
                    }
                    Spacer(modifier = Modifier.height(4.dp))
                    // A null trade time is passed as an empty string, so formatStatementTradeTime
                    // always receives non-null input.
                    Text(formatStatementTradeTime(item.tradeTime ?: ""), fontSize = 10.sp, color = TextSecondaryOnDark)
                }
            }
            // Only positive amounts get an explicit plus; negatives already carry a minus, and
            // zero shows as 0.
            val amountStr = if (amount > 0) "+$amount" else "$amount"
            // The minimum width and end alignment keep short amounts lined up across rows;
            // overflow clips instead of ellipsizing.
            Text(
                text = amountStr,
                modifier = Modifier
                    .padding(start = 8.dp)
                    .widthIn(min = 36.dp),
                fontSize = 16.sp,
                color = TextPrimaryOnDark,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.End,
                maxLines = 1,
                overflow = TextOverflow.Clip
            )
        }
    }
}

/**
 * Example: summary "  " and remark "abc" give the title abc, and buildStatementRemark then returns
 * null for that row.
 */
private fun buildStatementTitle(summary: String?, remark: String?): String {
    return summary?.takeIf { it.isNotBlank() }
        ?: remark?.takeIf { it.isNotBlank() }
        ?: "交子变动"
}

/**
 * Returns null when the remark is null, blank or equal to the title, which hides the remark line
 * in StatementRow.
 */
private fun buildStatementRemark(remark: String?, title: String): String? {
    return remark?.takeIf { it.isNotBlank() && it != title }
}

/** 暂无交易记录时的占位。 */
@Composable
private fun EmptyStatementsPlaceholder() {
    // Rendered as a LazyColumn item, so it scrolls below the header instead of centring on the
    // screen.
    Box(modifier = Modifier.fillMaxWidth().padding(vertical = 32.dp), contentAlignment = Alignment.Center) {
        Text("暂无交易记录", fontSize = 14.sp, color = TextSecondaryOnDark)
    }
}
