/*
 * Draws the bottom of the goods detail screen: an optional bargain banner stacked above a row of
 * cart, customer-service and purchase actions, shown only when a loaded item is present and the
 * share popup is closed. Bargain values come from GoodsDetailUiState, and the banner picks either
 * a join-the-bargain entry or a submit-order entry with a minute/second countdown, passing ids to
 * navigation callbacks on click. The purchase buttons branch on publish state and activity type. A
 * single SKU with no specs goes straight to GoodsDetailViewModel; any other item opens a SKU
 * selector by writing the caller-owned skuPopupMode and showSkuPopup states.
 */
package com.belleria.feature.goods.ui.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import com.belleria.core.ui.components.NcButtonSize
import com.belleria.core.ui.components.NcImage
import com.belleria.core.ui.components.NcButton
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.icon.NcIcons
import com.belleria.core.ui.interaction.debouncedClickable
import com.belleria.core.ui.interaction.rememberDebouncedOnClick
import com.belleria.feature.goods.GoodsDetailUiState
import com.belleria.feature.goods.GoodsDetailViewModel

/**
 * Every MutableState parameter is owned by the caller. This function reads quantity and only
 * writes skuPopupMode and showSkuPopup, so the caller's popup host reacts to those writes. The
 * nullable callbacks and viewModel turn their clicks into no-ops when absent, and no error is
 * shown.
 */
