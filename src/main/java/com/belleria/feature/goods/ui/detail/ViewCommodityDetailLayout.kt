/*
 * Renders a dark-themed goods detail screen for items that carry a store name plus some extra
 * content, and supplies the helpers that turn the item's raw fields into display data. The gate
 * function decides whether an item gets this layout. The content composable builds hero pages,
 * parses the JSON text fields into recommend blocks and related cards, and picks prices, stock
 * text and praise rate from the UI state before the item. It passes all of this to a lazily
 * scrolled column and overlays a floating top bar. The bottom action bar is a separate composable
 * for the caller to place, and the parsers return empty lists instead of throwing on malformed
 * input.
 */
package com.belleria.feature.goods.ui.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChatBubble
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.common.model.GoodsEvaluateItem
import com.belleria.core.common.model.GoodsItem
import com.belleria.core.ui.components.NcBackButton
import com.belleria.core.ui.components.NcImage
import com.belleria.feature.goods.GoodsDetailUiState
import org.json.JSONArray
import org.json.JSONObject

/**
 * Shared palette for the layout. The internal entries are visible to other files in this module,
 * while the private ones stay local to the cards, page background and stars drawn here.
 */
private val ViewCommodityPageBg = Color(0xFF0A0A0F)
private val ViewCommodityCardBg = Color(0xFF14141B)
private val ViewCommodityCardBorder = Color.White.copy(alpha = 0.06f)
internal val ViewCommodityMutedText = Color(0xFF9CA3AF)
internal val ViewCommodityPrimaryText = Color.White
internal val ViewCommodityAccentRed = Color(0xFFEF4444)
internal val ViewCommodityAccentGold = Color(0xFFF59E0B)
internal val ViewCommodityAccentBlue = Color(0xFF4B73EB)
internal val ViewCommodityAccentGreen = Color(0xFF10B981)
internal val ViewCommodityTagPurple = Color(0xFF8B5CF6)
private val ViewCommodityStar = Color(0xFFFBBF24)

/**
 * Requires a non-blank store name and at least one of four content sources: recommend reason,
 * related commodities, remark list or detail images. For example, an item with a store name but
 * all four empty returns false, and so does a fully populated item whose store name is blank.
 */
fun shouldUseViewCommodityDetailLayout(item: GoodsItem): Boolean {
    return !item.storeName.isNullOrBlank() &&
        (
            !item.recommendReason.isNullOrBlank() ||
                !item.relationCommodity.isNullOrBlank() ||
                item.commodityRemarkList.isNotEmpty() ||
                item.detailImages.isNotEmpty()
            )
}

