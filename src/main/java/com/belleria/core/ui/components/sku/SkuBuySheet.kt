/*
 * Renders a purchase sheet for one product: a fixed header with a close icon, a scrollable body,
 * and a fixed footer of action buttons. The body shows the current SKU's image, price, stock and
 * quantity stepper, then one row of option chips per spec group. The sheet keeps no selection
 * state of its own; it reads selectedSpecMap, quantity and the submitting flags from the caller
 * and reports every change through onSelectOption, onQuantityChange and the action callbacks, so
 * nothing moves until the caller passes new values back. Whether each chip can be tapped is
 * decided by SkuSelector.isOptionDisabled from allSkus and the current selection, and mode
 * together with buttonMode picks which footer buttons appear.
 */
package com.belleria.core.ui.components.sku

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.common.model.SkuItem
import com.belleria.core.ui.components.NcImage
import com.belleria.core.ui.interaction.rememberDebouncedOnClick
import com.belleria.core.ui.theme.NcColors
import java.util.Locale

/**
 * item is the SKU that matches the current selection and may be null, in which case price, stock
 * and image fall back to zero or empty values. skuCount is only used to mark the sheet sold out
 * when it is 0. allSelected only gates the confirm button in SelectionConfirm mode, and buttonMode
 * only matters in CartAndBuy mode.
 */
