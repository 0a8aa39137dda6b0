/*
 * Renders one tappable discovery recommendation as a rounded card row. The row holds a gradient
 * circle, a column of single-line texts with an optional badge, and a call-to-action pill. The
 * item's kind picks both the badge colour and the circle's gradient through two `when`
 * expressions. Taps anywhere on the row go to `onClick`.
 */
package com.belleria.feature.msg.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.msg.ui.model.DiscoverRecommendationKind
import com.belleria.feature.msg.ui.model.DiscoverRecommendationUiModel

@Composable
fun DiscoverRecommendationCard(
    item: DiscoverRecommendationUiModel,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Used as an expression, this `when` must cover every kind, so a new kind needs a branch here
    // and in the gradient below. Only the badge text uses this colour; the CTA pill always uses
    // `NcColors.messagePrimary`.
    val messagePrimary = when (item.kind) {
        DiscoverRecommendationKind.PERSON -> NcColors.messagePrimary
        DiscoverRecommendationKind.CIRCLE -> NcColors.activeControl
        DiscoverRecommendationKind.AGENT -> NcColors.accentRed
    }
    val brush = when (item.kind) {
        DiscoverRecommendationKind.PERSON -> Brush.horizontalGradient(listOf(NcColors.messagePrimaryLight, NcColors.messageOnline))
        DiscoverRecommendationKind.CIRCLE -> Brush.horizontalGradient(listOf(NcColors.activeControl, NcColors.accentCyan))
        DiscoverRecommendationKind.AGENT -> Brush.horizontalGradient(listOf(NcColors.accentRed, NcColors.warning))
    }
    // Padding comes last in the chain, so it insets only the content. The background, border and
    // tap area still span the full card.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(NcColors.messageCardBg, RoundedCornerShape(14.dp))
            .border(1.dp, NcColors.messageBorder, RoundedCornerShape(14.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // This is a plain 52dp circle filled with the kind's gradient; nothing is drawn inside it.
        Box(modifier = Modifier.size(52.dp).background(brush, CircleShape))
        // `weight(1f)` gives the text column whatever width the circle and CTA leave, so long
        // lines ellipsize instead of pushing the CTA out of the row.
        Column(modifier = Modifier.weight(1f)) {
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(item.title, color = NcColors.messageTitle, fontSize = 14.sp, fontWeight = FontWeight.Black, maxLines = 1, overflow = TextOverflow.Ellipsis)
                // A null badge renders nothing, leaving the title alone in its row.
                item.badge?.let {
                    Text(it, color = messagePrimary, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                }
            }
            Text(item.subtitle, color = NcColors.messageSubtitle, fontSize = 12.sp, fontWeight = FontWeight.Medium, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(item.description, color = NcColors.messageMeta, fontSize = 12.sp, fontWeight = FontWeight.Medium, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        // A 999dp corner radius is larger than half the pill's height, so the corners clamp to
        // fully rounded ends whatever the text length.
        Text(
            text = item.ctaText,
            modifier = Modifier.background(NcColors.messagePrimary, RoundedCornerShape(999.dp)).padding(horizontal = 10.dp, vertical = 6.dp),
            color = Color.White,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
