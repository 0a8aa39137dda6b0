/*
 * Renders the buyer's order list with three main tabs (shopping, flight, in-store), a row of
 * status sub-tabs for the selected one, and a top bar that switches into search mode. State from
 * three view models is collected here. reloadOrders turns the selected main tab, sub-tab and
 * trimmed keyword into one fetch on the matching view model, and it runs when a tab index changes,
 * 300 ms after typing stops, and on each ON_RESUME. Card actions set local state that opens a
 * delete, confirm-receipt or cancel dialog, and that dialog's confirm button calls the shopping
 * view model. The card composables at the end draw flight rows, after-sales rows and the main tab
 * chips.
 */
package com.belleria.app.ui.order

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.belleria.app.R
import com.belleria.app.navigation.resolveOrderLookupKey
import com.belleria.app.repo.AfterSalesItem
import com.belleria.app.repo.OrderItem
import com.belleria.core.ui.components.NcImage
import com.belleria.core.ui.components.NcLoadingView
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.airTicket.AirTicketOrderListItem
import com.belleria.feature.airTicket.AirTicketOrderListViewModel
import kotlinx.coroutines.delay

/**
 * Icon for the top-bar button that switches the toolbar into search mode.
 */
private const val OrderListSearchIconAsset = "/static/msg/msg_search.png"

/**
 * Icon for the shop button in the normal toolbar; tapping it calls onNavigateToShop.
 */
private const val OrderListShopIconAsset = "/static/msg/msg_shop.png"

/**
 * Placeholder image for empty lists. It is internal, so it is visible across the module; here it
 * backs the empty flight and after-sales views.
 */
internal const val OrderListEmptyAsset = "/static/common/nc_empty_default.png"

