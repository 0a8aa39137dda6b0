/*
 * Drives an AI bargain page from a view model's state flow: the screen collects the state, asks
 * the view model to load whenever the route keys change, and shows then consumes each toast. A
 * header row, a weighted middle area and a pinned bottom bar are stacked in a column. The middle
 * area picks a spinner, an error or a scrolling list of product card, participation notice and
 * battle messages. Buy-now builds a confirmation target from the state, falling back to the
 * session and then the route arguments, while end forwards to terminateSession.
 */
package com.belleria.feature.bargain.ui.detail

import android.widget.Toast
import androidx.compose.foundation.background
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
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
import coil.compose.AsyncImage
import com.belleria.core.ui.components.NcBackButton
import com.belleria.feature.bargain.BargainBattleMessage
import com.belleria.feature.bargain.BargainDetailUiState
import com.belleria.feature.bargain.BargainDetailViewModel
import com.belleria.feature.bargain.BargainLaunchTarget
import com.belleria.feature.bargain.asPriceDouble
import com.belleria.feature.bargain.normalizedSessionId
import com.belleria.feature.bargain.normalizedSkuId
import java.util.Locale

/**
 * AI bargain page, written as ordinary Compose code: product card, countdown, the battle message
 * list and the buy-now / end actions that [BargainDetailViewModel] offers.
 */
@Composable
fun BargainDetailScreen(
    viewModel: BargainDetailViewModel,
    productId: String,
    skuId: String?,
    activityId: String?,
    initialSessionId: String?,
    currentUserId: String?,
    currentUserName: String?,
    onBack: () -> Unit,
    onOpenRule: () -> Unit,
    onBuyNow: (BargainLaunchTarget.Confirm) -> Unit,
) {
    val state by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    // Reloads whenever any of the five keys changes; currentUserName is not a key, so a new name
    // only recomposes the message rows.
    LaunchedEffect(productId, skuId, activityId, initialSessionId, currentUserId) {
        viewModel.load(productId, skuId, activityId, initialSessionId, currentUserId)
    }
    // Keyed on the text: consumeToast sets it back to null, so the same message raised again
    // counts as a new key and shows again instead of being swallowed.
    LaunchedEffect(state.toastMessage) {
        state.toastMessage?.let {
            Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
            viewModel.consumeToast()
        }
    }

    Column(Modifier.fillMaxSize().background(Color(0xFFF4F5FA))) {
        Row(
            Modifier.fillMaxWidth().background(Color.White).statusBarsPadding().height(48.dp)
                .padding(horizontal = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            NcBackButton(onClick = onBack)
            Text(
                "AI 砍价",
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier.weight(1f),
            )
            TextButton(onClick = onOpenRule) { Text("规则", color = Color(0xFF666666)) }
        }
        // weight(1f) hands this box all the height left between the header and the bottom bar,
        // keeping the bar pinned while the list scrolls.
        Box(Modifier.weight(1f).fillMaxWidth()) {
            when {
                // The spinner and error only replace the list while no session exists; after that,
                // reloads and errors leave the list on screen. With no session, loading wins over
                // an error.
                state.isLoading && state.session == null ->
                    CircularProgressIndicator(Modifier.align(Alignment.Center))
                state.error != null && state.session == null ->
                    Text(state.error.orEmpty(), color = Color(0xFF999999), modifier = Modifier.align(Alignment.Center))
                else -> LazyColumn(
                    Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    item { BargainDetailProductCard(state) }
                    // The notice needs both a refusal and a non-blank message; a refusal without
                    // text shows nothing extra.
                    if (!state.canParticipate && !state.participationMessage.isNullOrBlank()) {
                        item {
                            Text(
                                state.participationMessage.orEmpty(),
                                color = Color(0xFFE53935),
                                fontSize = 13.sp,
                                modifier = Modifier.padding(horizontal = 16.dp),
                            )
                        }
                    }
                    // Message ids are the lazy keys, so they must be unique within the list, as
                    // LazyColumn rejects duplicate keys; stable keys also keep each row's state as
                    // messages are added.
                    items(state.messages, key = { it.id }) { message ->
                        BargainDetailMessageRow(message, currentUserName)
                    }
                }
            }
        }
        // The session id comes from the normalized session first and then from the state; if both
        // are null or blank the user gets a toast and no navigation happens. Every other field
        // prefers the state, then the session, then the route argument: a blank state.productId
        // uses the productId passed in, and a null currentPrice falls back to the session price
        // converted by asPriceDouble.
        BargainDetailBottomBar(
            state = state,
            onBuyNow = {
                val session = state.session
                val sessionId = session?.normalizedSessionId() ?: state.sessionId
                if (sessionId.isNullOrBlank()) {
                    Toast.makeText(context, "砍价会话尚未创建", Toast.LENGTH_SHORT).show()
                } else {
                    onBuyNow(
                        BargainLaunchTarget.Confirm(
                            sessionId = sessionId,
                            productId = state.productId.ifBlank { productId },
                            skuId = session?.normalizedSkuId() ?: state.skuId ?: skuId,
                            productName = state.realProductName ?: session?.productName,
                            imageUrl = state.realProductImage ?: session?.productImage,
                            originalPrice = state.realOriginalPrice ?: session?.originalPrice.asPriceDouble(),
                            bargainPrice = state.currentPrice ?: session?.currentPrice.asPriceDouble(),
                        ),
                    )
                }
            },
            onEnd = { viewModel.terminateSession() },
        )
    }
}

/**
 * Image and name prefer the real product fields over the session's copies, and the name ends at a
 * fixed label when both are null.
 */
@Composable
private fun BargainDetailProductCard(state: BargainDetailUiState) {
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)
            .clip(RoundedCornerShape(12.dp)).background(Color.White).padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        AsyncImage(
            model = state.realProductImage ?: state.session?.productImage,
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier.size(80.dp).clip(RoundedCornerShape(8.dp)).background(Color(0xFFEFEFEF)),
        )
        Spacer(Modifier.width(12.dp))
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(
                state.realProductName ?: state.session?.productName ?: "砍价商品",
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 2,
            )
            Row(verticalAlignment = Alignment.Bottom) {
                // The spacer sits inside let, so no gap is left when the current price is missing.
                state.currentPrice?.let {
                    Text("¥" + formatBargainDetailPrice(it), color = Color(0xFFE53935), fontSize = 18.sp, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.width(6.dp))
                }
                state.realOriginalPrice?.let {
                    Text(
                        "¥" + formatBargainDetailPrice(it),
                        color = Color(0xFF999999),
                        fontSize = 12.sp,
                        textDecoration = TextDecoration.LineThrough,
                    )
                }
            }
            // Hidden at zero and below, so an expired countdown disappears rather than showing
            // 00:00.
            if (state.remainingSeconds > 0) {
                Text("剩余 " + formatBargainCountdown(state.remainingSeconds), fontSize = 12.sp, color = Color(0xFF666666))
            }
            state.battleTips?.takeIf { it.isNotBlank() }?.let { Text(it, fontSize = 12.sp, color = Color(0xFF535DFF)) }
        }
    }
}

