/*
 * Shows a goods item's recommend reason, then a horizontal row of related goods cards. The reason
 * is parsed into sections where possible; otherwise it is shown as plain gray text. Related goods
 * come from parsing relationCommodity. The section stops before its heading if that text is blank,
 * fails to parse or yields no items. Both callbacks pass through unchanged to every card.
 */
package com.belleria.feature.goods.ui.detail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.belleria.core.common.model.GoodsItem

@Composable
internal fun ColumnScope.GoodsDarkSection(
    model: GoodsItem,
    blackColor: Color,
    grayColor: Color,
    selectBg: Color,
    nvMallAnalyticsTouch: (String) -> Unit,
    nvMallToOrderConfirm: (String, String?, Int, String?, String?, String?, String?) -> Unit,
    gradualColor: Color,
) {
    val recommendText = model.recommendReason
    // The parse is cached against recommendText, so it reruns only when that text changes. A null
    // reason is parsed as an empty string.
    val recommendSections = remember(recommendText) {
        parseRecommendReasonSections(recommendText.orEmpty())
    }

    if (recommendSections.isNotEmpty()) {
        RecommendReasonContent(
            recommendSections,
            blackColor,
            grayColor,
            selectBg,
        )
        Spacer(modifier = Modifier.height(16.dp))
    } else if (!recommendText.isNullOrBlank()) {
        Text(
            text = recommendText,
            fontSize = 13.sp,
            color = grayColor,
        )
        Spacer(modifier = Modifier.height(8.dp))
    }

    val collocations = model.relationCommodity
    if (collocations.isNullOrBlank()) return
    // A null parse result ends the section the same way an empty list does.
    val collocationItems = remember(collocations) { parseRelationCommodityCards(collocations) } ?: return
    if (collocationItems.isEmpty()) return
    // These 4dp add to the 16dp spacer left by the sections branch. After the plain text branch,
    // only its 8dp precedes the heading.
    if (recommendSections.isNotEmpty()) {
        Spacer(modifier = Modifier.height(4.dp))
    }
    Text(
        text = "也许你也想要",
        fontSize = 18.sp,
        fontWeight = FontWeight.SemiBold,
        color = blackColor,
    )
    Spacer(modifier = Modifier.height(12.dp))
    val goodsList = collocationItems

    LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        items(goodsList.size) { index ->
            RelatedGoodsCard(
                goodsList = goodsList,
                pos = index,
                blackColor = blackColor,
                gradualColor = gradualColor,
                nvMallAnalyticsTouch = nvMallAnalyticsTouch,
                nvMallToOrderConfirm = nvMallToOrderConfirm,
            )
        }
    }
}
