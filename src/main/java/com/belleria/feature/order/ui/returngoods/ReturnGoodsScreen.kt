/*
 * Renders a stateless return-goods list screen: the caller owns loading, keyword, error and items,
 * and every user action goes back out through a callback, so nothing here holds state or fetches
 * data. The top bar and search field are always shown. Below them exactly one body appears, chosen
 * in priority order: loading, then error, then empty list, then the list itself. Each list row is
 * drawn by the private card composable, which stacks a shop header, a product section whose layout
 * depends on the product count, and a footer with quantity and refund amount. Tapping a card hands
 * its id to the detail navigation callback.
 */
package com.belleria.feature.order.ui.returngoods

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.components.NcImage
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.theme.NcColors

@Composable
fun ReturnGoodsScreen(
    loading: Boolean,
    keyword: String,
    error: String?,
    items: List<ReturnGoodsListItemUi>,
    onKeywordChange: (String) -> Unit,
    onRefresh: () -> Unit,
    onNavigateBack: () -> Unit,
    onNavigateToDetail: (afterSaleId: String) -> Unit,
) {
    // The Scaffold's inner padding is applied to the Column so the search field and body start
    // below the top bar instead of underneath it.
    Scaffold(
        topBar = { NcTopBar(title = "退货管理", onBack = onNavigateBack) },
        containerColor = NcColors.orderListBg,
    ) { padding ->
        Column(
            Modifier
                .fillMaxSize()
                .padding(padding),
        ) {
            Box(
                Modifier
                    .fillMaxWidth()
                    .background(NcColors.orderListBg)
                    .padding(12.dp),
            ) {
                // The field is fully controlled: it shows only the keyword passed in. If
                // onKeywordChange does not feed the new text back into keyword, each keystroke is
                // dropped on the next recomposition.
                OutlinedTextField(
                    value = keyword,
                    onValueChange = onKeywordChange,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(40.dp),
                    placeholder = { Text("搜索") },
                    leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
                    singleLine = true,
                    shape = RoundedCornerShape(20.dp),
                    colors =
                        TextFieldDefaults.colors(
                            focusedTextColor = Color(0xFF222222),
                            unfocusedTextColor = Color(0xFF222222),
                            focusedContainerColor = Color.White,
                            unfocusedContainerColor = Color.White,
                            disabledContainerColor = Color.White,
                            focusedIndicatorColor = Color.Transparent,
                            unfocusedIndicatorColor = Color.Transparent,
                            disabledIndicatorColor = Color.Transparent,
                        ),
                )
            }
            when {
                // The when takes the first matching branch, so loading hides any error and an
                // error hides any items still held. For example, loading=true with error set shows
                // only the spinner.
                loading -> {
                    Box(
                        Modifier
                            .fillMaxSize()
                            .padding(horizontal = 12.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        CircularProgressIndicator(color = NcColors.primary)
                    }
                }
                // A non-null error shows the message and a tappable retry label wired to
                // onRefresh. This label is the only place on the screen that calls onRefresh.
                error != null -> {
                    Box(
                        Modifier
                            .fillMaxSize()
                            .padding(horizontal = 12.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Text(error, color = Color(0xFFD23F31), fontSize = 14.sp)
                            Spacer(Modifier.height(12.dp))
                            Text("点击重试", Modifier.clickable { onRefresh() }, color = NcColors.primary)
                        }
                    }
                }
                // This branch is reached only when loading is false and error is null, so an empty
                // list here means a finished load with no rows.
                items.isEmpty() -> {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Text("暂无数据", color = Color(0xFF9A9A9A), fontSize = 14.sp)
                    }
                }
                else -> {
                    LazyColumn(
                        Modifier
                            .fillMaxSize()
                            .padding(horizontal = 12.dp),
                        contentPadding = PaddingValues(bottom = 16.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // Keying rows by id keeps each card's composition and scroll position
                        // attached to its item when the list changes. LazyColumn requires these
                        // keys to be unique, so two items sharing an id will fail at runtime.
                        items(items, key = { it.id }) { item ->
                            ReturnGoodsItemCard(
                                item = item,
                                onClick = { onNavigateToDetail(item.id) },
                            )
                        }
                    }
                }
            }
        }
    }
}

@Composable
internal fun ReturnGoodsItemCard(
    item: ReturnGoodsListItemUi,
    onClick: () -> Unit,
) {
    // The modifier order matters. The clip comes first so the white fill and the click ripple
    // follow the rounded corners. The padding comes last so the whole card, including its padded
    // edge, responds to taps.
    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(Color.White)
            .clickable { onClick() }
            .padding(12.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // A blank shopLogo is swapped for a bundled default image path, so NcImage never
            // receives an empty or whitespace-only URL for the logo.
            NcImage(
                url = item.shopLogo.ifBlank { "/static/common/nc_empty_default.png" },
                modifier = Modifier
                    .size(16.dp)
                    .clip(RoundedCornerShape(4.dp)),
                contentDescription = item.shopName,
                contentScale = ContentScale.Crop,
            )
            Spacer(Modifier.width(8.dp))
            // weight(1f) gives the shop name all the width left after the logo and status text. A
            // long name is therefore ellipsized to one line instead of pushing the status off the
            // right edge.
            Row(
                Modifier.weight(1f),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A blank shop name falls back to a fixed label, so the header row never renders
                // empty text.
                Text(
                    text = item.shopName.ifBlank { "平台官方" },
                    fontSize = 12.sp,
                    color = Color(0xFF202020),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Icon(
                    Icons.Default.KeyboardArrowRight,
                    contentDescription = null,
                    modifier = Modifier.size(14.dp),
                    tint = Color(0xFF9A9A9A),
                )
            }
            Text(item.statusText, fontSize = 12.sp, color = Color(0xFF91959B))
        }
        Spacer(Modifier.height(8.dp))
        // The product section has three layouts. No products shows a 60dp placeholder box, exactly
        // one product shows a detailed row, and two or more show a strip of thumbnails.
        when {
            item.products.isEmpty() -> {
                Box(
                    Modifier
                        .fillMaxWidth()
                        .height(60.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Text("暂无商品信息", fontSize = 12.sp, color = Color(0xFF999999))
                }
            }
            item.products.size == 1 -> {
                // The branch condition guarantees one element, so p is that product. The null-safe
                // accessors below fall back to empty text for any missing field.
                val p = item.products.firstOrNull()
                Row {
                    NcImage(
                        url = p?.imageUrl.orEmpty(),
                        modifier = Modifier
                            .size(80.dp)
                            .clip(RoundedCornerShape(4.dp))
                            .background(Color(0xFFF4F4F4)),
                        contentDescription = p?.productName,
                        contentScale = ContentScale.Crop,
                    )
                    Spacer(Modifier.width(10.dp))
                    Column(
                        Modifier.weight(1f),
                        verticalArrangement = Arrangement.spacedBy(3.dp),
                    ) {
                        Text(
                            p?.productName.orEmpty(),
                            fontSize = 13.sp,
                            color = Color(0xFF1F1F1F),
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis,
                        )
                        Text(
                            "规格:${p?.spec.orEmpty()}",
                            fontSize = 11.sp,
                            color = Color(0x80000000),
                        )
                        // The category line is added only when it has non-blank text, so the
                        // detail column is one line shorter when there is no category.
                        if (!p?.category.isNullOrBlank()) {
                            Text(
                                p?.category.orEmpty(),
                                fontSize = 11.sp,
                                color = Color(0x80000000),
                            )
                        }
                        // A missing or negative purchase count is shown as x0. For example, null
                        // becomes x0, -2 becomes x0, and 3 stays x3.
                        Text(
                            "x${(p?.purchaseCount ?: 0).coerceAtLeast(0)}",
                            fontSize = 12.sp,
                            color = Color(0xFF666666),
                        )
                    }
                }
            }
            else -> {
                // Several products: show up to four thumbnails in a row
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Only the first four products get thumbnails, with no marker for any beyond
                    // that, so six products show four images. Four 60dp images with three 8dp gaps
                    // take 264dp of width.
                    item.products.take(4).forEach { p ->
                        NcImage(
                            url = p.imageUrl,
                            modifier = Modifier
                                .size(60.dp)
                                .clip(RoundedCornerShape(4.dp))
                                .background(Color(0xFFF4F4F4)),
                            contentDescription = p.productName,
                            contentScale = ContentScale.Crop,
                        )
                    }
                }
            }
        }
        // The 20dp gap separates the product section from the footer whichever of the three
        // product layouts was drawn.
        Spacer(Modifier.height(20.dp))
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            // quantity is printed exactly as given, unlike purchaseCount above, which is clamped
            // to zero.
            Text("申请数量 ${item.quantity}", fontSize = 12.sp, color = Color(0xFF91959B))
            // Bottom alignment makes the 12sp label sit level with the bottom of the larger 16sp
            // amount instead of centering against it.
            Row(verticalAlignment = Alignment.Bottom) {
                Text("退款金额 ", fontSize = 12.sp, color = Color(0xFF91959B))
                // refundAmount is inserted through its string form after the currency sign. No
                // rounding or decimal formatting is applied here, so the caller must supply it
                // display-ready.
                Text(
                    "¥${item.refundAmount}",
                    fontSize = 16.sp,
                    color = Color(0xFFFF3B30),
                    fontWeight = FontWeight.Normal,
                )
            }
        }
    }
}