/**
 * Hosts the whole order list. initialTabIndex is a string that is parsed into the starting
 * sub-tab. When onCancelReason is null, cancellation goes through the built-in reason dialog; when
 * it is set, that callback takes over. The default onOrderItemClick opens detail with the key
 * resolveOrderLookupKey builds from the item's id and orderNo. onRefresh is used for retry and
 * pull-to-refresh on the flight and in-store tabs, and it defaults to doing nothing.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OrderListScreen(
    viewModel: OrderListViewModel,
    airTicketOrderViewModel: AirTicketOrderListViewModel,
    buyerInStoreOrderViewModel: BuyerInStoreOrderListViewModel,
    initialTabIndex: String = "0",
    onNavigateBack: () -> Unit,
    onRefresh: () -> Unit = {},
    onNavigateToCart: () -> Unit,
    onNavigateToOrderDetail: (String) -> Unit,
    onNavigateToStoreOrderDetail: (orderId: String, orderCode: String, offlineCode: String?) -> Unit,
    onNavigateToFlightOrderDetail: (String) -> Unit,
    onNavigateToAfterSalesDetail: (String) -> Unit = {},
    onReturnAction: (goodsStatus: Long, returnStatus: String, goodsId: String) -> Unit = { _, _, _ -> },
    onReturnSubmit: () -> Unit = {},
    onOrderItemClick: (OrderItem) -> Unit = { onNavigateToOrderDetail(resolveOrderLookupKey(it.id, it.orderNo)) },
    onPay: (String) -> Unit = {},
    onCancelReason: ((orderId: String, outerStatus: String) -> Unit)? = null,
    onNavigateToShop: () -> Unit = {},
    onNavigateToGoodsDetail: (goodsId: String, skuId: String?) -> Unit = { _, _ -> },
) {
    // Each state is collected with lifecycle awareness, so collection pauses while the lifecycle
    // is below STARTED; .value reads the current snapshot for this composition.
    val state = viewModel.uiState.collectAsStateWithLifecycle().value
    val airTicketOrderState = airTicketOrderViewModel.uiState.collectAsStateWithLifecycle().value
    val buyerInStoreState = buyerInStoreOrderViewModel.uiState.collectAsStateWithLifecycle().value
    val lifecycleOwner = LocalLifecycleOwner.current
    // Main tab index: 0 is shopping, 1 is flight and 2 is in-store, following mainTabs. It is kept
    // by rememberSaveable, like the sub-tab, the search flag and the keyword, so all four survive
    // recreation.
    var mainTabIndex by rememberSaveable { mutableIntStateOf(0) }
    // initialTabIndex is only read when nothing was saved. A non-numeric value such as "abc" falls
    // back to 0. An out-of-range value such as "9" is kept: every status mapper then gives its all
    // filter, and no sub-tab chip shows as selected.
    var subTabIndex by rememberSaveable { mutableIntStateOf(initialTabIndex.toIntOrNull() ?: 0) }
    var isSearchActive by rememberSaveable { mutableStateOf(false) }
    var searchKeyword by rememberSaveable { mutableStateOf("") }
    val searchFocusRequester = remember { FocusRequester() }
    val mainTabs = listOf("购物", "机票", "到店")
    // A non-null value here opens the matching dialog. These use plain remember, so an open dialog
    // does not come back after recreation.
    var deleteOrderId by remember { mutableStateOf<String?>(null) }
    var receiveOrderId by remember { mutableStateOf<String?>(null) }
    var cancelOrderItem by remember { mutableStateOf<OrderItem?>(null) }
    // Reason picked or typed in the cancel dialog; null means nothing chosen yet, so the dialog
    // uses its fallback.
    var cancelReasonText by remember { mutableStateOf<String?>(null) }
    val buyerInStoreItems = buyerInStoreState.items

    // Maps a shopping sub-tab index to the status string sent to fetchOrders; each index lines up
    // with its position in shopTabs. Index 0 (all) and anything above 4 send null.
    fun currentShopStatusParam(index: Int): String? = when (index) {
        0 -> null // 全部
        1 -> "6"
        2 -> "11"   // Shop waitSend = "11"
        3 -> "13" // Shop waitReceive = "13"
        4 -> "0"
        else -> null
    }

    // Maps a flight sub-tab index to the status code, in the same order as flightTabs. Index 0 and
    // unknown indexes give null. Every code listed here also has a label in flightOrderStatusText.
    fun currentFlightStatusParam(index: Int): String? = when (index) {
        0 -> null
        1 -> "WAIT_PAY"
        2 -> "ISSUING"
        3 -> "WAIT_TRAVEL"
        4 -> "COMPLETED"
        5 -> "CHANGING"
        else -> null
    }

    // Maps an in-store sub-tab index to the view model's filter, in the same order as inStoreTabs.
    // Index 0 and any unknown index give All.
    fun currentInStoreStatus(index: Int): BuyerInStoreOrderTabFilter =
        when (index) {
            1 -> BuyerInStoreOrderTabFilter.WaitPay
            2 -> BuyerInStoreOrderTabFilter.WaitVerify
            3 -> BuyerInStoreOrderTabFilter.Verified
            4 -> BuyerInStoreOrderTabFilter.Cancelled
            else -> BuyerInStoreOrderTabFilter.All
        }

    // Issues one fetch for the selected main tab. For shopping and flight the keyword is trimmed
    // and blank becomes null, so "  A12 " sends "A12" and "   " sends null. The in-store refresh
    // gets the trimmed string even when it is empty. A main index outside 0..2 fetches nothing.
    fun reloadOrders() {
        val trimmedKeyword = searchKeyword.trim()
        val keywordParam = trimmedKeyword.takeIf { it.isNotEmpty() }
        when (mainTabIndex) {
            0 -> {
                // The after-sales sub-tab (index 4) always fetches without a keyword, so search
                // text does not narrow that list.
                val shopKw = if (subTabIndex == 4) null else keywordParam
                viewModel.fetchOrders(status = currentShopStatusParam(subTabIndex), keyword = shopKw)
            }

            // The all sub-tab's null status is sent to the flight view model as an empty string,
            // not null.
            1 -> airTicketOrderViewModel.fetchOrders(status = currentFlightStatusParam(subTabIndex).orEmpty(), keyword = keywordParam)
            2 -> buyerInStoreOrderViewModel.refresh(currentInStoreStatus(subTabIndex), searchKeyword.trim())
        }
    }

    // Leaving search mode only hides the field. searchKeyword is kept, so the last keyword still
    // filters every later reload.
    fun collapseSearchMode() {
        isSearchActive = false
    }

    // Runs once on first composition and again whenever either index changes. That includes the
    // reset of subTabIndex when a main tab is tapped.
    LaunchedEffect(subTabIndex, mainTabIndex) { reloadOrders() }
    // Debounce: reload after the user stops typing briefly.
    LaunchedEffect(searchKeyword) {
        // Each keystroke changes the key, which cancels this coroutine while it is still in delay.
        // So typing "a" then "b" quickly reloads once, 300 ms after "b". The effect also runs on
        // first composition with the saved keyword.
        kotlinx.coroutines.delay(300)
        reloadOrders()
    }
    // Only entering search requests focus; leaving does nothing here.
    LaunchedEffect(isSearchActive) {
        if (isSearchActive) {
            // The 280 ms wait is longer than the 220 ms fade-in of the search bar, so focus and
            // the keyboard arrive after the bar is fully shown.
            delay(280)
            searchFocusRequester.requestFocus()
        }
    }

    // Refreshes the cart count and reloads the current tab each time the screen resumes, for
    // example on return from a detail page. Because the effect is keyed on both tab indexes, the
    // observer is removed and added again on every tab change. LifecycleRegistry replays events up
    // to the current state to a newly added observer, so while resumed that re-add itself delivers
    // ON_RESUME.
    DisposableEffect(lifecycleOwner, viewModel, airTicketOrderViewModel, buyerInStoreOrderViewModel, mainTabIndex, subTabIndex) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) { viewModel.refreshCartCount(); reloadOrders() }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removing the observer on key change or on leaving composition means only one observer is
        // registered at a time.
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    // Sub-tab labels. Their positions must stay in step with the three status mappers above,
    // because the selected index, not the label, is what gets mapped.
    val shopTabs = listOf("全部", "待支付", "待发货", "待收货", "退款/售后")
    val flightTabs = listOf("全部", "待支付", "待出票", "待出行", "已完成", "退改签")
    val inStoreTabs = listOf("全部", "待支付", "待核销", "已核销", "已取消")
    // Any main index other than 0 or 1 uses the in-store labels.
    val currentTabs = when (mainTabIndex) {
        0 -> shopTabs
        1 -> flightTabs
        else -> inStoreTabs
    }

    // Whether the selected main tab has rows; the branches below use it to choose spinner, error,
    // empty or list. For shopping, after-sales rows count as well, so either list being non-empty
    // is enough.
    val hasItems = when (mainTabIndex) {
        0 -> state.items.isNotEmpty() || state.afterSalesItems.isNotEmpty()
        1 -> airTicketOrderState.items.isNotEmpty()
        else -> buyerInStoreItems.isNotEmpty()
    }

    // Shows a toast once. Clearing it right after resets the key to null, so the same text
    // arriving again is a new key and shows again. Null or blank messages are ignored.
    LaunchedEffect(state.toastMessage) {
        val message = state.toastMessage
        if (!message.isNullOrBlank()) {
            NcWeakPrompt.show(message)
            viewModel.clearToast()
        }
    }

    // Each confirm handler in these dialogs copies the pending value into a local before clearing
    // the state. Clearing closes the dialog and nulls the field, so the copy is what gets passed
    // on. Blank ids are dropped rather than sent.
    deleteOrderId?.let { id ->
        AlertDialog(
            onDismissRequest = { deleteOrderId = null },
            title = { Text("删除订单") },
            text = { Text("确认删除此订单吗？删除后无法恢复") },
            confirmButton = {
                TextButton(onClick = {
                    val idToDelete = deleteOrderId
                    deleteOrderId = null
                    if (!idToDelete.isNullOrBlank()) viewModel.deleteOrder(idToDelete)
                }) { Text("确认") }
            },
            dismissButton = {
                TextButton(onClick = { deleteOrderId = null }) { Text("取消") }
            },
        )
    }
    // Confirm receipt (确认收货)
    receiveOrderId?.let { id ->
        AlertDialog(
            onDismissRequest = { receiveOrderId = null },
            title = { Text("确认收货") },
            text = { Text("确认已收到货物？") },
            confirmButton = {
                TextButton(onClick = {
                    val orderId = receiveOrderId
                    receiveOrderId = null
                    if (!orderId.isNullOrBlank()) viewModel.confirmReceive(orderId, 1)
                }) { Text("确认") }
            },
            dismissButton = {
                TextButton(onClick = { receiveOrderId = null }) { Text("取消") }
            },
        )
    }
    // Cancel order with reason
    cancelOrderItem?.let { item ->
        val reasons = state.cancelReasons
        // The reason sent is resolved in this order: the text the user picked or typed, then the
        // first reason from the server, then "不想要了", which the reason field shows.
        val currentReason = cancelReasonText ?: reasons.firstOrNull()?.text ?: "不想要了"
        // The reason type is the id of the server reason whose text matches currentReason; typed
        // or default text with no match sends 0. With reasons {3, "A"} and {5, "B"} and no pick,
        // the reason is "A" and the type is 3; after picking "B" they are "B" and 5.
        val currentReasonType = reasons.find { it.text == currentReason }?.id ?: 0
        // Dismissing or pressing the back button clears cancelOrderItem and sends nothing. Confirm
        // calls cancelOrder with the item's id and outerStatus and the reason and type worked out
        // in this composition.
        AlertDialog(
            onDismissRequest = { cancelOrderItem = null },
            title = { Text("取消订单") },
            text = {
                Column {
                    Text("确认取消订单吗？")
                    // With server reasons, one button per reason sets cancelReasonText. A button
                    // is highlighted when its text equals currentReason, so the first reason shows
                    // as selected before any tap.
                    if (reasons.isNotEmpty()) {
                        Spacer(Modifier.height(8.dp))
                        Text("取消原因：", style = MaterialTheme.typography.labelSmall)
                        reasons.forEach { reason ->
                            Button(
                                onClick = { cancelReasonText = reason.text },
                                modifier = Modifier.fillMaxWidth(),
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = if (currentReason == reason.text) NcColors.socialPrimary600 else NcColors.surfaceMuted, contentColor = if (currentReason == reason.text) Color.White else NcColors.textPrimary,
                                ),
                            ) { Text(reason.text, modifier = Modifier.fillMaxWidth(), textAlign = androidx.compose.ui.text.style.TextAlign.Center) }
                        }
                    } else {
                        Spacer(Modifier.height(8.dp))
                        // With no server reasons, a free text field shows the default until
                        // edited. Clearing it stores "", which is not null, so an empty reason
                        // string is then sent with type 0.
                        OutlinedTextField(
                            value = cancelReasonText ?: "不想要了",
                            onValueChange = { cancelReasonText = it },
                            label = { Text("取消原因") },
                            modifier = Modifier.fillMaxWidth(),
                            singleLine = true,
                        )
                    }
                }
            },
            confirmButton = {
                TextButton(onClick = {
                    val orderItemSnapshot = cancelOrderItem
                    cancelOrderItem = null
                    if (orderItemSnapshot != null) viewModel.cancelOrder(orderItemSnapshot.id, orderItemSnapshot.outerStatus, currentReason, currentReasonType)
                }) { Text("确认取消") }
            },
            dismissButton = {
                TextButton(onClick = { cancelOrderItem = null }) { Text("返回") }
            },
        )
    }

    // The top bar swaps between the normal toolbar, which holds the main tabs, and the search bar.
    // The body holds the sub-tab row and the content for the selected tabs.
    Scaffold(
        topBar = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(NcColors.surfaceCard)
                    .statusBarsPadding(),
            ) {
                // Cross-fades between the toolbar and the search bar. Entering search fades in
                // over 220 ms and out over 180 ms; leaving uses 190 and 160.
                AnimatedContent(
                    modifier = Modifier.fillMaxWidth(),
                    targetState = isSearchActive,
                    transitionSpec = {
                        if (targetState) {
                            fadeIn(tween(220)) togetherWith fadeOut(tween(180))
                        } else {
                            fadeIn(tween(190)) togetherWith fadeOut(tween(160))
                        }
                    },
                    label = "order_list_toolbar_mode",
                ) { searchMode ->
                    if (searchMode) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 8.dp, end = 12.dp, top = 7.dp, bottom = 11.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // In search mode the back arrow only leaves search mode; it does not
                            // navigate away.
                            IconButton(
                                onClick = { collapseSearchMode() },
                                modifier = Modifier
                                    .padding(start = 4.dp)
                                    .size(40.dp),
                            ) {
                                NcImage(
                                    url = "/static/msg/msg_arrow_left.png",
                                    modifier = Modifier
                                        .size(20.dp)
                                        .padding(start = 1.dp)
                                        .size(20.dp),
                                    contentDescription = "返回",
                                    contentScale = ContentScale.FillBounds,
                                )
                            }
                            Spacer(Modifier.width(16.dp))
                            // The search pill takes the width left between the back button and the
                            // end padding.
                            Row(
                                modifier = Modifier
                                    .weight(1f)
                                    .height(36.dp)
                                    .clip(RoundedCornerShape(15.dp))
                                    .background(Color(0xFFF1F5F9))
                                    .padding(start = 14.dp, end = 11.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                NcImage(
                                    url = "/static/trip/search_input_icon.png",
                                    modifier = Modifier.size(20.dp),
                                    contentDescription = "搜索",
                                    contentScale = ContentScale.Fit,
                                )
                                Spacer(Modifier.width(8.dp))
                                // Each edit writes searchKeyword directly, which restarts the
                                // debounced reload effect.
                                BasicTextField(
                                    value = searchKeyword,
                                    onValueChange = { searchKeyword = it },
                                    modifier = Modifier
                                        .weight(1f)
                                        .focusRequester(searchFocusRequester),
                                    singleLine = true,
                                    cursorBrush = SolidColor(NcColors.socialPrimary600),
                                    textStyle = TextStyle(
                                        fontSize = 13.sp,
                                        lineHeight = 20.sp,
                                        color = NcColors.textPrimary,
                                    ),
                                    decorationBox = { innerTextField ->
                                        Box(contentAlignment = Alignment.CenterStart) {
                                            // The hint is drawn beneath the input and only while
                                            // the keyword is empty.
                                            if (searchKeyword.isEmpty()) {
                                                Text(
                                                    "搜索订单号等",
                                                    color = Color(0xFF8F98A3),
                                                    fontSize = 13.sp,
                                                    lineHeight = 20.sp,
                                                    maxLines = 1,
                                                    overflow = TextOverflow.Ellipsis,
                                                )
                                            }
                                            innerTextField()
                                        }
                                    },
                                )
                                Spacer(modifier = Modifier.size(15.dp))
                                // The voice icon is only drawn; it has no click handler.
                                NcImage(
                                    url = "/static/trip/voice.png",
                                    modifier = Modifier.size(20.dp),
                                    contentDescription = "语音",
                                    contentScale = ContentScale.Fit,
                                )
                            }
                        }
                    } else {
                        Column(
                            modifier = Modifier.fillMaxWidth(),
                        ) {
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(start = 12.dp, end = 8.dp, top = 16.dp, bottom = 9.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // Outside search mode the back arrow calls onNavigateBack.
                                IconButton(
                                    onClick = onNavigateBack,
                                    modifier = Modifier
                                        .padding(start = 4.dp)
                                        .size(40.dp),
                                ) {
                                    NcImage(
                                        url = "/static/msg/msg_arrow_left.png",
                                        modifier = Modifier
                                            .size(20.dp)
                                            .padding(start = 1.dp)
                                            .size(20.dp),
                                        contentDescription = "返回",
                                        contentScale = ContentScale.FillBounds,
                                    )
                                }
                                Spacer(Modifier.weight(1f))
                                NcImage(
                                    url = OrderListShopIconAsset,
                                    modifier = Modifier
                                        .size(22.dp)
                                        .clickable(onClick = onNavigateToShop),
                                    contentDescription = "进入店铺",
                                    contentScale = ContentScale.Fit,
                                )
                                Spacer(Modifier.width(25.dp))
                                // The cart icon comes from a bundled drawable, not from a URL like
                                // the other icons. Tapping it calls onNavigateToCart.
                                Image(
                                    painter = painterResource(id = R.drawable.msg_shopping),
                                    contentDescription = "购物车",
                                    modifier = Modifier
                                        .size(22.dp)
                                        .clickable(onClick = onNavigateToCart),
                                    contentScale = ContentScale.Fit,
                                )
                                Spacer(Modifier.width(25.dp))
                                // Setting isSearchActive switches the AnimatedContent to the
                                // search bar and starts the focus effect.
                                NcImage(
                                    url = OrderListSearchIconAsset,
                                    modifier = Modifier
                                        .size(22.dp)
                                        .clickable { isSearchActive = true },
                                    contentDescription = "搜索",
                                    contentScale = ContentScale.Fit,
                                )
                                Spacer(Modifier.width(16.dp))
                            }
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(start = 16.dp, end = 16.dp, bottom = 8.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // Tapping a main tab resets the sub-tab to 0 because the label
                                // lists differ in length. For example, flight index 5 has no
                                // counterpart among the five shopping or in-store labels.
                                mainTabs.forEachIndexed { index, title ->
                                    OrderListMainTabChip(
                                        text = title,
                                        selected = mainTabIndex == index,
                                        onClick = {
                                            mainTabIndex = index
                                            subTabIndex = 0
                                        },
                                    )
                                    // Spacing goes only between chips, not after the last one.
                                    if (index < mainTabs.lastIndex) {
                                        Spacer(modifier = Modifier.width(14.dp))
                                    }
                                }
                            }
                        }
                    }
                }
            }
        },
        containerColor = NcColors.messagePageBg,
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 14.dp, top = 4.dp),
            ) {
                // One Whitespace chip per label of the current tab set. Tapping one sets
                // subTabIndex, which triggers the reload effect.
                LazyRow(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    itemsIndexed(currentTabs) { index, tab: String ->
                        val selected = subTabIndex == index
                        Whitespace(
                            text = tab,
                            selected = selected,
                            modifier = Modifier.height(30.dp),
                            onClick = { subTabIndex = index },
                        )
                    }
                }
            }

            Box(modifier = Modifier.fillMaxSize()) {
                // The branches are checked in order. The in-store tab can still get the spinner,
                // but the error branch never applies to it, so past the spinner it always reaches
                // its own content branch.
                when {
                    // The spinner shows while the current tab's list is loading and has nothing to
                    // show yet. Otherwise the branches below decide what is shown.
                    !hasItems && (if (mainTabIndex == 0) state.loading else if (mainTabIndex == 1) airTicketOrderState.loading else buyerInStoreState.loading) -> {
                        NcLoadingView(modifier = Modifier.align(Alignment.Center))
                    }

                    // The error block shows when the current shopping or flight tab has failed and
                    // has nothing to show. Its text comes from that tab's state, with "加载失败" when
                    // that is null.
                    !hasItems && (if (mainTabIndex == 0) state.error != null else mainTabIndex == 1 && airTicketOrderState.error != null) -> {
                        Column(
                            modifier = Modifier.align(Alignment.Center),
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            Text((if (mainTabIndex == 1) airTicketOrderState.error?.toString() else state.error) ?: "加载失败", color = NcColors.ruby700, style = MaterialTheme.typography.bodyMedium)
                            Spacer(Modifier.height(12.dp))
                            // On the shopping tab, retry calls refreshCurrent on the view model;
                            // on the flight tab it calls the caller's onRefresh.
                            Button(
                                onClick = {
                                    if (mainTabIndex == 0) viewModel.refreshCurrent() else onRefresh()
                                },
                                shape = RoundedCornerShape(12.dp),
                            ) { Text("重试") }
                        }
                    }

                    // The in-store content is rendered even with no rows. It comes before the
                    // generic empty branch, so that branch is never used for this tab. Paging goes
                    // straight to loadMore, and offline orders open through the store detail
                    // callback.
                    mainTabIndex == 2 -> {
                        val filter = currentInStoreStatus(subTabIndex)
                        BuyerInStoreOrderListContent(
                            state = buyerInStoreState,
                            items = buyerInStoreItems,
                            selectedTabFilter = filter,
                            onRefresh = onRefresh,
                            onLoadMore = {
                                buyerInStoreOrderViewModel.loadMore()
                            },
                            onOpenOfflineOrder = { orderId, orderCode, offlineCode ->
                                onNavigateToStoreOrderDetail(orderId, orderCode, offlineCode)
                            },
                        )
                    }

                    // Shopping and flight tabs with no rows, not loading and no error end up here.
                    !hasItems -> OrderListEmptyState(Modifier.align(Alignment.Center))

                    else -> {
                        // isRefreshing follows the flight state on tab 1 and the shopping state
                        // otherwise. This branch is only reached when there are rows, so the
                        // indicator shows for refreshes over a list that already has content.
                        PullToRefreshBox(
                            isRefreshing = if (mainTabIndex == 1) airTicketOrderState.loading else state.loading,
                            onRefresh = {
                                if (mainTabIndex == 0) viewModel.refreshCurrent() else onRefresh()
                            },
                            modifier = Modifier.fillMaxSize(),
                        ) {
                            if (mainTabIndex == 1) {
                                // 机票 Flight sub-tab content
                                val airTicketItems = airTicketOrderState.items
                                if (airTicketItems.isEmpty() && !airTicketOrderState.loading) {
                                    Column(
                                        modifier = Modifier.fillMaxSize(),
                                        verticalArrangement = Arrangement.Center,
                                        horizontalAlignment = Alignment.CenterHorizontally,
                                    ) {
                                        NcImage(
                                            url = OrderListEmptyAsset,
                                            modifier = Modifier.size(96.dp),
                                            contentDescription = "暂无机票订单",
                                        )
                                        Spacer(Modifier.height(12.dp))
                                        Text("暂无机票订单", color = NcColors.textTertiary, fontSize = 16.sp)
                                    }
                                } else {
                                    LazyColumn(
                                        modifier = Modifier.fillMaxSize(),
                                        contentPadding = PaddingValues(start = 12.dp, end = 12.dp, top = 4.dp, bottom = 14.dp),
                                        verticalArrangement = Arrangement.spacedBy(8.dp),
                                    ) {
                                        // Compose throws if two items share a key, so orderId must
                                        // be unique within the list. Stable keys keep each card
                                        // tied to its order as rows move.
                                        items(airTicketItems, key = { it.orderId }) { airTicketItem ->
                                            FlightOrderItemCard(
                                                item = airTicketItem,
                                                onOrderClick = { orderId -> onNavigateToFlightOrderDetail(orderId) },
                                            )
                                        }
                                    }
                                }
                            } else if (mainTabIndex == 0 && subTabIndex == 4) {
                                // 退款/售后 sub-tab in shopping main tab — show after-sales list from API
                                val afterSalesItems = state.afterSalesItems
                                // hasItems counts both shopping lists, so this branch can be
                                // reached with afterSalesItems empty while state.items still has
                                // rows. In that case this placeholder shows once loading ends.
                                if (afterSalesItems.isEmpty() && !state.loading) {
                                    Column(
                                        modifier = Modifier.fillMaxSize(),
                                        verticalArrangement = Arrangement.Center,
                                        horizontalAlignment = Alignment.CenterHorizontally,
                                    ) {
                                        NcImage(
                                            url = OrderListEmptyAsset,
                                            modifier = Modifier.size(96.dp),
                                            contentDescription = "暂无售后记录",
                                        )
                                        Spacer(Modifier.height(12.dp))
                                        Text("暂无售后记录", color = NcColors.textTertiary, fontSize = 16.sp)
                                    }
                                } else {
                                    LazyColumn(
                                        modifier = Modifier.fillMaxSize(),
                                        contentPadding = PaddingValues(start = 12.dp, end = 12.dp, top = 4.dp, bottom = 14.dp),
                                        verticalArrangement = Arrangement.spacedBy(8.dp),
                                    ) {
                                        // Tapping a card opens after-sales detail by its id. The
                                        // product callback forwards the two values
                                        // ReturnGoodsItemCard passes to onNavigateToGoodsDetail.
                                        items(afterSalesItems, key = { it.id }) { afterSalesItem ->
                                            ReturnGoodsItemCard(
                                                item = afterSalesItem,
                                                onClick = { returnId -> onNavigateToAfterSalesDetail(returnId) },
                                                onProductClick = { goodsId, shopId ->
                                                    onNavigateToGoodsDetail(goodsId, shopId)
                                                },
                                            )
                                        }
                                    }
                                }
                            } else {
                                LazyColumn(
                                    modifier = Modifier.fillMaxSize(),
                                    contentPadding = PaddingValues(start = 12.dp, end = 12.dp, top = 4.dp, bottom = 14.dp),
                                    verticalArrangement = Arrangement.spacedBy(8.dp),
                                ) {
                                    // Order cards for every shopping sub-tab except after-sales.
                                    // Each is keyed by item.id, which must be unique in the list.
                                    items(state.items, key = { it.id }) { item ->
                                        OrderItemCard(
                                            item = item,
                                            onCancelClick = {
                                                if (onCancelReason != null) {
                                                    // When the caller supplies onCancelReason, it gets
                                                    // the order id and outerStatus as text, and the
                                                    // built-in dialog is not opened.
                                                    onCancelReason(item.id, item.outerStatus.toString())
                                                } else {
                                                    // The previous pick is cleared first, so the dialog
                                                    // for this order starts from the first server reason
                                                    // or the default text.
                                                    cancelReasonText = null
                                                    cancelOrderItem = item
                                                }
                                            },
                                            onPayClick = { payOrderId -> onPay(payOrderId) },
                                            onConfirmReceivedClick = { receiveOrderId = item.id },
                                            onDeleteClick = { deleteOrderId = item.id },
                                            onOrderClick = { onOrderItemClick(item) },
                                            onReturnAction = onReturnAction,
                                            onProductClick = onNavigateToGoodsDetail,
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/** 机票订单卡片 — 机票 label and status, route and price, departure time, flight and order no. */
@Composable
internal fun FlightOrderItemCard(
    item: AirTicketOrderListItem,
    onOrderClick: (String) -> Unit,
) {
    // The whole card is one tap target that passes orderId. clip comes before background, border
    // and clickable, so all three follow the 20 dp corners. padding comes last, so the padding is
    // part of the tap area.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .background(Color.White)
            .border(1.dp, Color(0xFFF1F5F9), RoundedCornerShape(20.dp))
            .clickable { onOrderClick(item.orderId) }
            .padding(horizontal = 12.dp, vertical = 12.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                NcImage(
                    url = "/static/airTicket/order-list-icon.png",
                    modifier = Modifier.size(18.dp),
                    contentDescription = "机票",
                    contentScale = ContentScale.Fit,
                )
                Text("机票", color = Color(0xFF0F172A), fontSize = 14.sp, fontWeight = FontWeight.Medium)
            }
            // Shows the label for the status code; an unknown code is shown as is.
            Text(flightOrderStatusText(item.orderStatus),
                color = Color(0xFF64748B),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium)
        }

        Spacer(Modifier.height(5.dp))

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The route is departure city, a separator, then arrival city.
            Text(
                "${item.departureCityName} 一 ${item.arrivalCityName}",
                color = Color(0xFF0F172A),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
            )
            // totalAmount is inserted unformatted after the yuan sign.
            Text(
                "¥${item.totalAmount}",
                color = Color(0xFF0F172A),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
            )
        }

        Spacer(Modifier.height(5.dp))

        Text(item.departureTime,
            color = Color(0xFF94A3B8),
            fontSize = 11.sp,
            fontWeight = FontWeight.Normal,
        )

        Spacer(Modifier.height(4.dp))

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Flight number text is the airline code joined directly to the flight number, with no
            // space between them.
            Text(
                item.airlineCode + item.flightNo,
                color = Color(0xFF94A3B8),
                fontSize = 11.sp,
                fontWeight = FontWeight.Normal,
            )
            // The source order number wins when it is non-blank. sourceOrderNo "S1" gives "原订单号:
            // S1"; null or "  " gives "订单号: " followed by orderNo.
            Text(
                (if (!item.sourceOrderNo.isNullOrBlank()) "原订单号" else "订单号") + ": ${item.sourceOrderNo?.takeIf { it.isNotBlank() } ?: item.orderNo}",
                color = Color(0xFF94A3B8),
                fontSize = 11.sp,
                fontWeight = FontWeight.Normal,
            )
        }
    }
}

