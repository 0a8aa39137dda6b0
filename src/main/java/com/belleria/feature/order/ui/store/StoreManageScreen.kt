/*
 * Lists five store-management entries as clickable cards, each wired straight to one navigation
 * callback; the screen holds no state.
 */
package com.belleria.feature.order.ui.store

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.components.NcCard
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.theme.NcColors

/**
 * 门店管理页：收入、核销、核销记录、商品管理与发布商品的入口，与「我的」里的门店入口去向一致。
 */
@Composable
fun StoreManageScreen(
    onBack: () -> Unit,
    onOpenIncome: () -> Unit,
    onOpenVerify: () -> Unit,
    onOpenVerifyRecords: () -> Unit,
    onOpenGoods: () -> Unit,
    onPublishProduct: () -> Unit,
) {
    Scaffold(
        topBar = { NcTopBar(title = "门店管理", onBack = onBack) },
        containerColor = NcColors.pageBg,
    ) { padding ->
        Column(
            modifier = Modifier.padding(padding).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Each title is paired with its handler in one list, so the cards appear in the order
            // written here, and a new entry needs only one more pair.
            listOf(
                "门店收入" to onOpenIncome,
                "核销" to onOpenVerify,
                "核销记录" to onOpenVerifyRecords,
                "商品管理" to onOpenGoods,
                "发布商品" to onPublishProduct,
            ).forEach { (title, onClick) ->
                NcCard(modifier = Modifier.clickable(onClick = onClick)) {
                    // The clickable modifier is on the card, so the whole card is tappable, not
                    // only the text.
                    Text(title, color = NcColors.TextPrimary, fontSize = 16.sp, modifier = Modifier.fillMaxWidth())
                }
            }
        }
    }
}