/**
 * Own messages sit on the right in a coloured bubble without an avatar; everyone else's sit on the
 * left with a circular avatar and a white bubble.
 */
@Composable
private fun BargainDetailMessageRow(message: BargainBattleMessage, currentUserName: String?) {
    val bubbleColor = if (message.isMe) Color(0xFF535DFF) else Color.White
    val textColor = if (message.isMe) Color.White else Color(0xFF333333)
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        horizontalArrangement = if (message.isMe) Arrangement.End else Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        if (!message.isMe) {
            AsyncImage(
                model = message.avatarUrl,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.size(32.dp).clip(CircleShape).background(Color(0xFFDDDDDD)),
            )
            Spacer(Modifier.width(8.dp))
        }
        Column(horizontalAlignment = if (message.isMe) Alignment.End else Alignment.Start) {
            // For own messages a non-null currentUserName replaces the message name; a blank
            // result hides the name line.
            val name = if (message.isMe) currentUserName ?: message.name else message.name
            if (name.isNotBlank()) Text(name, fontSize = 11.sp, color = Color(0xFF999999))
            Box(
                Modifier.clip(RoundedCornerShape(10.dp)).background(bubbleColor)
                    .padding(horizontal = 12.dp, vertical = 8.dp),
            ) {
                // A pending message shows a small spinner in place of its content.
                if (message.loading) {
                    CircularProgressIndicator(Modifier.size(16.dp), strokeWidth = 2.dp)
                } else {
                    Text(message.content, color = textColor, fontSize = 14.sp)
                }
            }
        }
    }
}

/**
 * Both actions stay disabled until a session exists, so the missing-id toast in the screen is only
 * reached when a session is present but neither id source yields a value.
 */
@Composable
private fun BargainDetailBottomBar(state: BargainDetailUiState, onBuyNow: () -> Unit, onEnd: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().background(Color.White).navigationBarsPadding()
            .padding(horizontal = 16.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        TextButton(onClick = onEnd, enabled = state.session != null) { Text("结束砍价", color = Color(0xFF666666)) }
        Button(
            onClick = onBuyNow,
            enabled = state.session != null,
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFE53935)),
            shape = RoundedCornerShape(22.dp),
            modifier = Modifier.weight(1f).height(44.dp),
        ) {
            // Shows the current price when known, so 59.0 becomes ¥59 立即购买; without a price only
            // the plain label remains.
            Text(state.currentPrice?.let { "¥${formatBargainDetailPrice(it)} 立即购买" } ?: "立即购买")
        }
    }
}

/**
 * Whole values drop the decimals and others keep two: 59.0 gives 59 and 59.5 gives 59.50;
 * Locale.US keeps the dot as separator whatever the device locale.
 */
private fun formatBargainDetailPrice(value: Double): String =
    if (value % 1.0 == 0.0) value.toLong().toString() else String.format(Locale.US, "%.2f", value)

/**
 * Splits seconds into hours, minutes and seconds: 3725 gives 1, 2 and 5 and prints 01:02:05, while
 * 125 has no hours and prints 02:05. Hours are not capped, so 360000 prints 100:00:00.
 */
private fun formatBargainCountdown(seconds: Int): String {
    val h = seconds / 3600
    val m = (seconds % 3600) / 60
    val s = seconds % 60
    return if (h > 0) String.format("%02d:%02d:%02d", h, m, s) else String.format("%02d:%02d", m, s)
}
