/*
 * Renders the whole body of a goods detail screen as one lazy-list item: a banner pager with a
 * page counter, a price and title card, a card of selection rows, an optional recommendation
 * section, the evaluation section, and the detail images and specifications. Every value shown
 * comes from the constructor: item, uiState and values the caller has already derived. The code
 * never opens a popup or player itself. Clicks only write the caller's MutableState flags and
 * URLs, and three invisible anchors write each section's top position in the root into the
 * caller's Float states.
 */
package com.belleria.feature.goods.ui.detail

import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.common.model.GoodsAttributeItem
import com.belleria.core.common.model.GoodsItem
import com.belleria.core.ui.components.NcCouponChip
import com.belleria.core.ui.components.NcImage
import com.belleria.feature.goods.GoodsDetailUiState
import com.belleria.feature.goods.GoodsDetailViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * Each MutableState parameter is shared with the caller, which reads it after this item writes it.
 * The show* flags are set to true here and never reset. fullscreenVideoUrl and
 * fullscreenVideoPosterUrl are always written as a pair. goodsSectionTop, evaluateSectionTop and
 * detailsSectionTop receive pixel offsets from boundsInRoot.
 */
internal class GoodsDetailContentItem(
    private val bannerItems: List<BannerItem>,
    private val cardBgColor: Color,
    private val item: GoodsItem,
    private val uiState: GoodsDetailUiState,
    private val onNavigateToEvaluate: (String) -> Unit,
    private val displayableAttributes: List<GoodsAttributeItem>,
    private val bannerImageAspectRatios: SnapshotStateMap<String, Float>,
    private val fullscreenVideoUrl: MutableState<String?>,
    private val fullscreenVideoPosterUrl: MutableState<String?>,
    private val bannerImageUrls: List<String>,
    private val bannerPreviewIndex: MutableState<Int?>,
    private val goodsSectionTop: MutableState<Float>,
    private val showCouponPopup: MutableState<Boolean>,
    private val textColor: Color,
    private val subTextColor: Color,
    private val displayPrice: Double,
    private val priceColor: Color,
    private val showHandPriceTag: Boolean,
    private val displayOriginalPrice: Double?,
    private val selectedText: String,
    private val skuPopupMode: MutableState<String>,
    private val showSkuPopup: MutableState<Boolean>,
    private val blueColor: Color,
    private val coroutineScope: CoroutineScope,
    private val viewModel: GoodsDetailViewModel,
    private val showAddressPopup: MutableState<Boolean>,
    private val showServicePopup: MutableState<Boolean>,
    private val showShopPopup: MutableState<Boolean>,
    private val onMallAnalyticsTouch: (String) -> Unit,
    private val onNavigateToOrderConfirm: (String, String?, Int, String?, String?, String?, String?) -> Unit,
    private val evaluateSectionTop: MutableState<Float>,
    private val detailsSectionTop: MutableState<Float>
) {
    // Composes the item's content directly under the caller's lazy item, so it must be called from
    // composition as instance(scope). The content is a fixed top-to-bottom sequence, and the
    // section anchors depend on that order.
    @Suppress("OPT_IN_USAGE")
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
                // The page count is passed as a function reference, so the pager reads
                // bannerItems.size when it needs it instead of receiving a fixed number.
                val bannerPagerState: PagerState = rememberPagerState(
                    pageCount = bannerItems::size
                )
                // The status bar's top inset is handed to every banner page, so each page can
                // offset its own content while the pager still starts at the very top of the item.
                val status = WindowInsets.statusBars
                val statusPadding = status.asPaddingValues()
                val safeTopPadding = statusPadding.calculateTopPadding()

                // The white box is always composed, and with no banners it has nothing in it.
                // animateContentSize with tween(300) makes height changes grow or shrink over 300
                // ms instead of jumping, for example when a page's image size becomes known.
                Box(
                    modifier = Modifier.fillMaxWidth()
                        .animateContentSize(animationSpec = tween(300))
                        .background(Color.White),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The pager and the counter overlay are composed only when there is at least
                    // one banner item.
                    if (bannerItems.isNotEmpty()) {
                        HorizontalPager(
                            bannerPagerState,
                            modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                            verticalAlignment = Alignment.Top
                        ) { page ->
                            GoodsDetailBannerPage(
                                page,
                                bannerItems,
                                safeTopPadding,
                                bannerImageAspectRatios,
                                fullscreenVideoUrl,
                                fullscreenVideoPosterUrl,
                                bannerImageUrls,
                                bannerPreviewIndex
                            )
                        }
                        // Overlay pinned to the bottom-end corner of the banner box. The 999.dp
                        // corner radius is larger than the chip's height, so both ends come out
                        // fully round.
                        Row(
                            modifier = Modifier.align(Alignment.BottomEnd).padding(12.dp)
                                .clip(shape = RoundedCornerShape(999.dp)).background(Color(0xFFEAF2FF))
                                .padding(horizontal = 8.dp, vertical = 4.dp),
                            horizontalArrangement = Arrangement.spacedBy(6.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // currentPage is zero-based, so one is added: page 0 of 4 banners
                            // reads "1 / 4".
                            Text((bannerPagerState.currentPage + 1).toString() + " / " + bannerItems.size, color = Color(0xFF257DFF), fontSize = 12.sp)
                            // The tag depends only on the first banner item, not on the page being
                            // viewed. If bannerItems[0] is a video, the tag stays visible while
                            // any page is shown.
                            val videoBanner = bannerItems.firstOrNull()
                            if (videoBanner?.isVideo == true) {
                                Text("视频", modifier = Modifier.clip(shape = RoundedCornerShape(4.dp)).background(Color(0x99000000.toInt())).padding(horizontal = 6.dp, vertical = 2.dp), color = Color.White, fontSize = 10.sp)
                            }
                        }
                    }
                }

                // Zero-height anchor recording where the goods section starts
                Spacer(
                    modifier = Modifier.fillMaxWidth().height(0.dp).onGloballyPositioned { coords ->
                        goodsSectionTop.value = coords.boundsInRoot().top
                    }
                )
                // The card is padded 12.dp outside and 16.dp inside. The clip comes before the
                // background so the card colour gets the rounded corners.
                Column(
                    modifier = Modifier.fillMaxWidth().padding(12.dp).clip(shape = RoundedCornerShape(12.dp))
                        .background(cardBgColor).padding(16.dp)
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Bottom
                    ) {
                        // Prices are always formatted to two decimals, e.g. 12.5 shows as
                        // "¥12.50". Locale.US keeps the decimal separator a dot.
                        Text("¥" + "%.2f".format(Locale.US, displayPrice), color = priceColor, fontSize = 24.sp, fontWeight = FontWeight.Bold)
                        // Unit suffix. Bottom padding of 3.dp lines its baseline up with the
                        // larger price text, since the row aligns children to the bottom.
                        Text("/件", modifier = Modifier.padding(start = 4.dp, bottom = 3.dp), color = subTextColor, fontSize = 12.sp)
                        // The tag and its 4.dp gap are added only when the caller sets
                        // showHandPriceTag. It uses priceColor as its background.
                        if (showHandPriceTag) {
                            Spacer(modifier = Modifier.width(4.dp))
                            Box(
                                modifier = Modifier.padding(bottom = 4.dp).clip(RoundedCornerShape(4.dp))
                                    .background(priceColor).padding(horizontal = 4.dp, vertical = 2.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                Text("到手价", color = Color.White, fontSize = 9.sp, fontWeight = FontWeight.Medium)
                            }
                        }
                        // The struck-through original price is hidden when null and also when 0.0
                        // or negative. It uses the same two-decimal Locale.US formatting as the
                        // main price.
                        if (displayOriginalPrice != null && displayOriginalPrice > 0.0) {
                            Spacer(modifier = Modifier.width(8.dp))
                            Text("¥" + "%.2f".format(Locale.US, displayOriginalPrice), modifier = Modifier.padding(bottom = 3.dp), color = subTextColor, fontSize = 14.sp, textDecoration = TextDecoration.LineThrough)
                        }
                        // soldText is parsed as an integer, and null or non-numeric text counts as
                        // 0. The count shows only above 10: "10" stays hidden, "11" shows. The
                        // weighted spacer pushes it to the row's right end.
                        val soldNum = item.soldText?.toIntOrNull() ?: 0
                        if (soldNum > 10) {
                            Spacer(modifier = Modifier.weight(1f))
                            Text(
                                "已售 " + formatGoodsSoldCount(soldNum),
                                modifier = Modifier.padding(bottom = 3.dp),
                                color = subTextColor, fontSize = 12.sp
                            )
                        }
                    }
                    // The coupon row appears only when couponText has non-whitespace content.
                    // Tapping anywhere on the full-width row sets showCouponPopup.
                    val couponText = uiState.couponText
                    if (!couponText.isNullOrBlank()) {
                        Spacer(modifier = Modifier.height(12.dp))
                        Row(
                            modifier = Modifier.fillMaxWidth().clickable { showCouponPopup.value = true }.padding(vertical = 4.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            NcCouponChip(couponText)
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text("优惠", color = priceColor, fontSize = 12.sp, fontWeight = FontWeight.Medium)
                                Text(" >", color = priceColor, fontSize = 12.sp)
                            }
                        }
                    }
                    Spacer(modifier = Modifier.height(12.dp))
                    // The goods name is capped at two lines and ends with an ellipsis when longer.
                    Text(text = item.name, color = textColor, fontSize = 16.sp, fontWeight = FontWeight.Medium, overflow = TextOverflow.Ellipsis, maxLines = 2)
                    // The single string taken from item.slogan goes under the title. The list
                    // item.sellingPoints is shown separately below it as chips.
                    val sellingPoints = item.slogan
                    if (!sellingPoints.isNullOrBlank()) {
                        Spacer(modifier = Modifier.height(8.dp))
                        Text(text = sellingPoints, color = subTextColor, fontSize = 12.sp)
                    }
                    // Only the first five selling points become chips. They sit in one Row that
                    // does not wrap, so long texts share the width.
                    if (item.sellingPoints.isNotEmpty()) {
                        Spacer(modifier = Modifier.height(8.dp))
                        Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
                            item.sellingPoints.take(5).forEach { point ->
                                Box(modifier = Modifier.clip(RoundedCornerShape(4.dp)).background(Color(0x1AFF480B)).padding(horizontal = 6.dp, vertical = 2.dp), contentAlignment = Alignment.TopStart) {
                                    Text(point, color = priceColor, fontSize = 10.sp)
                                }
                            }
                        }
                    }
                }
                // Second card: horizontal padding only, with 4.dp vertical inner padding, so the
                // DetailRow entries set their own spacing.
                Box(modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp), contentAlignment = Alignment.TopStart) {
                    Column(modifier = Modifier.fillMaxWidth().clip(shape = RoundedCornerShape(12.dp)).background(cardBgColor).padding(horizontal = 16.dp, vertical = 4.dp)) {
                        // The selection row appears only with more than one SKU. Its click sets
                        // skuPopupMode to "both" before raising showSkuPopup, so the mode is in
                        // place when the popup reads it.
                        if (item.skus.size > 1) {
                            DetailRow("已选", selectedText) {
                                skuPopupMode.value = "both"
                                showSkuPopup.value = true
                            }
                        }
                        // Address fallback chain. The non-blank region parts are joined with no
                        // separator, so province "A" and city "B" give "AB". If every part is
                        // blank or null, the trimmed address is used. If that is blank too, or
                        // there is no address, the prompt text is shown.
                        val deliveryAddr = uiState.deliveryAddress
                        val addressDisplay = if (deliveryAddr != null) {
                            val parts = listOfNotNull(
                                deliveryAddr.provinceName?.takeIf { it.isNotBlank() },
                                deliveryAddr.cityName?.takeIf { it.isNotBlank() },
                                deliveryAddr.districtName?.takeIf { it.isNotBlank() },
                                deliveryAddr.streetName?.takeIf { it.isNotBlank() }
                            )
                            parts.joinToString("").ifBlank { deliveryAddr.address?.trim().orEmpty() }.ifBlank { "请选择收货地址" }
                        } else "请选择收货地址"
                        // Only stockStatus == 0 selects the no-delivery text together with
                        // priceColor. Any other value shows the shipping-time text in blueColor.
                        val statusText = if (uiState.stockStatus == 0) "该地区暂不支持配送" else "48小时内发货"
                        val statusColor = if (uiState.stockStatus == 0) priceColor else blueColor
                        DetailRow("配送至", addressDisplay, subText = statusText, subColor = statusColor) {
                            // openAddressPopup is started on the caller's coroutineScope, not
                            // called directly from the click lambda. The scope's lifetime decides
                            // how long it can run.
                            coroutineScope.launch { openAddressPopup(viewModel, showAddressPopup) }
                        }
                        // The service row appears only with tags. Their names are joined with " ·
                        // ", and tapping the row raises showServicePopup.
                        if (item.serviceTags.isNotEmpty()) {
                            DetailRow("保障", item.serviceTags.joinToString(" · ") { it.name }) {
                                showServicePopup.value = true
                            }
                        }
                        val shopName = item.shopName
                        // The shop row is skipped for a null or blank shop name.
                        if (!shopName.isNullOrBlank()) {
                            DetailRow("商家", shopName) {
                                showShopPopup.value = true
                            }
                        }
                    }
                }
                // The recommendation section is shown when either recommendReason or
                // relationCommodity has non-blank text. Analytics and order-confirm callbacks are
                // passed straight through to GoodsRecommendContent.
                if (!item.recommendReason.isNullOrBlank() || !item.relationCommodity.isNullOrBlank()) {
                    Spacer(modifier = Modifier.height(12.dp))
                    GoodsDarkSection("推荐") {
                        GoodsRecommendContent(
                            item = item,
                            textColor = textColor,
                            subTextColor = subTextColor,
                            blueColor = blueColor,
                            onAnalyticsTouch = onMallAnalyticsTouch,
                            onNavigateToOrderConfirm = onNavigateToOrderConfirm,
                            priceColor = priceColor
                        )
                    }
                }
                // This 12.dp spacer doubles as the evaluation anchor, so evaluateSectionTop
                // records the spacer's top, 12.dp above the section header. The spacer is always
                // composed, so the value is written on each layout pass.
                Spacer(
                    modifier = Modifier.fillMaxWidth().height(12.dp).onGloballyPositioned { coords ->
                        evaluateSectionTop.value = coords.boundsInRoot().top
                    }
                )
                // With no summary the total is 0. The header then reads "(0)" and gets no "more"
                // text, while onMoreClick still holds the navigation to the evaluate screen with
                // item.id.
                val evalTotal = uiState.evaluateSummary?.totalCount ?: 0
                GoodsDarkSection(
                    title = "用户评价 ($evalTotal)", moreText = if (evalTotal > 0) "查看全部 >" else null, onMoreClick = {
                        onNavigateToEvaluate(item.id)
                    }
                ) { GoodsEvaluateContent(uiState, subTextColor) }
                // The detail block, its anchor and PriceDesc are composed only when there are
                // detail images or displayable attributes. When they are absent, detailsSectionTop
                // is not written and keeps whatever value it last had.
                if (item.detailImages.isNotEmpty() || displayableAttributes.isNotEmpty()) {
                    Spacer(
                        modifier = Modifier.fillMaxWidth().height(12.dp).onGloballyPositioned { coords ->
                            detailsSectionTop.value = coords.boundsInRoot().top
                        }
                    )
                    Column(modifier = Modifier.fillMaxWidth()) {
                        // Remarks and detail images are alternatives, not combined. With no
                        // remarks, detailImages are shown at full width. With any remarks, only
                        // the remarks are rendered and detailImages is ignored.
                        if (item.commodityRemarkList.isNotEmpty() || item.detailImages.isNotEmpty()) {
                            Column(modifier = Modifier.fillMaxWidth()) {
                                if (item.commodityRemarkList.isEmpty()) {
                                    Column(modifier = Modifier.fillMaxWidth()) {
                                        item.detailImages.forEach { url ->
                                            NcImage(url, modifier = Modifier.fillMaxWidth(), contentScale = ContentScale.FillWidth)
                                        }
                                    }
                                } else {
                                    // Sorting by type in descending order puts type 3 videos
                                    // first, then type 2 images, then type 1 text.
                                    // sortedByDescending is stable, so remarks of the same type
                                    // keep their list order.
                                    val sortedRemarks = item.commodityRemarkList.sortedByDescending { it.type }
                                    Column(modifier = Modifier.fillMaxWidth()) {
                                        sortedRemarks.forEach { remark ->
                                            when (remark.type) {
                                                // Text remark. A null content renders as an empty
                                                // Text that still takes 8.dp of vertical padding.
                                                // Any type other than 1, 2 or 3 renders nothing.
                                                1 -> Text(remark.content ?: "", modifier = Modifier.padding(vertical = 8.dp), color = Color(0xFF252D37))
                                                // Image and video remarks are skipped when url is
                                                // null.
                                                2 -> remark.url?.let { url -> NcImage(url, modifier = Modifier.fillMaxWidth(), contentScale = ContentScale.FillWidth) }
                                                // Tapping a video poster stores its url and its img
                                                // together as the fullscreen video and poster. img
                                                // may be null, which clears any earlier poster.
                                                3 -> remark.url?.let { url -> GoodsDetailHeroVideoPoster(url, remark.img, modifier = Modifier.fillMaxWidth(), onClick = { fullscreenVideoUrl.value = url; fullscreenVideoPosterUrl.value = remark.img }) }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Specifications follow the remarks or images, with a 12.dp gap, only when
                    // displayableAttributes is non-empty.
                    if (displayableAttributes.isNotEmpty()) {
                        Spacer(modifier = Modifier.height(12.dp))
                        Specifications(displayableAttributes)
                    }
                    // PriceDesc always closes the detail block, but only when the gate at the
                    // start of the block let it be shown.
                    Spacer(modifier = Modifier.height(12.dp))
                    PriceDesc()
                }
            }
        }
