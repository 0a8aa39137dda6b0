/*
 * Renders the one-minute bargain page: a list of bargain products read from the view model's UI
 * state, plus a bottom sheet for picking a SKU before a bargain is launched. OneMinuteScreen
 * collects uiState, asks the model to fetch products once on first composition, shows and consumes
 * toast messages, and turns each navigationTarget into a call to one of its navigation callbacks.
 * Tapping a card's bargain button stores that product and a default SKU in local state, which
 * opens the sheet; confirming passes both to launchBargain and clears them, and any navigation
 * then follows whatever navigationTarget the state later carries. When model is null the screen
 * renders from a default BargainUiState and every model call is skipped through the safe-call
 * operator. Private helpers format prices, hold colours and spacing, and draw two static banners.
 */
package com.belleria.feature.bargain.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.network.api.BargainProductDto
import com.belleria.core.network.api.BargainProductSkuDto
import com.belleria.core.ui.components.NcButton
import com.belleria.core.ui.components.NcButtonSize
import com.belleria.core.ui.components.NcImage
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.bargain.BargainLaunchTarget
import com.belleria.feature.bargain.BargainUiState
import com.belleria.feature.bargain.BargainViewModel
import com.belleria.feature.bargain.asPriceDouble
import com.belleria.feature.bargain.currentUsers
import com.belleria.feature.bargain.displayImage
import com.belleria.feature.bargain.displayName
import com.belleria.feature.bargain.displayTitle
import com.belleria.feature.bargain.remainingStock
import com.belleria.feature.bargain.stockPercent

import kotlinx.coroutines.flow.MutableStateFlow

import java.util.Locale

/**
 * 秒杀砍价页
 */