@Composable
fun ViewCommodityDetailContent(
    item: GoodsItem,
    uiState: GoodsDetailUiState,
    onNavigateBack: () -> Unit,
    onShareClick: () -> Unit,
    onNavigateToEvaluate: (String) -> Unit,
    onNavigateToGoodsDetail: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // Keyed on the whole item, so pages are rebuilt only when a different item arrives. A
    // non-blank video comes first, with its cover taken from mainPic and then imageUrl. Non-blank
    // banners follow in their given order.
    val pages = remember(item) {
        buildList {
            item.mainVideo?.takeIf { it.isNotBlank() }?.let {
                add(ViewCommodityHeroPage.Video(videoUrl = it, coverUrl = item.mainPic ?: item.imageUrl))
            }
            item.bannerUrls.filter { it.isNotBlank() }.forEach { add(ViewCommodityHeroPage.Image(it)) }
            // Reached only when there is no video and no non-blank banner, so in practice this
            // draws on mainPic and imageUrl. Duplicates are removed: mainPic and imageUrl with the
            // same URL yield one page. If nothing survives, one page with a blank URL is added, so
            // the pager never has zero pages.
            if (isEmpty()) {
                (item.bannerUrls + listOfNotNull(item.mainPic, item.imageUrl))
                    .filter { it.isNotBlank() }
                    .distinct()
                    .ifEmpty { listOf("") }
                    .forEach { add(ViewCommodityHeroPage.Image(it)) }
            }
        }
    }
    // The page count is read through a lambda, so the pager follows the remembered list size.
    val pagerState = rememberPagerState(pageCount = { pages.size })
    // Parsing is keyed on the raw string alone, so recomposition does not re-parse the JSON unless
    // that text changes.
    val relatedCards = remember(item.relationCommodity) { parseViewCommodityCards(item.relationCommodity) }
    // The keys match every field that buildViewCommodityUsageNotes reads, so the notes refresh
    // when any of their three sources changes.
    val usageNotes = remember(item.commodityRemarkList, item.sellingPoints, item.serviceTags) {
        buildViewCommodityUsageNotes(item)
    }
    val recommendBlocks = remember(item.recommendReason) {
        parseViewCommodityRecommendBlocks(item.recommendReason)
    }

    // Takes the first non-null value in this order: live activity price, live ladder price, the
    // item's activity price, the item's ladder price, then the item's price text parsed as a
    // number. For example, a null uiState activity price with a uiState ladder price of 9.9 gives
    // 9.9, whatever the item holds. If every source is null and the price text is not numeric, the
    // next line uses 0.0.
    val activityPrice = uiState.activityPrice
        ?: uiState.ladderPrice
        ?: item.activityPrice
        ?: item.ladderPrice
        ?: item.price.toDoubleOrNull()
    val price = activityPrice ?: 0.0
    // The UI state wins over the item here too. The final fallback is the same parsed price text,
    // so an item with no original price shows its plain price as the original.
    val originalPrice = uiState.originalPrice ?: item.originalPrice ?: item.price.toDoubleOrNull()
    val originalPriceValue = originalPrice ?: 0.0
    val stockText = buildViewCommodityStockText(uiState.selectedSkuStock, item.soldText)
    val sellingPoint = item.sellingPoints.firstOrNull()?.takeIf { it.isNotBlank() }
    // The count falls back to the number of loaded reviews when there is no summary. The praise
    // rate below reads only the summary, defaulting to zero, so without a summary the count can be
    // non-zero while the rate is null.
    val totalCount = uiState.evaluateSummary?.totalCount ?: uiState.evaluateList.size
    val praiseRate = buildViewCommodityPraiseRate(
        totalCount = uiState.evaluateSummary?.totalCount ?: 0,
        goodCount = uiState.evaluateSummary?.goodCount ?: 0
    )

    // Box layering lets the top bar, drawn after the list, sit on top of the scrolling hero image.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(ViewCommodityPageBg)
    ) {
        // Only bottom padding is set, so the hero section starts at the very top, under the status
        // bar and the floating top bar.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(bottom = 24.dp)
        ) {
            item {
                ViewCommodityHeroSection(
                    pages = pages,
                    pagerState = pagerState
                )
            }

            item {
                ViewCommodityInfoSection(
                    item = item,
                    activityPrice = price,
                    originalPrice = originalPriceValue,
                    ladderRules = uiState.ladderRules,
                    stockText = stockText,
                    sellingPoint = sellingPoint,
                    usageNotes = usageNotes,
                    recommendBlocks = recommendBlocks,
                    relatedCards = relatedCards,
                    evaluateTotalCount = totalCount,
                    praiseRateText = praiseRate?.let { "$it" },
                    evaluateList = uiState.evaluateList,
                    onNavigateToEvaluate = onNavigateToEvaluate,
                    onNavigateToGoodsDetail = onNavigateToGoodsDetail
                )
            }
        }

        // Pinned to the top of the Box rather than placed inside the list, so it stays in place
        // while the content scrolls beneath it.
        ViewCommodityTopBar(
            onNavigateBack = onNavigateBack,
            onShareClick = onShareClick,
            modifier = Modifier.align(Alignment.TopCenter)
        )
    }
}

