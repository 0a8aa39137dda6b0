/*
 * Renders a bargain order confirmation page entirely from the BargainConfirmUiState passed in and
 * keeps no state of its own, so every user action leaves through onBack or one of the two
 * navigation callbacks. The layout is a white title bar, a weighted middle area and a bottom bar
 * with the amount to pay and the submit button. The middle area shows a spinner, a full-page
 * error, or the scrollable address and product cards. Both cards use BargainConfirmCard for their
 * white rounded frame. The product card and the bottom bar both print bargainPrice, so the two
 * amounts shown always match.
 */
package com.belleria.feature.order.ui.confirm

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.belleria.core.ui.components.NcBackButton

/**
 * Confirm page for a finished bargain, written as ordinary Compose code: address, product with
 * bargain price, order deadline and the button that places the order at the bargained price.
 */
@Composable
fun BargainConfirmOrderScreen(
    state: BargainConfirmUiState,
    onBack: () -> Unit,
    onNavigateToOrderConfirm: () -> Unit,
    onNavigateToAddressSelect: () -> Unit,
) {
    // The grey page colour shows through the 12.dp gaps between the white cards in the middle
    // area.
    Column(Modifier.fillMaxSize().background(Color(0xFFF5F6F8))) {
        Row(
            Modifier.fillMaxWidth().background(Color.White).statusBarsPadding().height(48.dp)
                .padding(horizontal = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            NcBackButton(onClick = onBack)
            Text("确认订单", fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
        }
        // weight(1f) gives this box all the height left over by the title bar and the bottom bar,
        // so the bottom bar stays at the foot of the screen while the content scrolls inside the
        // box.
        Box(Modifier.weight(1f).fillMaxWidth()) {
            // The branches are tried in order, so loading wins over any error. An error fills the
            // page only while productName is blank; once a product name is present, the same
            // message is shown inline under the cards instead.
            when {
                state.isLoading -> CircularProgressIndicator(Modifier.align(Alignment.Center))
                state.errorMessage != null && state.productName.isBlank() -> Text(
                    state.errorMessage,
                    color = Color(0xFF999999),
                    modifier = Modifier.align(Alignment.Center).padding(24.dp),
                )
                else -> Column(
                    Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(12.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // The whole address card is tappable in both its empty and its filled form. A
                    // chosen address can only come back to this screen through a new state.
                    BargainConfirmCard(Modifier.clickable(onClick = onNavigateToAddressSelect)) {
                        // A blank addressText is the only test for a missing address, so
                        // receiverName and phone are hidden even when they are set.
                        if (state.addressText.isBlank()) {
                            Text("请选择收货地址", fontSize = 15.sp, color = Color(0xFF333333))
                        } else {
                            // The receiver name and phone share one line, separated by two spaces.
                            Text(
                                "${state.receiverName}  ${state.phone}",
                                fontSize = 15.sp,
                                fontWeight = FontWeight.Medium,
                            )
                            Text(state.addressText, fontSize = 13.sp, color = Color(0xFF666666))
                        }
                    }
                    BargainConfirmCard {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            AsyncImage(
                                model = state.storeAvatar,
                                contentDescription = null,
                                contentScale = ContentScale.Crop,
                                modifier = Modifier.size(20.dp).clip(CircleShape).background(Color(0xFFEEEEEE)),
                            )
                            Spacer(Modifier.width(6.dp))
                            // A blank store name falls back to the label 店铺, so the row is never
                            // empty. The avatar keeps its grey circular background while no image
                            // is drawn.
                            Text(state.storeName.ifBlank { "店铺" }, fontSize = 13.sp)
                        }
                        Row {
                            AsyncImage(
                                model = state.productImage,
                                contentDescription = null,
                                contentScale = ContentScale.Crop,
                                modifier = Modifier.size(84.dp).clip(RoundedCornerShape(8.dp))
                                    .background(Color(0xFFEEEEEE)),
                            )
                            Spacer(Modifier.width(10.dp))
                            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                                Text(state.productName, fontSize = 14.sp, maxLines = 2)
                                // The spec line is left out entirely when it is blank, so the
                                // price row moves up.
                                if (state.skuSpec.isNotBlank()) {
                                    Text(state.skuSpec, fontSize = 12.sp, color = Color(0xFF999999))
                                }
                                Row(verticalAlignment = Alignment.Bottom) {
                                    // Both prices are put into string templates with no formatting
                                    // here, so whatever the state holds is printed after ¥
                                    // unchanged, and the struck-through original price sits beside
                                    // it.
                                    Text("¥${state.bargainPrice}", fontSize = 16.sp, color = Color(0xFFE53935), fontWeight = FontWeight.Bold)
                                    Spacer(Modifier.width(6.dp))
                                    Text(
                                        "¥${state.originalPrice}",
                                        fontSize = 12.sp,
                                        color = Color(0xFF999999),
                                        textDecoration = TextDecoration.LineThrough,
                                    )
                                }
                            }
                        }
                    }
                    // This inline error is reached only in the loaded layout, where an error
                    // coexists with a product name. It sits above the deadline note.
                    state.errorMessage?.let {
                        Text(it, fontSize = 13.sp, color = Color(0xFFE53935), modifier = Modifier.padding(horizontal = 4.dp))
                    }
                    // The deadline text is inserted verbatim and the note appears only when
                    // deadline is non-blank.
                    if (state.deadline.isNotBlank()) {
                        Text(
                            "请在 ${state.deadline} 前完成下单，逾期砍价结果失效",
                            fontSize = 12.sp,
                            color = Color(0xFFFF8A00),
                            modifier = Modifier.padding(horizontal = 4.dp),
                        )
                    }
                }
            }
        }
        Row(
            Modifier.fillMaxWidth().background(Color.White).navigationBarsPadding()
                .padding(horizontal = 16.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("实付：", fontSize = 13.sp)
            Text("¥${state.bargainPrice}", fontSize = 18.sp, color = Color(0xFFE53935), fontWeight = FontWeight.Bold)
            // This weighted spacer pushes the button to the right edge of the bar.
            Spacer(Modifier.weight(1f))
            // The button is enabled only when loading is over, no submit is in flight and a
            // product name is present, so the full-page error state cannot reach the callback. The
            // label switches to 提交中… while isSubmitting. The click only calls
            // onNavigateToOrderConfirm.
            Button(
                onClick = onNavigateToOrderConfirm,
                enabled = !state.isLoading && !state.isSubmitting && state.productName.isNotBlank(),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFE53935)),
                shape = RoundedCornerShape(22.dp),
            ) { Text(if (state.isSubmitting) "提交中…" else "提交订单") }
        }
    }
}

/**
 * clip and the white background come before the caller's modifier, so a clickable passed in draws
 * its ripple inside the rounded shape. The 14.dp padding comes after it, so the whole card,
 * padding included, is the touch target.
 */
@Composable
private fun BargainConfirmCard(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(Color.White).then(modifier)
            .padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) { content() }
}