@Composable
fun OneMinuteScreen(
    model: BargainViewModel? = null,
    onNavigateToHistory: () -> Unit,
    onNavigateToDetail: (String, String, String, String) -> Unit,
    onNavigateToConfirm: (String, String, String, String, String, Double, Double) -> Unit,
) {
    val context = LocalContext.current
    // With no model, this collects a locally built flow holding a default BargainUiState, so the
    // list shows whatever that default holds and nothing outside this line can push new values
    // into it.
    val state by (model?.uiState ?: MutableStateFlow(BargainUiState())).collectAsState()

    // ====== SKU 弹窗状态 ======
    var selectedProduct by remember { mutableStateOf<BargainProductDto?>(null) }
    // A non-null selectedProduct is what makes the SKU sheet appear; selectedSku may stay null
    // when no SKU qualifies as a default, and is then handed to launchBargain as null.
    var selectedSku by remember { mutableStateOf<BargainProductSkuDto?>(null) }

    // ====== 副作用：加载数据 ======
    LaunchedEffect(Unit) { model?.fetchProducts() }

    // Keyed on toastMessage, so the block runs again only when the message value changes; a null
    // message does nothing. consumeToast is called after the prompt is shown so the model can
    // clear the message it has already displayed.
    LaunchedEffect(state.toastMessage) {
        state.toastMessage?.let {
            NcWeakPrompt.show(it)
            model?.consumeToast()
        }
    }

    // 发起砍价结果：跳确认页或详情页
    LaunchedEffect(state.navigationTarget) {
        // The effect is keyed on navigationTarget, so it runs once per new value rather than on
        // every recomposition. Each branch navigates first and then calls consumeNavigation. Null
        // is the idle state and does nothing.
        when (val nav = state.navigationTarget) {
            is BargainLaunchTarget.Confirm -> {
                // Missing optional fields are replaced rather than passed as null: a null skuId,
                // productName or imageUrl becomes an empty string, and a null originalPrice or
                // bargainPrice becomes 0.0, so a Confirm target with no bargainPrice arrives as
                // 0.0.
                onNavigateToConfirm(
                    nav.sessionId, nav.productId,
                    nav.skuId.orEmpty(), nav.productName.orEmpty(),
                    nav.imageUrl.orEmpty(), nav.originalPrice ?: 0.0, nav.bargainPrice ?: 0.0,
                )
                model?.consumeNavigation()
            }
            is BargainLaunchTarget.Detail -> {
                // Only sessionId is optional here; a null sessionId is sent as an empty string,
                // while productId, skuId and activityId are passed as they are.
                onNavigateToDetail(nav.productId, nav.skuId, nav.activityId, nav.sessionId.orEmpty())
                model?.consumeNavigation()
            }
            null -> {}
        }
    }

    // A card tap goes straight to detail with only the product id (a null id becomes an empty
    // string) and empty strings for the other three arguments. The bargain button instead opens
    // the sheet and preselects the first SKU whose cannotInitiateReason is null; if skuList is
    // null or every SKU has a reason, nothing is preselected.
    Scaffold(
        topBar = { OneMinuteTopBar(onNavigateToHistory) },
        containerColor = NcColors.deepNavy,
    ) { innerPadding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding),
            contentPadding = PaddingValues(14.dp),
            verticalArrangement = Arrangement.spacedBy(15.dp),
        ) {
            // 倒计时横幅
            item { CountdownBanner() }

            // 欢迎横幅
            item { WelcomeBanner() }

            // 商品列表
            items(state.products) { product ->
                BargainProductCard(
                    item = product,
                    onClick = {
                        onNavigateToDetail(product.id?.toString().orEmpty(), "", "", "")
                    },
                    onBargainClick = {
                        // 打开 SKU 选择弹窗
                        selectedProduct = product
                        selectedSku = product.skuList?.firstOrNull { it.cannotInitiateReason == null }
                    },
                )
            }
        }
    }

    // ====== SKU 选择弹窗 ======
    if (selectedProduct != null) {
        // Shown only while selectedProduct is non-null. Dismissing by swipe or outside tap clears
        // both the product and the SKU, so the next open starts again from the card's default SKU.
        ModalBottomSheet(
            onDismissRequest = { selectedProduct = null; selectedSku = null },
            shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
            containerColor = SheetBg,
            dragHandle = null,
        ) {
            // onConfirm reads the SKU currently held in selectedSku, which may be null or one the
            // user picked even though it has a cannotInitiateReason, sends it to launchBargain,
            // and then clears both values so the sheet closes at once.
            SkuSelectionPopup(
                product = selectedProduct!!,
                selectedSku = selectedSku,
                onSkuSelected = { selectedSku = it },
                onConfirm = {
                    model?.launchBargain(selectedProduct!!, selectedSku)
                    selectedProduct = null
                    selectedSku = null
                },
                onClose = { selectedProduct = null; selectedSku = null },
            )
        }
    }
}

/**
 * 顶部栏
 */
@Composable
fun OneMinuteTopBar(onHistoryClick: () -> Unit) {
    // The background is applied before statusBarsPadding, so the bar colour also fills the status
    // bar area. height(44.dp) comes after the inset padding, so the 44 dp is the content height
    // below the status bar, not the total height.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(NcColors.deepNavy)
            .statusBarsPadding()
            .height(44.dp)
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("⚡", color = TopBarAccentText, fontSize = 18.sp)
            Spacer(Modifier.width(4.dp))
            NcImage("/static/bargain/oneMuniTitle.png", Modifier.height(20.dp).width(80.dp))
        }
        // The whole icon-and-label column is the tap target for history, not just the text.
        Column(
            modifier = Modifier.clickable(onClick = onHistoryClick),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text("⏱", color = Color.White, fontSize = 14.sp)
            Text("砍价历史", color = Color.White, fontSize = 10.sp)
        }
    }
}

/**
 * 商品卡片
 */