/**
 * Not composed by ViewCommodityDetailContent, so a caller must place it. The message button is
 * sized by its content, and the buy button's weight of 1 gives it the remaining row width.
 * navigationBarsPadding lifts both buttons above the system navigation bar.
 */
@Composable
fun ViewCommodityBottomBar(
    onMessageMerchantClick: () -> Unit,
    onBuyNowClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(ViewCommodityPageBg)
            .navigationBarsPadding()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Button(
            onClick = onMessageMerchantClick,
            modifier = Modifier.height(48.dp),
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = ViewCommodityCardBg,
                contentColor = Color(0xFFE5E7EB)
            ),
            contentPadding = PaddingValues(horizontal = 14.dp)
        ) {
            Icon(Icons.Default.ChatBubble, contentDescription = null, modifier = Modifier.size(18.dp))
            Spacer(Modifier.width(6.dp))
            Text("联系商家", style = MaterialTheme.typography.bodySmall)
        }
        Button(
            onClick = onBuyNowClick,
            modifier = Modifier
                .weight(1f)
                .height(48.dp),
            shape = RoundedCornerShape(24.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color.Transparent,
                contentColor = Color.White
            ),
            contentPadding = PaddingValues(0.dp)
        ) {
            Text(
                text = "立即购买",
                style = MaterialTheme.typography.titleSmall.copy(fontSize = 15.sp)
            )
        }
    }
}

/**
 * Lays out a back button, a centred title and a share button. The two equal-weight spacers split
 * the free space, which keeps the title midway between the two circular buttons. statusBarsPadding
 * pushes the row below the status bar, since the list beneath starts at the top edge.
 */
@Composable
private fun ViewCommodityTopBar(
    onNavigateBack: () -> Unit,
    onShareClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The back button sits inside its own translucent circle, matching the look of
        // ViewCommodityTopBarButton without using it, because NcBackButton supplies its own click
        // handling.
        Box(
            modifier = Modifier
                .size(36.dp)
                .clip(CircleShape)
                .background(Color.Black.copy(alpha = 0.4f)),
            contentAlignment = Alignment.Center
        ) {
            NcBackButton(
                onClick = onNavigateBack,
                tint = Color.White,
                size = 36.dp,
                iconSize = 18.dp
            )
        }
        Spacer(Modifier.weight(1f))
        Text(
            text = "",
            color = Color.White,
            fontSize = 17.sp,
            fontWeight = FontWeight.Normal
        )
        Spacer(Modifier.weight(1f))
        // Share reuses the circular helper with a text glyph as its content.
        ViewCommodityTopBarButton(onClick = onShareClick) {
            Text("···", color = Color.White, style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.Bold))
        }
    }
}

/**
 * A 36 dp translucent circle that is clickable. clip comes before background and clickable, so
 * both the fill and the press ripple are bounded by the circle.
 */
@Composable
private fun ViewCommodityTopBarButton(
    onClick: () -> Unit,
    content: @Composable BoxScope.() -> Unit
) {
    Box(
        modifier = Modifier
            .size(36.dp)
            .clip(CircleShape)
            .background(Color.Black.copy(alpha = 0.4f))
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        content()
    }
}

/**
 * Draws a rounded card with a title row: a thin accent bar, the bold title taking the free width,
 * and an optional link. A 12 dp gap separates the header from the caller's content. The default
 * accent uses the faint border colour, so the bar is barely visible unless a colour is passed.
 */
