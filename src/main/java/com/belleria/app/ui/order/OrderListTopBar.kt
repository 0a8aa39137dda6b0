/*
 * Renders the order list's top bar: a white, status-bar-padded column holding one 56dp row with a
 * back button, a center slot that cross-fades on isSearchActive, a search icon or Cancel button,
 * and a cart icon with a count badge. All state belongs to the caller and arrives as MutableState
 * or MutableIntState. The bar writes isSearchActive directly, setting it to true from the search
 * icon and to false through collapseSearchMode.
 */
package com.belleria.app.ui.order

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.components.NcBackButton
import com.belleria.core.ui.components.NcImage

/**
 * 订单列表顶部栏：返回、搜索、购物车入口和角标。
 */
@Composable
private fun OrderListTopBar(
    onNavigateBack: () -> Unit,
    isSearchActive: MutableState<Boolean>,
    onNavigateToCart: () -> Unit,
    searchKeyword: MutableState<String>,
    searchFocusRequester: FocusRequester,
    mainTypeTabs: List<String>,
    typeIndex: MutableIntState,
    tabIndex: MutableIntState,
    uiState: OrderListUiState
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .statusBarsPadding()
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp)
                .padding(horizontal = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            NcBackButton(onClick = onNavigateBack, tint = Color(0xFF0F172A))

            // The center slot is keyed on isSearchActive.value, so each change fades the old and
            // new content at the same time. weight(1f) gives it whatever width the back button and
            // right-hand icons leave. The lambda's scope (this) and its active value go to what
            // SearchBarAnimatedContent returns, so each side of a running transition gets its own
            // target state rather than the current value.
            AnimatedContent(
                targetState = isSearchActive.value,
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 4.dp),
                transitionSpec = {
                    fadeIn() togetherWith fadeOut()
                },
                label = "orderListNavCenter"
            ) { active ->
                SearchBarAnimatedContent(
                    searchKeyword = searchKeyword,
                    searchFocusRequester = searchFocusRequester,
                    mainTypeTabs = mainTypeTabs,
                    typeIndex = typeIndex,
                    tabIndex = tabIndex
                ).invoke(this, active)
            }

            // This reads the same state as the center slot without animation, so the right-hand
            // control swaps at once while the center is still fading.
            if (isSearchActive.value) {
                TextButton(
                    onClick = { collapseSearchMode(isSearchActive) }
                ) {
                    Text("取消", fontSize = 15.sp, color = Color(0xFFF35A43))
                }
            } else {
                // Because it is remembered inside the else branch, this source is dropped while
                // search is active and a new one is made when the branch returns; indication =
                // null means the tap shows no ripple.
                val searchInteractionSource = remember { MutableInteractionSource() }
                Box(
                    modifier = Modifier
                        .size(32.dp)
                        .clickable(interactionSource = searchInteractionSource, indication = null) {
                            // One write recomposes both the center slot and the branch above,
                            // which then shows Cancel.
                            isSearchActive.value = true
                        },
                    contentAlignment = Alignment.Center
                ) {
                    NcImage(
                        url = "/static/msg/msg_search.png",
                        contentDescription = "搜索",
                        modifier = Modifier.size(20.dp),
                        contentScale = ContentScale.Fit
                    )
                }
            }

            // This is remembered outside the search branch, so it survives search toggles.
            val cartInteractionSource = remember { MutableInteractionSource() }
            Box(
                modifier = Modifier
                    .size(38.dp)
                    .clickable(interactionSource = cartInteractionSource, indication = null) {
                        onNavigateToCart()
                    },
                contentAlignment = Alignment.Center
            ) {
                NcImage(
                    url = "/static/msg/msg_shop.png",
                    contentDescription = "Cart",
                    modifier = Modifier.size(20.dp),
                    contentScale = ContentScale.Fit
                )
                // A count of zero or less draws no badge.
                if (uiState.cartItemCount > 0) {
                    // Counts are capped for display: 7 gives "7", 99 gives "99", 100 gives "99+".
                    val badgeText = if (uiState.cartItemCount > 99) "99+" else uiState.cartItemCount.toString()
                    // The badge is pinned to the top-end of the 38dp box and shifted 4dp right.
                    // With a 15dp height, a 15dp minimum width and 50 percent corners, one digit
                    // gives a circle and "99+" stretches it into a pill.
                    Box(
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .offset(x = 4.dp, y = 0.dp)
                            .height(15.dp)
                            .widthIn(min = 15.dp)
                            .clip(RoundedCornerShape(50))
                            .background(Color(0xFFFF480B))
                            .padding(horizontal = 2.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // Setting lineHeight equal to fontSize keeps the 9sp text inside the 15dp
                        // badge height.
                        Text(
                            text = badgeText,
                            color = Color.White,
                            fontSize = 9.sp,
                            lineHeight = 9.sp,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
        }
    }
}

/** Only hides the search bar; the keyword is kept, so the last filter stays in effect. */
private fun collapseSearchMode(isSearchActive: MutableState<Boolean>) {
    // Writing false puts back the non-search center content and the search icon; focus and
    // searchKeyword are not touched here.
    isSearchActive.value = false
}
