/*
 * Reusable composable lambdas for the shopping explore screen's search, cart and publish icons and
 * its reload label, kept as top-level values so each slot gets the same lambda instance every time
 * it is passed.
 */
package com.belleria.app.ui.explore

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * The contentDescription is what screen readers announce; all three icons in this file use a 22.dp
 * size and a white tint.
 */
internal val shoppingExploreSearchIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Search,
        contentDescription = "搜索",
        modifier = Modifier.size(22.dp),
        tint = Color.White
    )
}

internal val shoppingExploreCartIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.ShoppingCart,
        contentDescription = "购物车",
        modifier = Modifier.size(22.dp),
        tint = Color.White
    )
}

/**
 * The RowScope receiver lets this fill RowScope content slots, such as a button's content, but it
 * cannot go where a plain () -> Unit is expected.
 */
internal val shoppingExploreReloadText: @Composable RowScope.() -> Unit = {
    Text("重新加载", color = ShoppingAccent)
}

/**
 * Styled to match the search and cart icons.
 */
internal val shoppingExplorePublishIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Add,
        contentDescription = "发布",
        modifier = Modifier.size(22.dp),
        tint = Color.White
    )
}