@Composable
private fun ViewCommoditySectionCard(
    title: String,
    subtitle: String? = null,
    onClick: (() -> Unit)? = null,
    accentColor: Color = ViewCommodityCardBorder,
    content: @Composable ColumnScope.() -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(ViewCommodityCardBg)
            .padding(14.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier
                    .width(3.dp)
                    .height(14.dp)
                    .clip(RoundedCornerShape(999.dp))
                    .background(accentColor)
            )
            Spacer(Modifier.width(8.dp))
            Text(
                text = title,
                modifier = Modifier.weight(1f),
                color = ViewCommodityPrimaryText,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold
            )
            // The subtitle link appears only when the subtitle is non-blank and a click handler is
            // given. A subtitle without a handler, or a handler without a subtitle, shows nothing.
            if (!subtitle.isNullOrBlank() && onClick != null) {
                Row(
                    modifier = Modifier.clickable(onClick = onClick),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = subtitle,
                        color = ViewCommodityMutedText,
                        fontSize = 11.sp
                    )
                    Icon(
                        Icons.Default.ChevronRight,
                        contentDescription = null,
                        modifier = Modifier.size(14.dp),
                        tint = ViewCommodityMutedText
                    )
                }
            }
        }
        Spacer(Modifier.height(12.dp))
        content()
    }
}

/**
 * Shows one review: an avatar image or a fallback circle, then the name with stars, the comment
 * clipped to three lines, and an optional time.
 */
@Composable
internal fun ViewCommodityReviewRow(item: GoodsEvaluateItem) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top
    ) {
        if (!item.userAvatar.isNullOrBlank()) {
            NcImage(
                url = item.userAvatar,
                modifier = Modifier
                    .size(32.dp)
                    .clip(CircleShape),
                contentScale = ContentScale.Crop
            )
        } else {
            Box(
                modifier = Modifier
                    .size(32.dp)
                    .clip(CircleShape)
                    .background(Color.White.copy(alpha = 0.08f)),
                contentAlignment = Alignment.Center
            ) {
                // Uses the first character of the user name, uppercased. An empty name gives an
                // empty string, which switches to the person icon below.
                val initial = item.userName.firstOrNull()?.toString()?.uppercase().orEmpty()
                if (initial.isBlank()) {
                    Icon(Icons.Default.Person, contentDescription = null, modifier = Modifier.size(18.dp), tint = ViewCommodityMutedText)
                } else {
                    Text(initial, color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                }
            }
        }
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = item.userName,
                    modifier = Modifier.weight(1f),
                    color = Color.White,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium
                )
                // Ratings are clamped into 1 to 5 before drawing, so a 0 shows one lit star and a
                // 7 shows five.
                ViewCommodityStars(item.star.coerceIn(1, 5))
            }
            Text(
                text = item.comment,
                color = Color(0xFFD1D5DB),
                fontSize = 12.sp,
                lineHeight = 18.sp,
                maxLines = 3,
                overflow = TextOverflow.Ellipsis
            )
            // Only a non-blank time is shown, cut to its first ten characters. Shorter strings are
            // shown whole.
            item.createTime?.takeIf { it.isNotBlank() }?.let {
                Text(
                    text = it.take(10),
                    color = Color(0xFF6B7280),
                    fontSize = 10.sp
                )
            }
        }
    }
}

/**
 * Always draws five star icons and lights the first count of them. A count of zero or less lights
 * none, and anything from five up lights all.
 */
@Composable
internal fun ViewCommodityStars(count: Int) {
    Row(horizontalArrangement = Arrangement.spacedBy(1.dp)) {
        repeat(5) { index ->
            Icon(
                imageVector = Icons.Default.Star,
                contentDescription = null,
                modifier = Modifier.size(11.dp),
                tint = if (index < count) ViewCommodityStar else Color(0xFF4B5563)
            )
        }
    }
}

/**
 * Shows a related product as an image, an optional tag badge, the name, an optional description
 * and the price. The whole row and the small button call the same onClick, so both lead to the
 * same action.
 */
