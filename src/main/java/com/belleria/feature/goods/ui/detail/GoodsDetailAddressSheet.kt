/*
 * Renders the body of a bottom sheet for choosing a delivery address on the goods detail screen.
 * The class keeps no state of its own. It reads the address list from the UI state given at
 * construction, and it hides the sheet by writing false into the shared popup flag that the caller
 * owns. Each address row is handed to AddressListItem with the same state, view model and flag.
 */
package com.belleria.feature.goods.ui.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.goods.GoodsDetailUiState
import com.belleria.feature.goods.GoodsDetailViewModel

/**
 * 地址选择底部弹框内容："配送至"标题、地址列表与"管理地址"按钮
 */
class GoodsDetailAddressSheet(
    private val uiState: GoodsDetailUiState,
    private val viewModel: GoodsDetailViewModel,
    private val showAddressPopup: MutableState<Boolean>,
    private val onNavigateToAddressManage: (() -> Unit)?,
) {
    @Composable
    fun ColumnScope.Content() {
        Column(modifier = Modifier.fillMaxWidth().padding(top = 16.dp, start = 16.dp, end = 16.dp, bottom = 16.dp)) {
            // The Box's TopStart alignment is overridden per child, so the title stays centred
            // across the full width whatever the close icon's size.
            Box(modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp), contentAlignment = Alignment.TopStart) {
                Text("配送至", color = NcColors.textPrimary, style = MaterialTheme.typography.titleMedium, modifier = Modifier.align(Alignment.Center))
                // clickable comes before padding, so the 4dp padding is part of the tap area.
                Icon(Icons.Default.Close, contentDescription = "Close", modifier = Modifier.align(Alignment.CenterEnd).clickable { showAddressPopup.value = false }.padding(4.dp), tint = NcColors.textSecondary)
            }

            // With no addresses, a placeholder replaces the list.
            if (uiState.addressList.isEmpty()) {
                Text("暂无收货地址", color = NcColors.textSecondary, fontSize = 14.sp, modifier = Modifier.align(Alignment.CenterHorizontally).padding(vertical = 32.dp))
            } else {
                // weight with fill = false lets the list be only as tall as its rows, but shrink
                // to the space left when the column's height is bounded.
                LazyColumn(modifier = Modifier.weight(1f, fill = false)) {
                    // Rows get only an index and look up their address in uiState themselves.
                    items(uiState.addressList.size) { index ->
                        AddressListItem(uiState, viewModel, showAddressPopup, index = index)
                    }
                }
            }

            // 关闭弹框后跳转到地址管理
            Box(modifier = Modifier.fillMaxWidth().padding(top = 16.dp, bottom = 20.dp).height(48.dp).clip(RoundedCornerShape(50)).background(Color(0xFF257DFF)).clickable { showAddressPopup.value = false; onNavigateToAddressManage?.invoke() }, contentAlignment = Alignment.Center) {
                // This button sits outside the empty check, so it appears whether or not the list
                // is empty.
                Text("管理地址", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Medium)
            }
        }
    }
}
