/*
 * Builds the commodity detail page from a CommodityDetailViewModel created per commodity id, and
 * turns its state into a top bar, a bottom action bar, a scrolling body and two optional sheets.
 * Loading runs only when the state holds no detail. One-shot state, such as a toast message or a
 * chat request, is turned into effects, and the chat request is cleared after use. The body is
 * built from CommodityDetailSection cards, and optional sections appear only when their data is
 * present. Sharing opens UniversalShareSheet with contacts from loadVisibleContacts(20) and routes
 * the choice to shareCommodityDetailCard or shareCommodityDetailToFriends.
 */
package com.belleria.app.ui.explore

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.belleria.core.ui.components.NcEmpty
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.components.ShareRecentContact
import com.belleria.core.ui.components.UniversalShareSheet
import com.belleria.feature.msg.share.ImShareToConversation

/**
 * Local-life commodity detail (route/life/commodity/detail): hero pictures, price and tags,
 * validity and hours, the store, the set-meal contents and usage notes, description, reviews and
 * the store's other products; the bottom bar messages the merchant, navigates to the store and
 * buys (login and stock checks in [CommodityDetailViewModel.handleBuyNow]). The product card can be
 * shared to a recent IM contact or, through [onSelectShareTarget], to a picked friend.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CommodityDetailRoute(
    commodityId: String,
    onBack: () -> Unit,
    onPurchaseNow: (CommodityDetailUiModel) -> Unit,
    onOpenRecommendedCommodity: (String) -> Unit,
    onOpenChat: (imUserId: String, title: String) -> Unit,
    onSelectShareTarget: () -> Unit,
    shareToConversation: ImShareToConversation,
    currentMemberId: String,
    currentNickName: String?,
    currentAvatar: String?,
) {
    val context = LocalContext.current
    // The key includes the id, so each commodity gets its own view model within the same owner,
    // and opening a recommended product does not reuse this one's state.
    val viewModel: CommodityDetailViewModel = viewModel(
        key = "commodity-detail-$commodityId",
        factory = CommodityDetailViewModelFactory(commodityId),
    )
    // Reruns when the id changes but loads only while detail is null, so a retained view model
    // that already holds the detail is not fetched again.
    LaunchedEffect(commodityId) {
        if (viewModel.uiState.detail == null) viewModel.loadDetail()
    }
    val state = viewModel.uiState
    // Keyed on the message text: a new text shows a prompt, while the same text still held in
    // state does not show again on recomposition.
    state.toastMessage?.let { message -> LaunchedEffect(message) { NcWeakPrompt.show(message) } }
    // The pair carries the IM user id first and the chat title second. Clearing it after
    // navigating keeps it from firing again when the page re-enters composition, and it lets an
    // identical later request relaunch the effect.
    state.navigateToChatRequest?.let { request ->
        LaunchedEffect(request) {
            onOpenChat(request.first, request.second)
            viewModel.clearNavigateToChatRequest()
        }
    }
    // A local flag; both share paths receive it as showShareSheet.
    val showShareSheet = remember { mutableStateOf(false) }
    val detail = state.detail
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("商品详情") },
                navigationIcon = { TextButton(onClick = onBack) { Text("返回") } },
                actions = {
                    if (detail != null) TextButton(onClick = { showShareSheet.value = true }) { Text("分享") }
                },
            )
        },
        bottomBar = {
            if (detail != null) {
                Row(
                    modifier = Modifier.fillMaxWidth().navigationBarsPadding().padding(horizontal = 16.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Disabled while isLoadingChat is true, so repeated taps do not start several
                    // merchant chats.
                    OutlinedButton(onClick = { viewModel.handleMessageMerchant(currentMemberId) }, enabled = !state.isLoadingChat) {
                        Text("咨询")
                    }
                    OutlinedButton(onClick = { viewModel.handleNavigate(context) }) { Text("导航") }
                    // The buy button stays enabled when stock is zero or below; only its label
                    // changes to 已抢光, and the tap still goes to handleBuyNow.
                    Button(onClick = { viewModel.handleBuyNow(onPurchaseNow) }, modifier = Modifier.weight(1f)) {
                        Text(if (detail.stockCount > 0) "立即抢购 ¥${detail.salePrice}" else "已抢光")
                    }
                }
            }
        },
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding)) {
            // A detail already on screen is kept during a reload, because the spinner shows only
            // when there is no detail. With no detail and no loading, the empty view offers a
            // retry with the error text, or 商品不存在 if there is none.
            when {
                detail == null && state.isLoading -> CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                detail == null -> NcEmpty(text = state.errorMessage ?: "商品不存在", actionText = "重试", onAction = { viewModel.retry() })
                else -> CommodityDetailBody(
                    detail = detail,
                    onOpenRecommendedCommodity = onOpenRecommendedCommodity,
                    onOpenAllProducts = { viewModel.handleOpenAllProducts() },
                    onOpenAllReviews = { viewModel.handleOpenAllReviews() },
                )
            }
        }
    }
    // The sheet shows a spinner during the first load of all products and the list otherwise. Each
    // item gets its index, the whole list and the paging flags. Choosing a product closes the
    // sheet before opening that product.
    if (state.showAllProductsSheet) {
        ModalBottomSheet(onDismissRequest = { viewModel.dismissAllProducts() }) {
            if (state.isLoadingAllProducts) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.CenterHorizontally).padding(24.dp))
            } else {
                LazyColumn(modifier = Modifier.fillMaxWidth()) {
                    items(state.allProducts.size) { index ->
                        CommodityAllProductsItemContent(
                            index = index,
                            products = state.allProducts,
                            onOpenProduct = { product ->
                                viewModel.dismissAllProducts()
                                onOpenRecommendedCommodity(product.id)
                            },
                            hasMore = state.allProductsHasMore,
                            isLoadingMore = state.isLoadingMoreAllProducts,
                            onLoadMore = { viewModel.loadMoreAllProducts() },
                        )
                    }
                }
            }
        }
    }
    if (showShareSheet.value && detail != null) {
        // Remembered inside the if, so the list is dropped when the sheet closes and loaded again
        // on the next open.
        val contacts = remember { mutableStateOf<List<ShareRecentContact>>(emptyList()) }
        LaunchedEffect(shareToConversation) {
            // A failed load leaves an empty contact row rather than an error, because getOrDefault
            // unwraps the Result to an empty list.
            contacts.value = shareToConversation.loadVisibleContacts(20).getOrDefault(emptyList())
        }
        // The main-thread executor handed to both share helpers.
        val mainExecutor = ContextCompat.getMainExecutor(context)
        // The cover is the first hero image, or the poster URL when the list is empty; a null
        // nickname or avatar reaches the share helpers as an empty string.
        UniversalShareSheet(
            title = detail.title,
            summary = "¥${detail.salePrice} · ${detail.storeName}",
            shareUrl = "",
            coverImageUrl = detail.heroImages.firstOrNull() ?: detail.heroPosterUrl,
            recentContacts = contacts.value,
            onShareToContact = { contact ->
                shareCommodityDetailCard(
                    detail = detail,
                    currentMemberIdForIm = currentMemberId,
                    currentUserDisplayName = currentNickName.orEmpty(),
                    currentUserAvatarUrl = currentAvatar.orEmpty(),
                    mainExecutor = mainExecutor,
                    share = shareToConversation,
                    contact = contact,
                    context = context,
                    showShareSheet = showShareSheet,
                )
            },
            onOpenContactPicker = {
                shareCommodityDetailToFriends(
                    detail = detail,
                    currentMemberIdForIm = currentMemberId,
                    currentUserDisplayName = currentNickName.orEmpty(),
                    currentUserAvatarUrl = currentAvatar.orEmpty(),
                    mainExecutor = mainExecutor,
                    context = context,
                    onNavigateToContactsFriends = onSelectShareTarget,
                    showShareSheet = showShareSheet,
                )
            },
            onDismiss = { showShareSheet.value = false },
        )
    }
}

/**
 * Lays out the loaded detail from top to bottom: the hero pager, the price block, then the section
 * cards. The store and review cards always appear, and the rest appear only when they have
 * content. Its callbacks only report taps upward.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun CommodityDetailBody(
    detail: CommodityDetailUiModel,
    onOpenRecommendedCommodity: (String) -> Unit,
    onOpenAllProducts: () -> Unit,
    onOpenAllReviews: () -> Unit,
) {
    Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        // Blank hero URLs are dropped; if none remain, the poster URL is used, and with no poster
        // either, the pager is left out. Example: ["", "a.jpg"] gives one page, and an empty list
        // with a poster gives the poster alone.
        val heroPages = detail.heroImages.filter { it.isNotBlank() }.ifEmpty { listOfNotNull(detail.heroPosterUrl) }
        if (heroPages.isNotEmpty()) {
            // The page count is read through a lambda, so it follows heroPages on each
            // recomposition.
            val pagerState = rememberPagerState(pageCount = { heroPages.size })
            HorizontalPager(state = pagerState, modifier = Modifier.fillMaxWidth().aspectRatio(1f)) { page ->
                AsyncImage(
                    model = heroPages[page],
                    contentDescription = detail.title,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxSize().background(Color(0xFFEDEEF0)),
                )
            }
        }
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Row(verticalAlignment = Alignment.Bottom, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Text("¥${detail.salePrice}", color = Color(0xFFFF3B30), fontSize = 24.sp, fontWeight = FontWeight.Bold)
                // The strike-through price shows only when it is above the sale price, the same
                // rule as on the product card.
                if (detail.originalPrice > detail.salePrice) {
                    Text("¥${detail.originalPrice}", color = Color(0xFFAAAAAA), fontSize = 14.sp, textDecoration = TextDecoration.LineThrough)
                }
            }
            Text(detail.title, fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
            if (detail.tags.isNotEmpty()) {
                FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    detail.tags.forEach { CommodityTuanMealTagChip(it) }
                }
            }
            // Each of these lines is left out when its text is blank.
            if (detail.validityText.isNotBlank()) CommodityDetailLine("有效期", detail.validityText)
            if (detail.businessHours.isNotBlank()) CommodityDetailLine("营业时间", detail.businessHours)
        }
        CommodityDetailSection("适用门店") {
            // Falls back to the detail's storeName when the store object has a blank name.
            Text(detail.store.name.ifBlank { detail.storeName }, fontSize = 15.sp, fontWeight = FontWeight.Medium)
            // Distance and address are joined with " · " after blank parts are dropped. "d" and
            // "a" give "d · a", a single part shows alone, and with both blank the line is left
            // out.
            val location = listOf(detail.store.distanceText, detail.store.address).filter { it.isNotBlank() }.joinToString(" · ")
            if (location.isNotBlank()) Text(location, fontSize = 13.sp, color = Color(0xFF888888))
            if (detail.store.phone.isNotBlank()) Text("电话：${detail.store.phone}", fontSize = 13.sp, color = Color(0xFF888888))
        }
        if (detail.tuanDishGroups.isNotEmpty()) {
            CommodityDetailSection("套餐内容") {
                detail.tuanDishGroups.forEach { group ->
                    Text(group.category, fontSize = 14.sp, fontWeight = FontWeight.Medium)
                    group.lines.forEach { line ->
                        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                            // The name, then the quantity and unit run together; for example, a
                            // quantity of 2 with the unit 份 reads "name 2份".
                            Text("${line.dishName} ${line.quantity}${line.quantityUnit}", fontSize = 13.sp)
                            Text(line.priceDisplay, fontSize = 13.sp, color = Color(0xFF888888))
                        }
                        if (line.tags.isNotEmpty()) {
                            FlowRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) { CommodityTuanTagsContent(line) }
                        }
                    }
                }
            }
        }
        if (detail.usageRemarkSections.isNotEmpty()) {
            CommodityDetailSection("购买须知") {
                detail.usageRemarkSections.forEach { section ->
                    Text(section.title, fontSize = 14.sp, fontWeight = FontWeight.Medium)
                    section.infos.forEach { Text("· $it", fontSize = 13.sp, color = Color(0xFF555555)) }
                }
            }
        }
        // The section appears if any of the text, remarks or images exists, and each part inside
        // is again shown only when present.
        if (detail.descriptionText.isNotBlank() || detail.descriptionRemarks.isNotEmpty() || detail.descriptionImages.isNotEmpty()) {
            CommodityDetailSection("商品详情") {
                if (detail.descriptionText.isNotBlank()) Text(detail.descriptionText, fontSize = 14.sp)
                detail.descriptionRemarks.forEach { Text("· $it", fontSize = 13.sp, color = Color(0xFF555555)) }
                detail.descriptionImages.forEach { url ->
                    AsyncImage(model = url, contentDescription = null, contentScale = ContentScale.FillWidth, modifier = Modifier.fillMaxWidth())
                }
            }
        }
        if (detail.authorRecommendation.isNotBlank()) {
            CommodityDetailSection("推荐理由") { Text(detail.authorRecommendation, fontSize = 14.sp) }
        }
        // Always shown, with the praise rate in the title and 暂无评价 when the list is empty; 查看全部
        // calls onOpenAllReviews.
        CommodityDetailSection("用户评价 · 好评率 ${detail.praiseRate}%", onMore = onOpenAllReviews) {
            if (detail.reviews.isEmpty()) Text("暂无评价", fontSize = 13.sp, color = Color(0xFF888888))
            detail.reviews.forEach { review ->
                Text("${review.userName}  ${"★".repeat(review.star.coerceIn(0, 5))}  ${review.timeText}", fontSize = 13.sp, color = Color(0xFF555555))
                Text(review.content, fontSize = 14.sp)
            }
        }
        if (detail.otherProducts.isNotEmpty()) {
            CommodityDetailSection("本店其他商品", onMore = onOpenAllProducts) {
                detail.otherProducts.forEach { product ->
                    CommodityOtherProductCard(product) { onOpenRecommendedCommodity(product.id) }
                }
            }
        }
    }
}

@Composable
private fun CommodityDetailLine(label: String, value: String) {
    Text("$label：$value", fontSize = 13.sp, color = Color(0xFF555555))
}

/**
 * A white rounded card: the first padding is the outer margin, the clip and background shape the
 * card, and the last padding is the inner spacing. 查看全部 appears only when onMore is given.
 */
@Composable
private fun CommodityDetailSection(title: String, onMore: (() -> Unit)? = null, content: @Composable () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 6.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(Color.White)
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text(title, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
            if (onMore != null) {
                Text("查看全部", fontSize = 13.sp, color = Color(0xFF888888), modifier = Modifier.clickable(onClick = onMore))
            }
        }
        content()
    }
}