@Composable
internal fun ViewCommodityRelatedCard(
    card: ViewCommodityCard,
    onClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(Color.White.copy(alpha = 0.04f))
            .clickable(onClick = onClick)
            .padding(10.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        NcImage(
            url = card.imageUrl,
            modifier = Modifier
                .size(92.dp)
                .clip(RoundedCornerShape(12.dp)),
            contentScale = ContentScale.Crop
        )
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // The badge is drawn only when the tag is non-blank, so cards without a selling point
            // show no empty chip.
            card.tag?.takeIf { it.isNotBlank() }?.let { tag ->
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(6.dp))
                        .background(if (tag.contains("")) ViewCommodityAccentGold else ViewCommodityTagPurple)
                        .padding(horizontal = 8.dp, vertical = 3.dp)
                ) {
                    Text(tag, color = Color.White, fontSize = 10.sp, fontWeight = FontWeight.Bold)
                }
            }
            Text(
                text = card.name,
                color = ViewCommodityPrimaryText,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
            card.desc?.takeIf { it.isNotBlank() }?.let {
                Text(
                    text = it,
                    color = ViewCommodityMutedText,
                    fontSize = 12.sp,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
            }
            Row(verticalAlignment = Alignment.Bottom) {
                // The price is shown as the raw string from the parsed card, without going through
                // formatViewCommodityPrice.
                Text(
                    text = "${card.price}",
                    color = ViewCommodityAccentRed,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Normal
                )
                Spacer(Modifier.weight(1f))
                Button(
                    onClick = onClick,
                    modifier = Modifier.height(32.dp),
                    shape = RoundedCornerShape(999.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = ViewCommodityAccentRed,
                        contentColor = Color.White
                    ),
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 0.dp)
                ) {
                    Text("看看", style = MaterialTheme.typography.labelMedium)
                }
            }
        }
    }
}

/**
 * The branches are checked in order: a stock of zero or less returns a fixed text, and a stock
 * from 1 to 10 shows the count. Above 10 the sold text is used if it is non-blank, otherwise null.
 * For example, stock 5 gives "5", and stock 50 with no sold text gives null.
 */
private fun buildViewCommodityStockText(stock: Int, soldText: String?): String? {
    return when {
        stock <= 0 -> ""
        stock in 1..10 -> "$stock"
        !soldText.isNullOrBlank() -> {
            if (soldText.contains("") || soldText.contains("")) soldText else "$soldText"
        }
        else -> null
    }
}

/**
 * Returns null when either count is zero or negative, so a product with no good reviews shows no
 * rate rather than 0. The ratio is truncated, not rounded: 2 good out of 3 gives 66.67, which
 * becomes 66. The clamp caps inconsistent data, such as 6 good of 5 total, at 100.
 */
private fun buildViewCommodityPraiseRate(totalCount: Int, goodCount: Int): Int? {
    if (totalCount <= 0 || goodCount <= 0) return null
    return ((goodCount.toDouble() / totalCount.toDouble()) * 100).toInt().coerceIn(0, 100)
}

/**
 * Takes the first source that yields any text. Remark contents come first: each is split, every
 * piece is trimmed, and blank pieces are dropped. Service tags come second, and selling points
 * last.
 */
private fun buildViewCommodityUsageNotes(item: GoodsItem): List<String> {
    val remarkLines = item.commodityRemarkList.mapNotNull { it.content?.trim() }
        .flatMap { line ->
            line.split(*charArrayOf())
                .map { it.trim().trimStart(*charArrayOf()) }
                .filter { it.isNotBlank() }
        }
    // Duplicates are removed only from remark lines. Tag and selling-point notes keep repeats.
    if (remarkLines.isNotEmpty()) return remarkLines.distinct()

    // For each tag, a non-blank description is preferred over its name. Tags with both blank are
    // dropped.
    return item.serviceTags
        .mapNotNull { tag ->
            tag.description?.takeIf { it.isNotBlank() } ?: tag.name.takeIf { it.isNotBlank() }
        }
        .map { it.trim() }
        .filter { it.isNotBlank() }
        .ifEmpty { item.sellingPoints.map { it.trim() }.filter { it.isNotBlank() } }
}

/**
 * Turns the recommend-reason text into labelled lists. It is first normalised with two regex
 * passes and then parsed as a JSON object. If parsing fails, the whole raw text becomes one block.
 * Blank input gives an empty list without trying to parse.
 */