@Composable
fun BargainProductCard(
    item: BargainProductDto,
    onClick: () -> Unit,
    onBargainClick: () -> Unit,
) {
    // clip comes before background and border so both follow the rounded corners. clickable comes
    // before padding, so taps on the 15 dp inner margin also open detail.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(5.dp))
            .background(CardBg)
            .border(1.dp, CardBorder, RoundedCornerShape(5.dp))
            .clickable(onClick = onClick)
            .padding(15.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // 商品图
        NcImage(
            url = item.displayImage(),
            modifier = Modifier
                .size(120.dp)
                .clip(RoundedCornerShape(12.dp)),
        )
        // PriceGap is a plain Int converted to dp here; it sets the gap between the 120 dp image
        // and the text column.
        Spacer(Modifier.width(PriceGap.dp))

        // 商品信息
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start,
        ) {
            // 商品名
            Text(
                text = item.displayTitle(),
                color = Color.White,
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            Spacer(Modifier.height(ProductInfoGap.dp))

            // 价格行
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Falls back to salePrice when originalPrice yields no number. formatPrice turns
                // null into "0.00" and 5.0 into "5.00". It uses String.format with a fixed
                // locale, so the decimal separator is always a point.
                Text(
                    text = "原价 ¥ ${formatPrice(item.originalPrice.asPriceDouble() ?: item.salePrice.asPriceDouble())}",
                    color = Color.White,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                    textDecoration = TextDecoration.LineThrough,
                )
                Spacer(Modifier.width(8.dp))
                // The lowest-price label is fixed text; it is not read from the item.
                Text(
                    "最低 ¥0.01",
                    color = TopBarAccentText,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                )
            }
            Spacer(Modifier.height(ProductInfoGap.dp))

            // 参与人数 + 库存进度条
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The count shown is whatever currentUsers returns for the item, placed before a
                // fixed suffix.
                Text(
                    text = "${item.currentUsers()}人已砍",
                    color = TextGray,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                )
                Spacer(Modifier.width(8.dp))
                // The grey track takes the width left over between the two labels through
                // weight(1f). The inner bar fills stockPercent() of that track: for example, 0.3
                // fills 30 percent of it. fillMaxWidth expects a fraction between 0 and 1.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .height(8.dp)
                        .clip(RoundedCornerShape(4.dp))
                        .background(ProgressBg),
                    contentAlignment = Alignment.TopStart,
                ) {
                    Box(
                        modifier = Modifier
                            .fillMaxHeight()
                            .fillMaxWidth(item.stockPercent())
                            .clip(RoundedCornerShape(4.dp))
                            .background(ProgressFill),
                    )
                }
                Spacer(Modifier.width(8.dp))
                // The remaining count comes from remainingStock and is shown after a fixed prefix,
                // with no unit.
                Text(
                    text = "剩余${item.remainingStock()}",
                    color = TextGray,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                )
            }
            Spacer(Modifier.height(12.dp))

            // 按钮
            NcButton(
                text = "立即开砍",
                onClick = onBargainClick,
                modifier = Modifier.fillMaxWidth(),
                size = NcButtonSize.LARGE,
                backgroundColor = TopBarAccentText,
                contentColor = Color.White,
                shape = RoundedCornerShape(19.dp),
            )
        }
    }
}

/**
 * SKU 选择弹窗内容
 */