/**
 * Maps a flight order status code to its display label. Codes not listed, for example "FOO",
 * return unchanged rather than blank.
 */
private fun flightOrderStatusText(status: String): String = when (status) {
    "CHANGING" -> "改签审核中"
    "REFUNDING" -> "退票审核中"
    "ISSUING" -> "出票中"
    "CANCELLED" -> "已取消"
    "PERSON_DEAL_REFUND" -> "人工处理退票"
    "TRAVELING" -> "已改签"
    "REFUNDED" -> "退改签（已退票）"
    "PARTIAL_REFUND_CHANGE" -> "部分退改签"
    "CHANGE_FAIL" -> "改签失败"
    "REFUND_FAIL" -> "退票失败"
    "WAIT_TRAVEL" -> "待出行"
    "WAIT_PAY" -> "待支付"
    "INVALIDATED" -> "退改签（已改签）"
    "COMPLETED" -> "已完成"
    "ISSUE_FAIL" -> "出票失败"
    else -> status
}

/**
 * 售后 return goods card.
 * Shows store name, status, product rows, and refund amount.
 */
@Composable
internal fun ReturnGoodsItemCard(
    item: AfterSalesItem,
    onClick: (String) -> Unit,
    onProductClick: ((goodsId: String, status: String?) -> Unit)? = null,
) {
    // The card is one tap target that opens the after-sales record by id. Product images have
    // their own click inside it.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .background(Color.White)
            .border(1.dp, Color(0xFFF1F5F9), RoundedCornerShape(20.dp))
            .clickable { onClick(item.id) }
            .padding(14.dp)
    ) {
        Column(modifier = Modifier.fillMaxWidth()) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // A blank shopLogo falls back to a default logo image; Coil loads whichever
                    // URL results.
                    coil.compose.AsyncImage(
                        model = item.shopLogo.ifBlank { "https://assets.example/default_logo.png" },
                        contentDescription = "Store Logo",
                        modifier = Modifier.size(16.dp).clip(CircleShape)
                    )
                    Spacer(Modifier.width(8.dp))
                    Text(
                        text = item.shopName,
                        color = Color(0xFF1E293B),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold
                    )
                }

                Text(
                    text = item.statusText,
                    color = Color(0xFF64748B),
                    fontSize = 13.sp
                )
            }

            Spacer(Modifier.height(12.dp))

            // One row per returned product. The image prefers the SKU picture, falls back to the
            // product logo, and uses the shared empty placeholder when both are blank.
            item.products.forEach { product ->
                val displayImg = product.skuPic.takeIf { it.isNotBlank() }
                    ?: product.productLogo
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 12.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // Tapping the image reports productId with null as the second value. The inner
                    // clickable takes the tap even when onProductClick is null, so the card's own
                    // click does not fire from the image.
                    NcImage(
                        url = displayImg.ifBlank { "/static/common/nc_empty_default.png" },
                        modifier = Modifier
                            .size(70.dp)
                            .background(Color(0xFFF8FAFC), RoundedCornerShape(10.dp))
                            .border(1.dp, Color(0xFFE2E8F0), RoundedCornerShape(10.dp))
                            .clip(RoundedCornerShape(10.dp))
                            .clickable { onProductClick?.invoke(product.productId, null) },
                        contentDescription = product.productName,
                        contentScale = ContentScale.Crop
                    )
                    Spacer(Modifier.width(10.dp))
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            text = product.productName,
                            color = Color(0xFF1E293B),
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Medium,
                            maxLines = 1,
                        )
                        Spacer(Modifier.height(4.dp))
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.Top,
                        ) {
                            Text(text = product.spec, color = Color(0xFF94A3B8), fontSize = 11.sp)
                            // Returned quantity, shown as "x" plus the count, for example "x2".
                            Text(text = "x${product.returnCount}", color = Color(0xFF94A3B8), fontSize = 11.sp)
                        }
                    }
                }
            }

            // Refund amount row
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(text = "退款金额 ", color = Color(0xFF475569), fontSize = 13.sp)
                // refundAmount is inserted unformatted after the yuan sign.
                Text(
                    text = "¥${item.refundAmount}",
                    color = Color(0xFF0F172A),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}