@Composable
fun SkuBuySheet(
    itemName: String,
    item: SkuItem?,
    skuGroups: List<SkuGroupItem>,
    selectedSpecMap: Map<String, Long>,
    allSkus: List<SkuItem>,
    skuCount: Int,
    quantity: Int,
    onQuantityChange: (Int) -> Unit,
    onSelectOption: (Long, Long) -> Unit,
    allSelected: Boolean,
    onClose: () -> Unit,
    onAddToCart: () -> Unit,
    onBuyNow: () -> Unit,
    buttonMode: String = "both", // "buy" hides the add-to-cart button
    cartSubmitting: Boolean = false,
    buyNowSubmitting: Boolean = false,
    heightFraction: Float = 0.7f,
    mode: SkuBuySheetFooterMode = SkuBuySheetFooterMode.CartAndBuy,
    onConfirm: () -> Unit = {},
) {
    // Each action callback is wrapped once through rememberDebouncedOnClick with 500L, and the
    // footer buttons call these wrappers rather than the raw callbacks; the close icon and
    // quantity buttons are not wrapped.
    val onAddToCartDebounced = rememberDebouncedOnClick(500L, onClick = onAddToCart)
    val onBuyNowDebounced = rememberDebouncedOnClick(500L, onClick = onBuyNow)
    val onConfirmDebounced = rememberDebouncedOnClick(500L, onClick = onConfirm)
    // The fraction is clamped before use, so a caller passing 1.2 on an 800dp-tall screen gets
    // 0.95 × 800 = 760dp, and 0.1 becomes 0.35 × 800 = 280dp.
    val sheetHeight = LocalConfiguration.current.screenHeightDp.dp * heightFraction.coerceIn(0.35f, 0.95f)
    val skuScrollState = rememberScrollState()
    // The first non-null price wins in the order activity, ladder, vip, then the plain price
    // parsed from text. For example, a null activityPrice and a ladderPrice of 12.5 show 12.50. An
    // unparsable price string with all the others null shows 0.00.
    val displayPrice = item?.activityPrice ?: item?.ladderPrice ?: item?.vipPrice ?: item?.price?.toDoubleOrNull() ?: 0.0
    val originalPrice = item?.originalPrice
    // Sold out when the selected SKU reports exactly zero stock or when the product has no SKUs at
    // all; a null item with skuCount above zero is not sold out.
    val soldOut = item?.stock == 0 || skuCount == 0
    // Upper bound for the plus button: positive stock caps it, while zero, negative or missing
    // stock leaves it unbounded at Int.MAX_VALUE. In those cases the sold-out flag, not this cap,
    // is what disables buying.
    val skuMaxQty = item?.let { si ->
        if (si.stock > 0) si.stock else Int.MAX_VALUE
    } ?: Int.MAX_VALUE
    val imgUrl = item?.imageUrl ?: ""

    // heightIn only sets a maximum, so short content yields a shorter sheet, and long content
    // scrolls inside the middle section instead of growing past sheetHeight.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(max = sheetHeight),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The header sits outside the scrolling column, so the title and close icon stay in place
        // while the options scroll.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(54.dp)
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = "确认商品",
                color = NcColors.textPrimary,
                fontSize = 17.sp,
                fontWeight = FontWeight.Medium,
            )
            // The close icon calls onClose directly with no debounce wrapper.
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = null,
                modifier = Modifier.clickable(onClick = onClose),
                tint = NcColors.textSecondary,
            )
        }

        // weight(1f) gives this column whatever height the header and footer leave, and that is
        // what keeps the footer visible when there are many spec groups.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(skuScrollState)
                .padding(horizontal = 16.dp)
                .padding(bottom = 12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(14.dp),
                verticalAlignment = Alignment.Top,
            ) {
                NcImage(
                    imgUrl,
                    modifier = Modifier
                        .size(80.dp)
                        .clip(RoundedCornerShape(8.dp)),
                    contentScale = ContentScale.Crop,
                )
                // Fixing this column at 80dp, the same height as the image, is what lets
                // SpaceBetween pin the price to the top, the quantity row to the bottom and the
                // stock line in between.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .height(80.dp),
                    verticalArrangement = Arrangement.SpaceBetween,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Bottom,
                    ) {
                        Text(
                            text = "¥${"%.2f".format(Locale.US, displayPrice)}",
                            color = Color(0xFFFF480B),
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold,
                        )
                        // A null original price counts as 0.0, so the struck-through price appears
                        // only when a real original price exceeds the displayed one; for example,
                        // 99.00 over 79.00 shows, while 79.00 over 79.00 does not.
                        if ((originalPrice ?: 0.0) > displayPrice) {
                            Spacer(Modifier.width(8.dp))
                            Text(
                                text = "¥${"%.2f".format(Locale.US, originalPrice)}",
                                color = NcColors.textSecondary,
                                fontSize = 12.sp,
                                textDecoration = TextDecoration.LineThrough,
                            )
                        }
                    }
                    // Shows the selected SKU's raw stock, or 0 when no SKU matches the selection
                    // yet.
                    Text(
                        text = "库存 ${item?.stock ?: 0}",
                        color = NcColors.textSecondary,
                        fontSize = 12.sp,
                    )
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(text = "数量", color = NcColors.textPrimary, fontSize = 13.sp)
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // The sheet only proposes the new value; the caller must store it and
                            // pass it back as quantity. The minus button is disabled at 1, so the
                            // lowest value this button can propose is 1.
                            TextButton(
                                onClick = { onQuantityChange(quantity - 1) },
                                enabled = quantity > 1,
                            ) { Text(text = "-", fontSize = 14.sp) }
                            Text(
                                text = quantity.toString(),
                                modifier = Modifier.width(32.dp),
                                color = NcColors.textPrimary,
                                fontSize = 15.sp,
                            )
                            // Enabled only while quantity is below skuMaxQty; with stock 5 the
                            // button turns off once quantity reaches 5, and with no positive stock
                            // it never turns off.
                            TextButton(
                                onClick = { onQuantityChange(quantity + 1) },
                                enabled = quantity < skuMaxQty,
                            ) { Text(text = "+", fontSize = 14.sp) }
                        }
                    }
                }
            }

            Spacer(Modifier.height(18.dp))
            Text(
                text = itemName,
                color = NcColors.textSecondary,
                fontSize = 13.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Spacer(Modifier.height(14.dp))

            // Each group renders a title with its option count, such as 3 options giving "(3)",
            // then a wrapping row of chips.
            skuGroups.forEach { group ->
                Text(
                    text = "${group.title} (${group.items.size})",
                    color = NcColors.textPrimary,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                )
                Spacer(Modifier.height(10.dp))
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    group.items.forEach { option: SkuOptionItem ->
                        val selected = selectedSpecMap[group.skuKey] == option.id
                        // Computed again on every recomposition for every option, from the full
                        // group list, every SKU and the current selection, so tapping one group
                        // can enable or disable chips in other groups.
                        val disabled = SkuSelector.isOptionDisabled(
                            skuGroups,
                            allSkus,
                            selectedSpecMap,
                            group,
                            option,
                        )
                        // Disabled chips get a greyed background and text and ignore taps. A chip
                        // that is both selected and disabled still draws as selected, because
                        // selected is tested first in both color whens, but it cannot be tapped
                        // again.
                        Box(
                            modifier = Modifier
                                .clip(RoundedCornerShape(4.dp))
                                .background(
                                    when {
                                        // Selection is checked first, so its tint overrides the
                                        // disabled grey.
                                        selected -> Color(0x1A257DFF)
                                        disabled -> Color(0xFFF3F4F6)
                                        else -> Color(0xFFF6F7F9)
                                    },
                                )
                                .then(
                                    if (selected) {
                                        // The border is added only for the selected chip; the
                                        // other branch passes an empty Modifier so the chain stays
                                        // unchanged.
                                        Modifier.border(
                                            width = 1.dp,
                                            color = Color(0xFF257DFF),
                                            shape = RoundedCornerShape(4.dp),
                                        )
                                    } else {
                                        Modifier
                                    },
                                )
                                .clickable(enabled = !disabled) { onSelectOption(group.specId, option.id) }
                                .padding(horizontal = 12.dp, vertical = 8.dp),
                            contentAlignment = Alignment.TopStart,
                        ) {
                            Text(
                                text = option.name,
                                color = when {
                                    selected -> Color(0xFF257DFF)
                                    disabled -> Color(0xFFB9BDC7)
                                    else -> NcColors.textPrimary
                                },
                                fontSize = 13.sp,
                            )
                        }
                    }
                }
                Spacer(Modifier.height(14.dp))
            }
        }

        // The footer is outside the scroll area and adds navigation-bar padding, so the buttons
        // sit above the system navigation bar.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp)
                .navigationBarsPadding(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            when (mode) {
                // Confirm mode shows one full-width button. It needs every group selected and
                // ignores soldOut, so a sold-out SKU can still be confirmed.
                SkuBuySheetFooterMode.SelectionConfirm -> {
                    Button(
                        onClick = onConfirmDebounced,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(48.dp),
                        enabled = allSelected && !buyNowSubmitting,
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color(0xFFFF5A1F),
                            contentColor = Color.White,
                            disabledContainerColor = Color(0xFFF3F4F6),
                            disabledContentColor = Color(0xFFB9BDC7),
                        ),
                    ) {
                        // This mode reuses buyNowSubmitting for both its spinner and its disabled
                        // state; there is no separate confirm flag.
                        if (buyNowSubmitting) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(18.dp),
                                color = Color.White,
                                strokeWidth = 2.dp,
                            )
                        } else {
                            Text(text = "确定", fontSize = 15.sp, fontWeight = FontWeight.Medium)
                        }
                    }
                }

                SkuBuySheetFooterMode.CartAndBuy -> {
                    // Any buttonMode other than "buy" shows the cart button. When it is hidden,
                    // the buy button is the only weighted child and fills the whole row; when both
                    // show, they split the width equally.
                    if (buttonMode != "buy") {
                        Button(
                            onClick = onAddToCartDebounced,
                            modifier = Modifier
                                .weight(1f)
                                .height(48.dp),
                            enabled = !soldOut && !cartSubmitting,
                            colors = ButtonDefaults.buttonColors(
                                containerColor = Color(0xFFFFF1EC),
                                contentColor = Color(0xFFFF5A1F),
                                disabledContainerColor = Color(0xFFF3F4F6),
                                disabledContentColor = Color(0xFFB9BDC7),
                            ),
                        ) {
                            // The spinner uses the cart button's content color so it stays visible
                            // on the light container.
                            if (cartSubmitting) {
                                CircularProgressIndicator(
                                    modifier = Modifier.size(18.dp),
                                    color = Color(0xFFFF5A1F),
                                    strokeWidth = 2.dp,
                                )
                            } else {
                                Text(text = "加入购物车", fontSize = 15.sp, fontWeight = FontWeight.Medium)
                            }
                        }
                    }
                    // Disabled when sold out or while its own submission runs. The cart and buy
                    // flags are independent, so one button can spin while the other stays enabled.
                    Button(
                        onClick = onBuyNowDebounced,
                        modifier = Modifier
                            .weight(1f)
                            .height(48.dp),
                        enabled = !soldOut && !buyNowSubmitting,
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color(0xFFFF5A1F),
                            contentColor = Color.White,
                            disabledContainerColor = Color(0xFFF3F4F6),
                            disabledContentColor = Color(0xFFB9BDC7),
                        ),
                    ) {
                        if (buyNowSubmitting) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(18.dp),
                                color = Color.White,
                                strokeWidth = 2.dp,
                            )
                        } else {
                            // When sold out, the disabled buy button swaps its label to the
                            // sold-out text rather than the buy-now text.
                            Text(
                                text = if (soldOut) "已售罄" else "立即购买",
                                fontSize = 15.sp,
                                fontWeight = FontWeight.Medium,
                            )
                        }
                    }
                }
            }
        }
    }
}