private fun parseViewCommodityRecommendBlocks(raw: String?): List<ViewCommodityRecommendBlock> {
    if (raw.isNullOrBlank()) return emptyList()

    // Builds one block per JSON key, falling back to the plain string value when the key holds no array
    fun buildBlocks(labelMap: Map<String, String>, json: JSONObject): List<ViewCommodityRecommendBlock> {
        // The iterator is copied into a list first so it can be mapped with mapNotNull.
        val keys = buildList {
            val iterator = json.keys()
            while (iterator.hasNext()) {
                add(iterator.next())
            }
        }
        // An array value wins: its trimmed, non-blank entries become the items. Otherwise a
        // non-blank string value becomes a single item. Keys that yield nothing are dropped, so
        // {"advantages":["a"," ","b"]} gives one block with items a and b.
        return keys.mapNotNull { key ->
            val items = json.optJSONArray(key)?.toViewCommodityStringList()
                ?: json.optString(key).takeIf { it.isNotBlank() }?.let { listOf(it) }.orEmpty()
            if (items.isEmpty()) null else {
                ViewCommodityRecommendBlock(
                    label = labelMap[key] ?: key,
                    items = items
                )
            }
        }
    }

    // The inner replacement runs first on the trimmed text, and the outer one wraps each match's
    // first capture group in double quotes before JSON parsing.
    val normalized = Regex("").replace(Regex("").replace(raw.trim(), ""), "\"$1\"")
    // Labels for the three known keys. Any other key is labelled with its own name in buildBlocks.
    val labelMap = mapOf(
        "applicable_scenes" to "",
        "applicable_groups" to "",
        "advantages" to ""
    )
    return runCatching {
        buildBlocks(labelMap, JSONObject(normalized))
    }.recoverCatching {
        listOf(ViewCommodityRecommendBlock(label = "", items = listOf(raw)))
    }.getOrDefault(emptyList())
}

/**
 * Reads every index, trims each value, and drops blank entries and entries whose text is exactly
 * null.
 */
private fun JSONArray.toViewCommodityStringList(): List<String> {
    return (0 until length()).mapNotNull {
        optString(it).trim().takeIf { value -> value.isNotBlank() && value != "null" }
    }
}

/**
 * Expects a JSON array. Entries that are not objects, or whose id value is missing or blank, are
 * skipped. Because everything runs inside one runCatching, any exception, such as the raw text not
 * being a valid array, discards every card rather than keeping the ones already built.
 */
private fun parseViewCommodityCards(raw: String?): List<ViewCommodityCard> {
    if (raw.isNullOrBlank()) return emptyList()
    return runCatching {
        val array = JSONArray(raw)
        buildList {
            for (index in 0 until array.length()) {
                val obj = array.optJSONObject(index) ?: continue
                val id = obj.opt("")?.toString().orEmpty().takeIf { it.isNotBlank() } ?: continue
                // The price defaults to the text 0, and the image falls back to a second key when
                // imageUrl is blank. The tag is the first entry of the sellingPoint array, if
                // present and non-blank. The description is kept only when non-blank.
                add(
                    ViewCommodityCard(
                        id = id,
                        name = obj.optString("name", ""),
                        price = obj.optString("price", "0"),
                        imageUrl = obj.optString("imageUrl").ifBlank { obj.optString("") },
                        tag = obj.optJSONArray("sellingPoint")?.takeIf { it.length() > 0 }?.optString(0)?.takeIf { it.isNotBlank() },
                        desc = obj.optString("description").takeIf { it.isNotBlank() }
                    )
                )
            }
        }
    }.getOrDefault(emptyList())
}

/**
 * Whole values print with no decimals, so 12.0 gives 12. Any value with a fractional part goes
 * through String.format with the given pattern.
 */
internal fun formatViewCommodityPrice(value: Double): String {
    return if (value % 1.0 == 0.0) value.toInt().toString() else String.format("", value)
}
