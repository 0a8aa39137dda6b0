/*
 * Renders the shopping cart body from one ShoppingCartUiState as exactly one of four views: a
 * centered spinner, a login prompt, an empty-cart prompt, or a scrolling list of shop cards. It
 * keeps no state of its own. Every tap is passed up through the callback parameters, so the caller
 * owns selection, quantity, SKU editing and navigation.
 */
package com.belleria.feature.order.ui.cart

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.components.NcEmpty
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.SocialDesignTokens

/** 购物车列表 + 空态 + 加载中 */
@Composable
internal fun ShoppingCartScreenContent(
    uiState: ShoppingCartUiState,
    innerPadding: PaddingValues,
    onNavigateToLogin: () -> Unit,
    onNavigateToExplore: () -> Unit,
    onToggleShopSelect: (String, Boolean) -> Unit,
    onToggleCommoditySelect: (String, String, Boolean) -> Unit,
    onChangeQuantity: (String, Int) -> Unit,
    onOpenSkuEditor: (String, String) -> Unit,
) {
    // innerPadding is applied once here, so every branch below sits inside it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(innerPadding),
        contentAlignment = Alignment.TopStart,
    ) {
        // Branches are checked top to bottom, so order sets precedence. Loading wins even when
        // logged out, and the login prompt wins over a non-empty shop list. For example,
        // loading=false, isLoggedIn=false with three shops still shows the login prompt.
        when {
            uiState.loading -> {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            }

            !uiState.isLoggedIn -> {
                NcEmpty(
                    title = "购物车为空",
                    subtitle = "登录后可查看和管理购物车商品",
                    actionText = "去登录",
                    onAction = onNavigateToLogin,
                    actionContainerColor = SocialDesignTokens.PRIMARY600,
                    actionContentColor = NcColors.White,
                    fullScreen = false,
                )
            }

            uiState.shops.isEmpty() -> {
                NcEmpty(
                    title = "购物车空空如也",
                    actionText = "去逛逛",
                    onAction = onNavigateToExplore,
                    actionContainerColor = SocialDesignTokens.PRIMARY600,
                    actionContentColor = NcColors.White,
                    fullScreen = false,
                )
            }

            else -> {
                // This padding adds 12dp on top of innerPadding, and shop cards are spaced 12dp
                // apart.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = 12.dp, vertical = 12.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // Keying by shop.key keeps each card's item state across reorders and
                    // removals. Keys must be unique within shops, or LazyColumn fails at runtime.
                    items(uiState.shops, key = { it.key }) { shop ->
                        ShopCard(
                            shop = shop,
                            isEditMode = uiState.isEditMode,
                            onToggleShopSelect = onToggleShopSelect,
                            onToggleCommoditySelect = onToggleCommoditySelect,
                            onChangeQuantity = onChangeQuantity,
                            onOpenSkuEdit = onOpenSkuEditor,
                        )
                    }
                    // The error line appears only in the list branch, after the last shop card. A
                    // null, empty or whitespace-only error adds no item, and an error during
                    // loading or the empty states is not shown.
                    uiState.error?.takeIf { it.isNotBlank() }?.let { msg ->
                        item {
                            Text(
                                text = msg,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(vertical = 12.dp),
                                color = Color(0xFFFF480B),
                                fontSize = 12.sp,
                            )
                        }
                    }
                }
            }
        }
    }
}
