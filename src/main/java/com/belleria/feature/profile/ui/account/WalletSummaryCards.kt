/*
 * Builds the wallet hub summary cards from three private pieces. WalletCardFrame draws the
 * gradient card and its optional tap target, WalletCardTitle draws the heading row with its remark
 * and spinner, and WalletMetric draws one label-over-value figure. Each internal card only
 * arranges these pieces with strings it receives already formatted, so number formatting belongs
 * to the caller. The points and coupon cards use fixed gradients, while the unopened and asset
 * cards take their colors from the caller, for example from a WalletHubCardStyle.
 */
package com.belleria.feature.profile.ui.account

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.theme.NcColors

/** 钱包卡片的配色：背景渐变与强调色（按账户类型取，见 walletHubCardStyle）。 */
internal data class WalletHubCardStyle(
    val gradientColors: List<Color>,
    val accentColor: Color,
)

/**
 * Shared by every card so all gradient backgrounds use the same rounded outline.
 */
private val WalletCardShape = RoundedCornerShape(16.dp)

@Composable
private fun WalletCardFrame(
    colors: List<Color>,
    onClick: (() -> Unit)?,
    content: @Composable () -> Unit,
) {
    /**
     * The background is applied before clickable and padding, so the tap area covers the whole
     * card including its 16dp inset. A null onClick leaves the card not clickable at all.
     */
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Brush.linearGradient(colors), WalletCardShape)
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(16.dp)
    ) { content() }
}

/**
 * The remark is skipped when it is null or blank and is otherwise prefixed by two spaces. The
 * weighted Spacer pushes the 14dp spinner to the right edge, so the spinner appears while loading
 * without shifting the title.
 */
@Composable
private fun WalletCardTitle(title: String, remark: String?, loading: Boolean, accent: Color = NcColors.textPrimary) {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(title, color = accent, fontSize = 15.sp, fontWeight = FontWeight.Medium)
        if (!remark.isNullOrBlank()) {
            Text("  $remark", color = NcColors.textSecondary, fontSize = 12.sp)
        }
        Spacer(Modifier.weight(1f))
        if (loading) CircularProgressIndicator(modifier = Modifier.size(14.dp), strokeWidth = 2.dp)
    }
}

/**
 * big raises the value from 15sp to 22sp for a card's headline figure; callers pass a weight
 * modifier to split a row evenly.
 */
@Composable
private fun WalletMetric(label: String, value: String, modifier: Modifier = Modifier, big: Boolean = false) {
    Column(modifier = modifier) {
        Text(label, color = NcColors.textSecondary, fontSize = 12.sp)
        Spacer(Modifier.height(4.dp))
        Text(value, color = NcColors.textPrimary, fontSize = if (big) 22.sp else 15.sp, fontWeight = FontWeight.SemiBold)
    }
}

/** 积分账户卡：总积分、可用、冻结。 */
@Composable
internal fun WalletPointsSummaryCard(
    totalText: String,
    availableText: String,
    frozenText: String,
    title: String = "积分",
    loading: Boolean = false,
    onClick: (() -> Unit)? = null,
) {
    // onClick defaults to null, so this card is tappable only when the caller supplies a handler.
    // The title never carries a remark.
    WalletCardFrame(listOf(Color(0xFFECFDF5), Color(0xFFD1FAE5)), onClick) {
        WalletCardTitle(title, null, loading)
        Spacer(Modifier.height(12.dp))
        WalletMetric("总积分", totalText, big = true)
        Spacer(Modifier.height(12.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            WalletMetric("可用", availableText, Modifier.weight(1f))
            WalletMetric("冻结", frozenText, Modifier.weight(1f))
        }
    }
}

/** 优惠券卡：未使用张数。 */
@Composable
internal fun WalletCouponSummaryCard(couponCount: Int, loading: Boolean, onClick: () -> Unit) {
    WalletCardFrame(listOf(Color(0xFFFFF1F2), Color(0xFFFFE4E6)), onClick) {
        WalletCardTitle("优惠券", null, loading)
        Spacer(Modifier.height(12.dp))
        // The count is printed as given with the 张 suffix, so 0 reads "0张".
        WalletMetric("未使用", "${couponCount}张", big = true)
    }
}

/** 未开户的资金账户卡：只有标题与「去开户」提示。 */
@Composable
internal fun WalletHubUnopenedAccountCard(
    title: String,
    gradientColors: List<Color>,
    titleRemark: String?,
    onClick: () -> Unit,
) {
    // loading is always false here, so this card never shows the spinner.
    WalletCardFrame(gradientColors, onClick) {
        WalletCardTitle(title, titleRemark, loading = false)
        Spacer(Modifier.height(12.dp))
        Text("未开户，点击去开户", color = NcColors.textSecondary, fontSize = 13.sp)
    }
}

/** 资金账户卡：可提现、累计收入、已提现、冻结，可选待结算。 */
@Composable
internal fun WalletAssetSummaryCard(
    withdrawableText: String,
    totalIncomeText: String,
    withdrawnText: String,
    frozenText: String,
    title: String,
    titleRemark: String?,
    settlementText: String?,
    loading: Boolean,
    gradientColors: List<Color>,
    accentColor: Color,
    onClick: () -> Unit,
) {
    WalletCardFrame(gradientColors, onClick) {
        // accentColor tints the title and the settlement line, while the figures keep the primary
        // text color.
        WalletCardTitle(title, titleRemark, loading, accentColor)
        Spacer(Modifier.height(12.dp))
        WalletMetric("可提现", withdrawableText, big = true)
        Spacer(Modifier.height(12.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            WalletMetric("累计收入", totalIncomeText, Modifier.weight(1f))
            WalletMetric("已提现", withdrawnText, Modifier.weight(1f))
            WalletMetric("冻结", frozenText, Modifier.weight(1f))
        }
        // Only a null settlementText hides this line; an empty string still shows the label with
        // no amount.
        if (settlementText != null) {
            Spacer(Modifier.height(8.dp))
            Text("待结算 $settlementText", color = accentColor, fontSize = 12.sp)
        }
    }
}