@Composable
internal fun GoodsDetailScreenInfoActions(
    uiState: GoodsDetailUiState,
    bgColor: Color,
    showSharePopup: Boolean,
    onNavigateToBargainConfirm: (String) -> Unit,
    onNavigateToBargainDetail: (String, String?, String?, String?) -> Unit,
    onNavigateToCart: () -> Unit,
    onNavigateToCustomerService: ((String) -> Unit)?,
    isLoggedIn: Boolean,
    onNavigateToLogin: () -> Unit,
    onMallAnalyticsTouch: (String) -> Unit,
    skuPopupMode: MutableState<String>,
    showSkuPopup: MutableState<Boolean>,
    buttonBlueColor: Color,
    viewModel: GoodsDetailViewModel?,
    quantity: MutableIntState,
    onAddToCartSuccess: ((String, Int) -> Unit)?,
    onNavigateToOrderConfirm: (String, String?, Int, String?, String?, String?, String?) -> Unit,
    subTextColor: Color
) {
    // All four conditions must hold, or the composable emits nothing at all, not even the action
    // row. An open share popup therefore hides every bottom action.
    if (!showSharePopup && !uiState.loading && uiState.error == null && uiState.item != null) {
        // The check above guarantees a non-null item here. Holding it in a local gives the click
        // lambdas below one non-null value without repeating the check.
        val item = uiState.item!!

        Column(
            modifier = Modifier.fillMaxWidth().background(bgColor),
            horizontalAlignment = Alignment.Start
        ) {

        // The whole bargain banner depends on this id. When it is null, only the action row below
        // is drawn.
        val bargainProductId = uiState.bargainProductId
        if (bargainProductId != null) {
            // Negative counts are clamped to zero before use. For example, -5 becomes 0, which
            // gives "0人正在砍价" and the subtitle "老板躺平了".
            val users = uiState.bargainCurrentUsers.coerceAtLeast(0)
            // Counts above 999 are capped in the text only. For example, 1500 shows as "999+",
            // while the subtitle thresholds below still use the real value.
            val bargainText = "${if (users > 999) "999+" else "$users"}人正在砍价"
            val latestSession = uiState.bargainLatestSession
            // Prefer the session id, fall back to the record id
            val latestSessionId = toStableId(latestSession?.sessionId) ?: toStableId(latestSession?.id)
            // Both this flag and the confirm-entry decision below read the same orderDeadline.
            // This flag only controls whether the detail click carries a session id.
            val deadlineExpired = isBargainOrderDeadlineExpired(latestSession?.orderDeadline)
            // The status is converted to a string before the check, and a null session passes
            // nulls. The result picks between the two banner layouts below and sets the title
            // text.
            val showBargainConfirmEntry = shouldShowBargainConfirmEntry(
                latestSession?.status?.toString(),
                latestSession?.orderDeadline
            )
            val bargainTitle = if (showBargainConfirmEntry) "提交订单" else "挤进人群 补一刀"
            // Thresholds on the clamped count: 0 gives "老板躺平了", 1 to 9 gives "老板崩溃中", and 10 or
            // more gives "群殴老板中".
            val bargainSubTitle = when {
                users <= 0 -> "老板躺平了"
                users < 10 -> "老板崩溃中"
                else -> "群殴老板中"
            }
            // At most three avatars; placeholders when none are known
            val selectedAvatarUrls = uiState.bargainAvatarUrls.take(3)
            // Real avatars win whenever any exist. Placeholders are used only for an empty URL
            // list.
            val displayAvatarUrls = if (selectedAvatarUrls.isNotEmpty()) {
                selectedAvatarUrls
            } else {
                // The number of placeholders follows the user count, capped at three. For example,
                // 2 users gives two copies of the default image, and 0 users gives an empty list,
                // so the avatar strip and its spacer are skipped.
                List(minOf(users, 3)) { "/static/bargain/bargainDefaultBg.png" }
            }

            // The TopStart box lets the header badge drawn later overlap the top edge of the
            // banner row. The row's 14dp top padding leaves room for that overlap.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // Join-the-bargain layout: avatars, a mood tag, an optional one-cent badge and a
                // title leading to the bargain detail.
                if (!showBargainConfirmEntry) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 14.dp)
                            .clip(RoundedCornerShape(16.dp))
                            .background(Brush.verticalGradient(listOf(Color(0xFF2A2C45), Color(0xFF1E1F35))))
                            .border(1.dp, Color(0xFF3864EC), RoundedCornerShape(16.dp))
                            .debouncedClickable {
                                // An expired deadline drops the session id to null, so the detail
                                // screen is reached without a stale session. The sku id and
                                // activity id are passed as they stand in uiState.
                                onNavigateToBargainDetail(
                                    bargainProductId,
                                    uiState.currentSkuId,
                                    uiState.bargainActivityId,
                                    if (deadlineExpired) null else latestSessionId
                                )
                            }
                            .padding(start = 16.dp, top = 24.dp, end = 14.dp, bottom = 14.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The weight gives this left group all the space the title on the right
                        // does not need, so the title is never squeezed.
                        Row(
                            modifier = Modifier
                                .weight(1f)
                                .padding(end = 8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // This whole block is skipped when there are no real avatars and no
                            // users.
                            if (displayAvatarUrls.isNotEmpty()) {
                                // Overlapping avatars, earlier ones drawn on top
                                Box(modifier = Modifier.width(((displayAvatarUrls.size - 1) * 16 + 24).dp)) {
                                    // Each avatar is shifted by index*16dp. The z-index size-index
                                    // gives the first avatar the highest value, for example 3, 2,
                                    // 1 for three avatars, so earlier avatars cover later ones.
                                    displayAvatarUrls.forEachIndexed { index, avatarUrl ->
                                        NcImage(
                                            avatarUrl,
                                            Modifier
                                                .offset(x = (index * 16).dp)
                                                .size(24.dp)
                                                .clip(RoundedCornerShape(12.dp))
                                                .border(1.dp, Color(0xFF1A1C2E), RoundedCornerShape(12.dp))
                                                .zIndex((displayAvatarUrls.size - index).toFloat()),
                                            "砍价用户头像"
                                        )
                                    }
                                }
                                Spacer(modifier = Modifier.width(12.dp))
                            }
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Box(
                                    modifier = Modifier
                                        .clip(RoundedCornerShape(4.dp))
                                        .border(1.dp, Color(0xFF60A5FA), RoundedCornerShape(4.dp))
                                        .padding(horizontal = 8.dp, vertical = 2.dp)
                                ) {
                                    Text(
                                        text = bargainSubTitle,
                                        color = Color(0xFF60A5FA),
                                        fontSize = 11.sp,
                                        fontWeight = FontWeight.Medium
                                    )
                                }
                                // The one-cent badge is shown only for one-cent purchase goods,
                                // with its own leading spacer so there is no stray gap otherwise.
                                if (uiState.isOneCentPurchase) {
                                    Spacer(modifier = Modifier.width(8.dp))
                                    NcImage(
                                        "/static/bargain/oneminuText.png",
                                        Modifier
                                            .width(73.dp)
                                            .height(20.dp),
                                        "一分购活动"
                                    )
                                }
                            }
                        }
                        Spacer(modifier = Modifier.width(12.dp))
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(
                                text = bargainTitle,
                                color = Color.White,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.SemiBold
                            )
                            Spacer(modifier = Modifier.width(6.dp))
                            NcImage(
                                "/static/bargain/barginPopArrow.svg",
                                Modifier.size(18.dp),
                                "进入砍价"
                            )
                        }
                    }
                    // This header is drawn after the row, so it sits on top of it. The 12dp start
                    // padding places it inside the row's rounded corner.
                    Box(modifier = Modifier.padding(start = 12.dp)) {
                        NcImage(
                            "/static/bargain/barginPopHeader.svg",
                            Modifier
                                .width(158.dp)
                                .height(24.dp),
                            null
                        )
                        // matchParentSize makes this box exactly the image's 158x24dp, so the
                        // count text is centred over the header graphic.
                        Box(
                            modifier = Modifier.matchParentSize(),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = bargainText,
                                color = Color(0xFF111827),
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                } else {
                    // The minute and second boxes below both read this one value, so the two
                    // fields always come from the same moment.
                    val remainingSeconds = rememberDeadlineRemainingSeconds(latestSession?.orderDeadline)
                    // Submit-order layout: the current bargained price and a countdown, with the
                    // whole row leading to bargain confirmation.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(16.dp))
                            .background(Brush.verticalGradient(listOf(Color(0xFF2A2C45), Color(0xFF1E1F35))))
                            .border(1.dp, Color(0xFF3864EC), RoundedCornerShape(16.dp))
                            .debouncedClickable {
                                // The click is ignored when no usable session id exists. The check
                                // also smart-casts the id to a non-null String for the callback.
                                if (!latestSessionId.isNullOrBlank()) {
                                    onNavigateToBargainConfirm(latestSessionId)
                                }
                            }
                            .padding(horizontal = 16.dp, vertical = 14.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // 左列：当前砍到 + 价格有效期剩余
                        Column(
                            modifier = Modifier.weight(1f),
                            verticalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            // Bottom alignment lines up the small label with the baseline area of
                            // the larger 24sp price.
                            Row(verticalAlignment = Alignment.Bottom) {
                                Text(
                                    text = "当前砍到：",
                                    color = Color.White,
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.Bold
                                )
                                // The price is handed to formatBargainPrice as a string, or as
                                // null when there is no session or price. The "￥" prefix is always
                                // added here.
                                Text(
                                    text = "￥${formatBargainPrice(latestSession?.currentPrice?.toString())}",
                                    color = Color.White,
                                    fontSize = 24.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            }
                            // 价格有效期剩余标题 + 分/秒时间盒
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text(
                                    text = "价格有效期剩余",
                                    color = Color.White,
                                    fontSize = 13.sp,
                                    fontWeight = FontWeight.Medium
                                )
                                Spacer(modifier = Modifier.width(8.dp))
                                // The minutes and seconds are formatted from the same
                                // remainingSeconds, each in its own StopTimeBox followed by its
                                // unit label.
                                StopTimeBox(formatStopMinutes(remainingSeconds))
                                Spacer(modifier = Modifier.width(4.dp))
                                Text(text = "分", color = Color.White, fontSize = 12.sp)
                                Spacer(modifier = Modifier.width(4.dp))
                                StopTimeBox(formatStopSeconds(remainingSeconds))
                                Spacer(modifier = Modifier.width(4.dp))
                                Text(text = "秒", color = Color.White, fontSize = 12.sp)
                            }
                        }
                        Spacer(modifier = Modifier.width(12.dp))
                        // 右列：提交订单 + 箭头
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(
                                text = bargainTitle,
                                color = Color.White,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.SemiBold
                            )
                            Spacer(modifier = Modifier.width(6.dp))
                            NcImage(
                                "/static/bargain/barginPopArrow.svg",
                                Modifier.size(18.dp),
                                "进入砍价"
                            )
                        }
                    }
                }
            }
        }

        // The action row carries navigationBarsPadding, so its buttons stay above the system
        // navigation bar.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(bgColor)
                .navigationBarsPadding()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The cart entry uses a plain clickable, unlike the debounced banner and purchase
            // buttons, so rapid taps each call onNavigateToCart.
            Column(
                modifier = Modifier
                    .width(50.dp)
                    .clickable { onNavigateToCart() },
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Icon(
                    imageVector = NcIcons.ShoppingCart,
                    contentDescription = "Cart",
                    modifier = Modifier.size(20.dp),
                    tint = Color.White
                )
                Spacer(modifier = Modifier.height(2.dp))
                Text(text = "购物车", color = subTextColor, fontSize = 10.sp)
            }
            Column(
                modifier = Modifier
                    .width(50.dp)
                    .clickable {
                        // Customer service needs both the item's memberId and a callback. If
                        // either is missing the tap does nothing and shows no message.
                        val memberId = item.memberId
                        if (memberId != null && onNavigateToCustomerService != null) {
                            onNavigateToCustomerService(memberId)
                        }
                    },
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Icon(
                    imageVector = NcIcons.CustomerService,
                    contentDescription = "Customer Service",
                    modifier = Modifier.size(20.dp),
                    tint = Color.White
                )
                Spacer(modifier = Modifier.height(2.dp))
                Text(text = "客服", color = subTextColor, fontSize = 10.sp)
            }
            if (uiState.loading) {
                NcButton(
                    "正在加载..",
                    {},
                    Modifier.weight(1f),
                    NcButtonSize.LARGE,
                    Color(0xFF333333),
                    enabled = false
                )
            } else if (!item.isPublish) {
                // Unpublished goods get a disabled button with an empty handler, so no purchase
                // path is offered.
                NcButton(
                    "商品已下架",
                    {},
                    Modifier.weight(1f),
                    NcButtonSize.LARGE,
                    Color(0xFF333333),
                    enabled = false
                )
            } else if (uiState.activityType == "selfPickup") {
                // Self-pickup goods always go through the SKU popup in "buyNow" mode, even with a
                // single SKU. They reuse the buy-now analytics key.
                NcButton(
                    "自提下单",
                    {
                        // The login check comes first in every purchase handler. A logged-out user
                        // is sent to login, and no analytics or popup state is touched.
                        if (!isLoggedIn) {
                            onNavigateToLogin()
                        } else {
                            onMallAnalyticsTouch("detail_open_sku_buy")
                            skuPopupMode.value = "buyNow"
                            showSkuPopup.value = true
                        }
                    },
                    Modifier.weight(1f),
                    NcButtonSize.LARGE,
                    buttonBlueColor
                )
            } else {
                // A single SKU without specs skips the SKU popup
                val isSingleSkuWithoutSpec =
                    item.skus.size == 1 && item.skus.first().specValuePairs.isEmpty()
                // The 500ms debounce collapses repeated taps into one call. Each step below
                // returns early on failure, so addToCart runs only after login, stock and quantity
                // checks all pass.
                val onAddToCartClick = rememberDebouncedOnClick(500L) {
                    if (!isLoggedIn) {
                        onNavigateToLogin()
                        return@rememberDebouncedOnClick
                    }
                    if (isSingleSkuWithoutSpec) {
                        // A null viewModel ends the direct path silently. A failed stock check
                        // shows the ViewModel's message through NcWeakPrompt and stops.
                        if (viewModel == null || !viewModel.checkStockAvailable { msg -> NcWeakPrompt.show(msg) }) {
                            return@rememberDebouncedOnClick
                        }
                        // The quantity is validated as it reads at tap time. A rejection reason is
                        // shown as a prompt and nothing is added.
                        if (!viewModel.validateQuantity(quantity.intValue) { msg -> NcWeakPrompt.show(msg) }) {
                            return@rememberDebouncedOnClick
                        }
                        // The single-SKU condition guarantees exactly one SKU here, so first() has
                        // an element.
                        val sku = item.skus.first()
                        // The success lambda reads quantity.intValue again when it runs.
                        // Analytics, the caller's onAddToCartSuccess and the confirmation prompt
                        // run only on success, and failures only show their message.
                        viewModel.addToCart(
                            sku.id,
                            quantity.intValue,
                            {
                                onMallAnalyticsTouch("detail_sku_add_cart_confirm")
                                onAddToCartSuccess?.invoke(sku.id, quantity.intValue)
                                NcWeakPrompt.show("已加入购物车")
                            },
                            { msg -> NcWeakPrompt.show(msg) }
                        )
                    } else {
                        // Multi-SKU or spec'd goods write the caller-owned popup mode "add" and
                        // then raise the popup flag instead of adding directly.
                        onMallAnalyticsTouch("detail_open_sku_cart")
                        skuPopupMode.value = "add"
                        showSkuPopup.value = true
                    }
                }
                // Mirrors the add-to-cart handler with the same debounce, login, stock and
                // quantity gates, but calls buyNow for the single-SKU case.
                val onBuyNowClick = rememberDebouncedOnClick(500L) {
                    if (!isLoggedIn) {
                        onNavigateToLogin()
                        return@rememberDebouncedOnClick
                    }
                    if (isSingleSkuWithoutSpec) {
                        if (viewModel == null || !viewModel.checkStockAvailable { msg -> NcWeakPrompt.show(msg) }) {
                            return@rememberDebouncedOnClick
                        }
                        if (!viewModel.validateQuantity(quantity.intValue) { msg -> NcWeakPrompt.show(msg) }) {
                            return@rememberDebouncedOnClick
                        }
                        // buyNow's seven-value result is forwarded unchanged to
                        // onNavigateToOrderConfirm. Errors are only shown as prompts.
                        viewModel.buyNow(
                            item.skus.first().id,
                            quantity.intValue,
                            { gid, skuId, buyQuantity, extra1, extra2, extra3, extra4 ->
                                onNavigateToOrderConfirm(gid, skuId, buyQuantity, extra1, extra2, extra3, extra4)
                            },
                            { msg -> NcWeakPrompt.show(msg) }
                        )
                    } else {
                        // Shares the "buyNow" mode and analytics key with the self-pickup branch,
                        // so the popup sees the same state from both entries.
                        onMallAnalyticsTouch("detail_open_sku_buy")
                        skuPopupMode.value = "buyNow"
                        showSkuPopup.value = true
                    }
                }
                // The button is disabled while uiState.cartSubmitting is true. That flag also
                // switches the label, so the two always agree.
                Button(
                    onClick = onAddToCartClick,
                    modifier = Modifier
                        .weight(1f)
                        .height(40.dp),
                    enabled = !uiState.cartSubmitting,
                    shape = RoundedCornerShape(20.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color.White,
                        contentColor = buttonBlueColor
                    ),
                    contentPadding = PaddingValues(0.dp)
                ) {
                    // The text colour is set to buttonBlueColor explicitly, in addition to the
                    // button's contentColor, for the white cart button.
                    Text(
                        text = if (uiState.cartSubmitting) "加入中..." else "加入购物车",
                        color = buttonBlueColor
                    )
                }
                // The buy-now button follows the same pattern as the cart button but reads
                // buyNowSubmitting, so each button has its own submitting state.
                Button(
                    onClick = onBuyNowClick,
                    modifier = Modifier
                        .weight(1f)
                        .height(40.dp),
                    enabled = !uiState.buyNowSubmitting,
                    shape = RoundedCornerShape(20.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = buttonBlueColor,
                        contentColor = Color.White
                    ),
                    contentPadding = PaddingValues(0.dp)
                ) {
                    // The label switches to "提交中..." for as long as the button is disabled by
                    // buyNowSubmitting.
                    Text(text = if (uiState.buyNowSubmitting) "提交中..." else "立即购买")
                }
            }
        }
    }
}
}