@Composable
fun SkuSelectionPopup(
    product: BargainProductDto,
    selectedSku: BargainProductSkuDto?,
    onSkuSelected: (BargainProductSkuDto) -> Unit,
    onConfirm: () -> Unit,
    onClose: () -> Unit,
) {
    // padding comes before the navigation-bar inset, so the 20 dp margin is added on top of the
    // system bar space and the confirm button stays clear of the gesture area.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(20.dp)
            .windowInsetsPadding(WindowInsets.navigationBars),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // 标题 + 关闭
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("选择规格", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            // The close text only calls onClose; the caller decides what clearing happens.
            Text("关闭", color = TextTertiary, fontSize = 14.sp, modifier = Modifier.clickable(onClick = onClose))
        }
        Spacer(Modifier.height(20.dp))

        // 商品预览
        Row(verticalAlignment = Alignment.CenterVertically) {
            NcImage(product.displayImage(), Modifier.size(80.dp).clip(RoundedCornerShape(8.dp)))
            Spacer(Modifier.width(12.dp))
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Text(product.displayTitle(), color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Medium, maxLines = 2)
                Spacer(Modifier.height(8.dp))
                // Uses the same originalPrice-then-salePrice fallback and two-decimal formatting
                // as the product card, so the sheet and the card show the same figure.
                Text("原价 ¥ ${formatPrice(product.originalPrice.asPriceDouble() ?: product.salePrice.asPriceDouble())}", color = TextTertiary, fontSize = 12.sp)
            }
        }
        Spacer(Modifier.height(20.dp))

        // 规格标签
        Text("规格", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Medium)
        Spacer(Modifier.height(12.dp))

        Column(verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) {
            // A null skuList renders no rows at all, yet the confirm button below is still shown
            // and active.
            product.skuList?.forEach { sku ->
                // 按 id 的字符串形式比较
                val isSelected = selectedSku?.id?.toString() == sku.id?.toString()
                // Every row is clickable, including ones with a cannotInitiateReason. A tap only
                // reports the SKU upward through onSkuSelected; the highlight moves only when the
                // parent passes that SKU back in as selectedSku.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(16.dp))
                        .background(if (isSelected) SelectedBg else SkuBg)
                        .border(1.dp, if (isSelected) TopBarAccentText else Color.Transparent, RoundedCornerShape(16.dp))
                        .clickable { onSkuSelected(sku) }
                        .padding(horizontal = 12.dp, vertical = 10.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                        Text(sku.displayName(), color = Color.White, fontSize = 13.sp)
                        // The reason line appears only when the text is non-blank; a null, empty
                        // or whitespace-only reason shows nothing.
                        sku.cannotInitiateReason?.takeIf { it.isNotBlank() }?.let {
                            Text(it, color = TextTertiary, fontSize = 11.sp)
                        }
                    }
                    // Shows the SKU's own salePrice, not the product's original price; a missing
                    // or unparsable salePrice is shown as ¥0.00 through formatPrice.
                    Text(
                        "¥${formatPrice(sku.salePrice.asPriceDouble())}",
                        color = if (isSelected) SelectedPrice else Color.White,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Medium,
                    )
                }
            }
        }
        // The confirm button calls onConfirm whether or not a SKU is selected.
        Spacer(Modifier.height(24.dp))

        // 确认按钮
        NcButton(
            text = "立即开砍",
            onClick = onConfirm,
            modifier = Modifier.fillMaxWidth(),
            size = NcButtonSize.LARGE,
            backgroundColor = TopBarAccentText,
            contentColor = Color.White,
            shape = RoundedCornerShape(22.dp),
        )
        Spacer(Modifier.height(8.dp))
    }
}

// ========== 私有工具 ==========
private fun formatPrice(price: Double?): String = String.format(Locale.ROOT, "%.2f", price ?: 0.0)

/**
 * Both gaps are stored as plain Ints and turned into dp where they are used: PriceGap between
 * image and text, ProductInfoGap between the title, price and stock rows.
 */
private const val PriceGap = 15
private const val ProductInfoGap = 8

/**
 * TopBarAccentText is used well beyond the top bar: it colours both bargain buttons, the
 * lowest-price label and the border of the selected SKU row.
 */
private val TopBarAccentText = Color(0xFFFF0055)
private val CardBg = Color(0xFF22202E)
private val CardBorder = Color(0x1AFFFFFF)
private val TextGray = Color(0xFF9AA4BF)
private val ProgressBg = Color(0xFF3D4253)
private val ProgressFill = Color(0xFFFF0055)
private val TextTertiary = Color(0x80FFFFFF)
private val SelectedBg = Color(0x22FF0055)
private val SkuBg = Color(0xFF2B2E36)
private val SelectedPrice = Color(0xFFFF8DA1)
private val SheetBg = Color(0xFF181625)

/** 倒计时横幅：秒杀砍价的限时说明。 */
@Composable
private fun CountdownBanner() {
    // Renders fixed text only; it holds no time state and does not count down.
    Text(
        text = "一分钟砍价 · 限时进行中",
        color = Color.White,
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold,
        modifier = Modifier.fillMaxWidth(),
    )
}

/** 欢迎横幅 */
@Composable
private fun WelcomeBanner() {
    // Dims the fixed text to 70 percent opacity so it reads as secondary to the countdown line
    // above.
    Text(
        text = "选择心仪商品，发起砍价",
        color = Color.White.copy(alpha = 0.7f),
        fontSize = 13.sp,
        modifier = Modifier.fillMaxWidth(),
    )
}