/**
 * Main tab label. When selected, the text grows from 16 to 17 sp, turns dark and bold, and a
 * gradient bar is drawn behind it.
 */
@Composable
internal fun OrderListMainTabChip(
    text: String,
    selected: Boolean,
    onClick: () -> Unit,
) {
    val textSize = if (selected) 17.sp else 16.sp
    val textColor = if (selected) Color(0xFF0F172A) else Color(0xFF94A3B8)
    val textWeight = if (selected) FontWeight.Bold else FontWeight.SemiBold
    val indicatorH = 8.dp
    val indicatorW = 40.dp
    // A remembered interaction source with indication set to null removes the ripple but keeps the
    // tap.
    val tapSource = remember { MutableInteractionSource() }
    Box(
        modifier = Modifier
            .height(40.dp)
            .clickable(interactionSource = tapSource, indication = null, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // The bar is drawn before the text, so the text stays on top. The 9 dp offset moves the 8
        // dp bar below the centre, so it sits behind the lower part of the label.
        if (selected) {
            Box(
                modifier = Modifier
                    .align(Alignment.Center)
                    .offset(x = 0.dp, y = 9.dp)
                    .height(indicatorH)
                    .width(indicatorW)
                    .background(
                        brush = Brush.horizontalGradient(
                            colors = listOf(
                                NcColors.socialPrimary600,
                                NcColors.socialPrimary600.copy(alpha = 0.12f),
                            ),
                        ),
                    ),
            )
        }
        // The label stays on one line and ends with an ellipsis if it is too long.
        Text(
            text = text,
            color = textColor,
            fontSize = textSize,
            fontWeight = textWeight,
            modifier = Modifier.padding(vertical = 1.dp),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
