/*
 * Renders the goods detail page from a GoodsDetailUiState as a loading spinner, an error text, or
 * a one-item LazyColumn under a title bar that fades in as the list scrolls, plus the sheets and
 * dialogs the page can open. Each popup is driven by a state passed in by the caller: content
 * clicks set the flag, the body shows the matching sheet or dialog while the flag is true or the
 * value is non-null, and the dismiss callbacks clear it. Section-top states handed to the list
 * content are read back to pick the highlighted tab and to work out how far a tab tap scrolls.
 * Sharing runs from the share overlay to poster generation through the view model and then to the
 * poster dialog, with one loading flag shared by generating and saving.
 */
package com.belleria.feature.goods.ui.detail

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.common.integration.WeChatManager
import com.belleria.core.ui.R
import com.belleria.core.ui.components.NcBackButton
import com.belleria.core.ui.components.NcFullscreenVideoPlayerDialog
import com.belleria.core.ui.components.NcFullscreenZoomableImagePreviewDialog
import com.belleria.core.ui.components.NcSharePosterDialog
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.icon.NcIcons
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.goods.GoodsDetailUiState
import com.belleria.feature.goods.GoodsDetailViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Holds no state of its own: every MutableState, SheetState and the aspect-ratio map is owned by
 * the caller and is only read or written here, so values survive as long as the caller keeps them.
 * topAnchorThresholdPx is the pixel line that section tops are compared against, both for tab
 * highlighting and for tab-tap scrolling.
 */
