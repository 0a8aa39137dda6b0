package com.belleria.feature.goods.ui.category

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Goods category page. The original screen is not in the source tree and no category data source
 * exists (GoodsRepository has no category call), so this page only shows its title and an empty
 * state; [onGoodsClick] is kept for the navigation graph.
 */
@Composable
fun GoodsCategoryScreen(onGoodsClick: (String) -> Unit) {
    Column(Modifier.fillMaxSize().background(Color(0xFFF5F5F5))) {
        Box(
            Modifier.fillMaxWidth().background(Color.White).statusBarsPadding().height(48.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text("商品分类", fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
        }
        Box(Modifier.weight(1f).fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
            Text("暂无分类", color = Color(0xFF999999), fontSize = 14.sp)
        }
    }
}
