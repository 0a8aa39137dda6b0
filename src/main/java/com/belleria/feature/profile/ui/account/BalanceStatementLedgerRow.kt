/*
 * Draws one ledger row of a balance statement in Jetpack Compose. The row has a round badge, a
 * title column with an optional subtitle and a trade time, a right-aligned amount, and an optional
 * inset divider underneath. The integer statementType on each item drives every color choice
 * through three parallel when lookups. The badge text and the amount text come from formatters in
 * the profile feature package, and callers can override both through default parameters. Types 1
 * to 4 each get their own mapping, and any other value renders the same as type 2.
 */
package com.belleria.feature.profile.ui.account

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.profile.MineBalanceStatementItem
import com.belleria.feature.profile.formatMineBalanceLedgerAmount
import com.belleria.feature.profile.mineBalanceLedgerBadgeLabel
import com.belleria.feature.profile.formatStatementTradeTime

/**
 * Title and expense colors share the same value, so type 2 amounts appear in the title's tone
 * instead of a separate hue.
 */
private val BalanceLedgerTitleColor = Color(0xFF111827)

private val BalanceLedgerMutedColor = Color(0xFF667085)

private val BalanceLedgerIncomeColor = Color(0xFF16A34A)

private val BalanceLedgerExpenseColor = Color(0xFF111827)

private val BalanceLedgerFreezeColor = Color(0xFFD97706)

private val BalanceLedgerUnfreezeColor = Color(0xFF2563EB)

/**
 * This is the circle fill behind the badge label. The else branch repeats type 2's value, and the
 * other two lookups do the same, so an unknown type looks identical to type 2.
 */
fun balanceLedgerBadgeBackgroundColor(statementType: Int): Color {
    return when (statementType) {
        1 -> Color(0xFFECFDF3)
        2 -> Color(0xFFF3F4F6)
        3 -> Color(0xFFFEF3C7)
        4 -> Color(0xFFDBEAFE)
        else -> Color(0xFFF3F4F6)
    }
}

/**
 * Pairs with the fill above by type: 1 uses the income color, 3 the freeze color and 4 the
 * unfreeze color.
 */
fun balanceLedgerBadgeTextColor(statementType: Int): Color {
    return when (statementType) {
        1 -> BalanceLedgerIncomeColor
        2 -> BalanceLedgerMutedColor
        3 -> BalanceLedgerFreezeColor
        4 -> BalanceLedgerUnfreezeColor
        else -> BalanceLedgerMutedColor
    }
}

/**
 * Differs from the badge text mapping only for type 2 and unknown types, which use the expense
 * color instead of the muted one.
 */
fun balanceLedgerAmountColor(statementType: Int): Color {
    return when (statementType) {
        1 -> BalanceLedgerIncomeColor
        2 -> BalanceLedgerExpenseColor
        3 -> BalanceLedgerFreezeColor
        4 -> BalanceLedgerUnfreezeColor
        else -> BalanceLedgerExpenseColor
    }
}

/**
 * Both defaults are computed from item at call time, so a caller passing precomputed strings skips
 * the formatters. The colors still follow item.statementType even if the passed text suggests
 * another type.
 */
@Composable
fun BalanceStatementLedgerRow(
    item: MineBalanceStatementItem,
    showDivider: Boolean,
    amountText: String = formatMineBalanceLedgerAmount(item.amount, item.statementType),
    badgeLabel: String = mineBalanceLedgerBadgeLabel(item.statementType),
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            // This weighted inner row is measured after the unweighted amount text, so the amount
            // keeps its full width and a long title ellipsizes instead of pushing the amount off
            // the row.
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A fixed 40dp circle: with maxLines 1 and no overflow setting, a label too wide
                // for it is cut off at one line instead of wrapping.
                Box(
                    modifier = Modifier
                        .size(40.dp)
                        .clip(CircleShape)
                        .background(balanceLedgerBadgeBackgroundColor(item.statementType)),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = badgeLabel,
                        color = balanceLedgerBadgeTextColor(item.statementType),
                        fontSize = 11.sp,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1,
                    )
                }
                Spacer(modifier = Modifier.width(10.dp))
                // The second weight keeps the text column inside whatever width remains after the
                // badge and the spacer.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = item.title.orEmpty(),
                        color = BalanceLedgerTitleColor,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    // Blank subtitles are skipped as well as null ones, so the row shows two text
                    // lines instead of an empty gap.
                    if (!item.subtitle.isNullOrBlank()) {
                        Text(
                            text = item.subtitle,
                            color = BalanceLedgerMutedColor,
                            fontSize = 12.sp,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                    // A null tradeTime is passed on as an empty string, and the formatter decides
                    // what that displays.
                    Text(
                        text = formatStatementTradeTime(item.tradeTime.orEmpty()),
                        color = BalanceLedgerMutedColor.copy(alpha = 0.85f),
                        fontSize = 11.sp,
                    )
                }
            }
            Text(
                text = amountText,
                color = balanceLedgerAmountColor(item.statementType),
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
            )
        }
        // The 66dp start inset equals 16dp row padding plus the 40dp badge plus the 10dp spacer,
        // so the divider begins under the title text instead of under the badge.
        if (showDivider) {
            HorizontalDivider(
                modifier = Modifier.padding(start = 66.dp),
                thickness = 0.5.dp,
                color = NcColors.border1,
            )
        }
    }
}