internal class GoodsDetailScreenBody(
    private val uiState: GoodsDetailUiState,
    private val topAnchorThresholdPx: Float,
    private val showServicePopupState: MutableState<Boolean>,
    private val serviceSheetState: SheetState,
    private val showShopPopupState: MutableState<Boolean>,
    private val shopSheetState: SheetState,
    private val dismissSharePopup: () -> Unit,
    private val shareSummary: String,
    private val shareCopyUrl: String,
    private val context: Context,
    private val viewModel: GoodsDetailViewModel,
    private val showSharePopupState: MutableState<Boolean>,
    private val showAddressPopupState: MutableState<Boolean>,
    private val showSkuPopupState: MutableState<Boolean>,
    private val showCouponPopupState: MutableState<Boolean>,
    private val couponSheetState: SheetState,
    private val buttonBlueColor: Color,
    private val detailsSectionTopState: MutableState<Float>,
    private val evaluateSectionTopState: MutableState<Float>,
    private val fullscreenVideoUrlState: MutableState<String?>,
    private val fullscreenVideoPosterUrlState: MutableState<String?>,
    private val bannerPreviewIndexState: MutableState<Int?>,
    private val skuPopupModeState: MutableState<String>,
    private val onMallAnalyticsTouch: (String) -> Unit,
    private val onNavigateToOrderConfirm: (String, String, Int, String?, String, String, String) -> Unit,
    private val onNavigateToEvaluate: (String) -> Unit,
    private val cardBgColor: Color,
    private val bannerImageAspectRatios: SnapshotStateMap<String, Float>,
    private val goodsSectionTopState: MutableState<Float>,
    private val textColor: Color,
    private val subTextColor: Color,
    private val priceColor: Color,
    private val blueColor: Color,
    private val onNavigateBack: () -> Unit,
    private val onNavigateToCart: () -> Unit,
    private val shareActionLoadingState: MutableState<Boolean>,
    private val shareImageUrlState: MutableState<String?>,
    private val showSharePosterDialogState: MutableState<Boolean>,
    private val onFullscreenVideoDismissed: () -> Unit,
    private val onFullscreenVideoPlaybackActiveChange: (Boolean) -> Unit,
    private val onNavigateToAddressManage: () -> Unit,
    private val quantityState: MutableIntState,
    private val isLoggedIn: Boolean,
    private val onNavigateToLogin: () -> Unit,
    private val onAddToCartSuccess: (String, Int) -> Unit
) {
    // Call with the scaffold's padding. Only its bottom part is applied to the list, so the banner
    // runs up under the status bar and the overlaid title bar.
    @Composable
    operator fun invoke(innerPadding: PaddingValues) {
        Box(modifier = Modifier.fillMaxSize()) {
            // Precedence is loading, then error, then item. If none of them holds, only the empty
            // outer Box is drawn and no popup can show, because all popups live inside the item
            // branch.
            if (uiState.loading) {
                Box(
                    modifier = Modifier.fillMaxSize().padding(innerPadding),
                    contentAlignment = Alignment.Center
                ) { CircularProgressIndicator(color = buttonBlueColor) }
            } else if (uiState.error != null) {
                Box(
                    modifier = Modifier.fillMaxSize().padding(innerPadding),
                    contentAlignment = Alignment.Center
                ) { Text(text = uiState.error!!, color = Color.Red) }
            } else if (uiState.item != null) {
                val item = uiState.item!!
                // Falls back to the first SKU when none is selected yet, and is null when the item
                // has no SKUs.
                val currentSkuId = uiState.currentSkuId ?: item.skus.firstOrNull()?.id
                val selectedSku = item.skus.find { it.id == currentSkuId }
                // Price fallback chain: activity price, then ladder price, then the item's price
                // string parsed as a double, then 0.0. For example, with no activity price, a
                // ladder price of 89.0 and an item price of "99", the shown price is 89.0; an
                // unparsable price string with neither override gives 0.0.
                val effectivePrice = uiState.activityPrice ?: uiState.ladderPrice ?: item.price.toDoubleOrNull() ?: 0.0
                // Only an activity price counts as active; a ladder price alone leaves this false.
                val isActivePrice = uiState.activityPrice != null
                val originalPrice = uiState.originalPrice
                // Rebuilt only when the item changes. A non-blank main video goes first, flagged
                // true and given the main picture, or else the image URL, as its third argument.
                // Then come all banner URLs, or, when there are none, a single entry from the main
                // picture or image URL if that is not blank.
                val galleryItems = remember(item) {
                    buildList {
                        if (!item.mainVideo.isNullOrBlank()) add(BannerItem(item.mainVideo!!, true, item.mainPic ?: item.imageUrl))
                        if (item.bannerUrls.isNotEmpty()) addAll(item.bannerUrls.map { BannerItem(it) }) else (item.mainPic ?: item.imageUrl).takeIf { !it.isNullOrBlank() }?.let { add(BannerItem(it)) }
                    }
                }
                // Image-only list for the fullscreen preview, with video entries and blank URLs
                // dropped. Positions in this list therefore count images only, not gallery
                // positions.
                val galleryImageUrls = remember(galleryItems) { galleryItems.filterNot { it.isVideo }.map { it.url }.filter { it.isNotBlank() } }
                // Shows the fallback label when no spec text has been chosen yet.
                val skuName = uiState.selectedSpecText.takeIf { it.isNotBlank() } ?: "请选择规格"
                val listState = rememberLazyListState()
                val scope = rememberCoroutineScope()
                val tabs = listOf("商品", "评价", "详情")
                val commodityTabVisible = !item.recommendReason.isNullOrBlank() || !item.relationCommodity.isNullOrBlank()
                val commentTabIndex = if (commodityTabVisible) 2 else -1
                val hasRemarks = uiState.evaluateSummary != null || uiState.evaluateList.isNotEmpty()
                val evaluateTabIndex = if (hasRemarks) maxOf(0, commentTabIndex) + 1 else -1
                val hasDetails = item.commodityRemarkList.isNotEmpty() || item.detailImages.isNotEmpty()
                val detailTabIndex = if (hasDetails) maxOf(0, maxOf(commentTabIndex, evaluateTabIndex)) else -1
                val firstVisibleIndex = listState.firstVisibleItemIndex
                // The highlighted tab follows whichever section has reached the top anchor.
                val selectedTab = when {
                    detailsSectionTopState.value <= topAnchorThresholdPx -> 2
                    evaluateSectionTopState.value <= topAnchorThresholdPx -> 1
                    else -> 0
                }
                // Maps scrolling to a 0..1 fade value. Each item index counts as 1000 px and full
                // progress is reached at 500. With the single list item at index 0, an offset of
                // 250 gives 0.5 and anything from 500 up clamps to 1.
                val scrollProgress = ((listState.firstVisibleItemScrollOffset + firstVisibleIndex * 1000) / 500f).coerceIn(0f, 1f)
                // Alpha follows the progress, so the bar is see-through at the top of the page and
                // opaque once progress reaches 1.
                val titleBg = Color(0xFF18181B).copy(alpha = scrollProgress)
                // The dark circles behind the nav icons are dropped above 0.8, once the title bar
                // behind them is nearly opaque.
                val navBg = if (scrollProgress > 0.8f) Color.Transparent else Color(0x66000000)

                val attributePairs = displayableGoodsAttributes(item.attributes)

                // The title bar is declared after the list in the same Box, so it is drawn over
                // the list content.
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        state = listState,
                        contentPadding = PaddingValues(bottom = innerPadding.calculateBottomPadding() + 20.dp)
                    ) {
                        item {
                            GoodsDetailListContent(
                                galleryItems, cardBgColor, item, uiState, onNavigateToEvaluate, attributePairs,
                                bannerImageAspectRatios, fullscreenVideoUrlState, fullscreenVideoPosterUrlState,
                                galleryImageUrls, bannerPreviewIndexState, goodsSectionTopState, showCouponPopupState,
                                textColor, subTextColor, effectivePrice, priceColor, isActivePrice, originalPrice, skuName,
                                skuPopupModeState, showSkuPopupState, blueColor, scope, viewModel, showAddressPopupState,
                                showServicePopupState, showShopPopupState, onMallAnalyticsTouch, onNavigateToOrderConfirm,
                                evaluateSectionTopState, detailsSectionTopState
                            )
                        }
                    }
                    // The back, cart and share buttons stay visible at every scroll position; only
                    // their backgrounds change with progress.
                    Box(modifier = Modifier.fillMaxWidth().background(titleBg)) {
                        Row(modifier = Modifier.fillMaxWidth().statusBarsPadding().padding(horizontal = 16.dp, vertical = 8.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                            Box(modifier = Modifier.size(32.dp).clip(CircleShape).background(navBg), contentAlignment = Alignment.Center) {
                                NcBackButton(onBack = onNavigateBack, tint = Color.White, size = 32.dp, padding = 20.dp)
                            }
                            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                                Box(modifier = Modifier.size(32.dp).clip(CircleShape).background(navBg).clickable { onNavigateToCart() }, contentAlignment = Alignment.Center) {
                                    Icon(imageVector = NcIcons.shoppingCart, contentDescription = "Cart", modifier = Modifier.size(18.dp), tint = Color.White)
                                }
                                Box(modifier = Modifier.size(32.dp).clip(CircleShape).background(navBg).clickable {
                                    // Logs the analytics touch before opening the share overlay;
                                    // the overlay is drawn further down while the flag is true.
                                    onMallAnalyticsTouch("detail_share")
                                    showSharePopupState.value = true
                                }, contentAlignment = Alignment.Center) {
                                    Icon(painter = painterResource(id = R.drawable.ic_common_share), contentDescription = "Share", modifier = Modifier.size(16.dp), tint = Color.Unspecified)
                                }
                            }
                        }
                        // The tab row appears only past half progress. It is inset 60 dp from the
                        // start so it sits to the right of the back button.
                        if (scrollProgress > 0.5f) {
                            Row(
                                modifier = Modifier.align(Alignment.TopStart).statusBarsPadding().padding(start = 60.dp, top = 8.dp, bottom = 8.dp),
                                horizontalArrangement = Arrangement.spacedBy(20.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                tabs.forEachIndexed { index, title ->
                                    val selected = selectedTab == index
                                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                        Text(
                                            text = title,
                                            modifier = Modifier.clickable {
                                                // Tapping a tab scrolls to its section through
                                                // scrollToSection, using the current measured tops.
                                                scrollToSection(scope, index, listState, topAnchorThresholdPx, goodsSectionTopState, evaluateSectionTopState, detailsSectionTopState)
                                            },
                                            color = if (selected) Color.White else Color(0x80FFFFFF),
                                            fontSize = 14.sp,
                                            fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal
                                        )
                                        // The selected tab gets a 4 dp spacer plus a 2 dp bar, and
                                        // an unselected one gets a 6 dp spacer. Both add up to 6
                                        // dp, so the titles do not shift when the selection
                                        // changes.
                                        if (selected) {
                                            Spacer(modifier = Modifier.height(4.dp))
                                            Box(modifier = Modifier.size(16.dp, 2.dp).clip(RoundedCornerShape(1.dp)).background(Color.White))
                                        } else {
                                            Spacer(modifier = Modifier.height(6.dp))
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Dismissing by swipe or scrim clears the flag, which removes the sheet on the
                // next composition.
                if (showServicePopupState.value) {
                    ModalBottomSheet(
                        onDismissRequest = { showServicePopupState.value = false },
                        sheetState = serviceSheetState,
                        shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
                        containerColor = NcColors.White,
                        dragHandle = null
                    ) {
                        GoodsServiceSheetContent(showServicePopupState, item)
                    }
                }
                if (showShopPopupState.value) {
                    ModalBottomSheet(
                        onDismissRequest = { showShopPopupState.value = false },
                        sheetState = shopSheetState,
                        containerColor = NcColors.White,
                        dragHandle = null
                    ) {
                        GoodsShopSheetContent(uiState, showShopPopupState)
                    }
                }
                if (showSharePopupState.value) {
                    // The label changes once a poster URL is already cached, because generation
                    // then reuses it instead of calling the view model.
                    val generateLabel = if (!shareImageUrlState.value.isNullOrBlank()) "分享海报" else "生成图片"
                    GoodsShareOverlay(
                        shareActionLoadingState.value,
                        generateLabel,
                        dismissSharePopup,
                        {
                            // Shares to a WeChat session only while an item is loaded. Any message
                            // from the share call is shown as a weak prompt.
                            val shareItem = uiState.item
                            if (shareItem != null) {
                                WeChatManager.shareToSession(shareItem.name, shareSummary, shareCopyUrl) { msg ->
                                    NcWeakPrompt.show(msg)
                                }
                            }
                        },
                        { showCopyFeedback(shareCopyUrl, context) },
                        { generateSharePoster(scope, shareActionLoadingState, viewModel, shareImageUrlState, showSharePopupState, showSharePosterDialogState) }
                    )
                }
                // Shown after a successful generation. Closing it goes through dismissSharePoster,
                // which also clears the cached URL.
                if (showSharePosterDialogState.value) {
                    NcSharePosterDialog(
                        "分享海报",
                        shareImageUrlState.value ?: "",
                        "nexus_cube_share",
                        { dismissSharePoster(scope, showSharePosterDialogState, shareImageUrlState, viewModel) },
                        { saveSharePoster(scope, viewModel, shareActionLoadingState, shareImageUrlState) }
                    )
                }
                // While the preview index is non-null and there are images, the preview is shown.
                // Closing it resets the index to null.
                bannerPreviewIndexState.value?.let { previewIndex ->
                    if (galleryImageUrls.isNotEmpty()) {
                        NcFullscreenZoomableImagePreviewDialog(
                            galleryImageUrls,
                            previewIndex.coerceIn(0, galleryImageUrls.lastIndex),
                            { bannerPreviewIndexState.value = null }
                        )
                    }
                }
                // The player dialog exists only while a video URL is set, so clearing that URL
                // removes it.
                fullscreenVideoUrlState.value?.let { videoUrl ->
                    NcFullscreenVideoPlayerDialog(
                        videoUrl,
                        fullscreenVideoPosterUrlState.value,
                        {
                            // The caller's dismiss hook runs before both URL states are cleared.
                            onFullscreenVideoDismissed()
                            fullscreenVideoUrlState.value = null
                            fullscreenVideoPosterUrlState.value = null
                        },
                        onFullscreenVideoPlaybackActiveChange
                    )
                }
                if (showAddressPopupState.value) {
                    ModalBottomSheet(
                        onDismissRequest = { showAddressPopupState.value = false },
                        containerColor = NcColors.White,
                        dragHandle = null
                    ) {
                        GoodsAddressSheetContent(uiState, viewModel, showAddressPopupState, onNavigateToAddressManage)
                    }
                }
                if (showSkuPopupState.value) {
                    // Remembered inside the condition, so each opening of the sheet gets a fresh
                    // state. It is created with skipPartiallyExpanded set, so it opens fully
                    // expanded; the other sheets use states hoisted by the caller.
                    val skuSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
                    ModalBottomSheet(
                        onDismissRequest = { showSkuPopupState.value = false },
                        sheetState = skuSheetState,
                        containerColor = NcColors.White,
                        dragHandle = null
                    ) {
                        // The SKU sheet gets the shared quantity state and mode state and the
                        // login, cart and order callbacks, so buy and add-to-cart flows finish
                        // inside it.
                        GoodsSkuSheetContent(
                            uiState, quantityState, viewModel, showSkuPopupState, isLoggedIn, onNavigateToLogin,
                            onMallAnalyticsTouch, onAddToCartSuccess, onNavigateToOrderConfirm, skuPopupModeState
                        )
                    }
                }
                if (showCouponPopupState.value) {
                    ModalBottomSheet(
                        onDismissRequest = { showCouponPopupState.value = false },
                        sheetState = couponSheetState,
                        containerColor = Color(0xFFF6F7F9),
                        dragHandle = null
                    ) {
                        GoodsCouponSheetContent(uiState, showCouponPopupState)
                    }
                }
            }
        }
    }

    // Scrolls the list so that the section of the tapped tab lands on the top anchor.
    private fun scrollToSection(
        scope: CoroutineScope,
        index: Int,
        listState: LazyListState,
        thresholdPx: Float,
        goodsSectionTop: MutableState<Float>,
        evaluateSectionTop: MutableState<Float>,
        detailsSectionTop: MutableState<Float>
    ) {
        // The scroll runs as a coroutine in the composition's scope, so it is cancelled if the
        // body leaves composition.
        scope.launch {
            // Index 0 and any other value map to the goods section.
            val sectionTop = when (index) {
                1 -> evaluateSectionTop.value
                2 -> detailsSectionTop.value
                else -> goodsSectionTop.value
            }
            // Scrolls by the distance between the section's current top and the anchor. For
            // example, a top of 1200 px with a threshold of 200 px scrolls down by 1000. A section
            // already above the anchor gives a negative value, which scrolls back up.
            listState.animateScrollBy(sectionTop - thresholdPx)
        }
    }

    // Creates or reuses the share poster. On success it swaps the share overlay for the poster
    // dialog; on a blank or null result the overlay stays open.
    private fun generateSharePoster(
        scope: CoroutineScope,
        shareActionLoading: MutableState<Boolean>,
        model: GoodsDetailViewModel,
        shareImageUrl: MutableState<String?>,
        showSharePopup: MutableState<Boolean>,
        showSharePosterDialog: MutableState<Boolean>
    ) {
        // A tap is ignored while a generation or save is running, since both use this flag.
        if (shareActionLoading.value) return
        scope.launch {
            shareActionLoading.value = true
            // A non-blank cached URL is reused; only otherwise is the view model asked to generate
            // a poster.
            val imageUrl = shareImageUrl.value?.takeIf { it.isNotBlank() } ?: model.generateSharePoster()
            // The flag is cleared before the result is checked, so a failed attempt can be
            // retried.
            shareActionLoading.value = false
            if (!imageUrl.isNullOrBlank()) {
                shareImageUrl.value = imageUrl
                showSharePopup.value = false
                showSharePosterDialog.value = true
            }
        }
    }

    // Closes the dialog and drops the cached URL so the next share generates a new poster. The
    // view model is told to clear its poster only when a URL had actually been cached.
    private fun dismissSharePoster(
        scope: CoroutineScope,
        showSharePosterDialog: MutableState<Boolean>,
        shareImageUrl: MutableState<String?>,
        model: GoodsDetailViewModel
    ) {
        showSharePosterDialog.value = false
        // The URL is read before it is nulled, because the cleanup decision depends on the old
        // value.
        val imageUrl = shareImageUrl.value
        shareImageUrl.value = null
        if (!imageUrl.isNullOrBlank()) {
            scope.launch { model.clearSharePoster() }
        }
    }

    // Saves the currently shown poster through the view model, holding the shared loading flag for
    // the duration of the save.
    private fun saveSharePoster(
        scope: CoroutineScope,
        model: GoodsDetailViewModel,
        shareActionLoading: MutableState<Boolean>,
        shareImageUrl: MutableState<String?>
    ) {
        scope.launch {
            // With no poster URL the coroutine ends before the loading flag is touched.
            val imageUrl = shareImageUrl.value ?: return@launch
            shareActionLoading.value = true
            model.saveSharePoster(imageUrl)
            shareActionLoading.value = false
        }
    }

    // Copies the share link to the system clipboard, labelled as plain text, and shows a weak
    // prompt afterwards.
    private fun showCopyFeedback(text: String, context: Context) {
        // A blank link shows an error prompt and nothing is copied.
        if (text.isBlank()) { NcWeakPrompt.show("分享链接无效"); return }
        // Fetched by class through the given context. The null-safe call below skips the copy when
        // no clipboard service is returned.
        val clipboard = context.getSystemService(ClipboardManager::class.java)
        clipboard?.setPrimaryClip(ClipData.newPlainText("goods-share-link", text))
        NcWeakPrompt.show("复制成功")
    }
}
