/*
 * Shows a scrollable contract text above a sign button that stays disabled until a five-second
 * countdown reaches zero and the text has been scrolled to near its end. The countdown and scroll
 * state are local to the composable. A LaunchedEffect keyed on the count lowers it once a second.
 * The count and a derived scroll flag together set the button's opacity, clickability and label,
 * and tapping the enabled button calls onSign.
 */
package com.belleria.feature.auth.ui.leader

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay

@Composable
fun LeaderSignContractScreen(onSign: () -> Unit = {}) {
    // 局部状态
    var count by remember { mutableStateOf(5) }
    val scrollState = rememberScrollState()
    // derivedStateOf makes readers recompose only when this boolean flips, not on every scroll
    // pixel. With maxValue 1200 it turns true at value 1150. If the text fits without scrolling,
    // maxValue is 0, so 0 >= -50 is true at once.
    val scrolledToEnd by remember { derivedStateOf { scrollState.value >= scrollState.maxValue - 50 } }
    // Each decrement changes the key and relaunches the effect, stepping 5→4→…→0 over about five
    // seconds. It stops when count > 0 fails, and the pending delay is cancelled if the screen
    // leaves composition.
    LaunchedEffect(count) {
        if (count > 0) { delay(1000); count-- }
    }

    Column(
        modifier = Modifier.fillMaxSize().background(Color(0xFFF7F8FA)),
    ) {
        // 合同内容区域
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(scrollState)
                .padding(horizontal = 16.dp, vertical = 20.dp),
        ) {
            Text(
                text = "这是一份测试的合同文本。\n".repeat(50),
                color = Color(0xFF333333),
                fontSize = 14.sp,
                lineHeight = 22.sp,
            )
        }

        // 签约按钮区域
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(horizontal = 15.dp)
                .padding(top = 24.dp, bottom = 40.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            // Both conditions must hold: reaching the end at 3s still leaves the button disabled
            // until the count reaches 0.
            val enabled = count == 0 && scrolledToEnd
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(46.dp)
                    .background(
                        Color(0xFF247DFF).copy(alpha = if (enabled) 1f else 0.3f),
                        shape = RoundedCornerShape(23.dp),
                    )
                    .clickable(enabled = enabled, onClick = { onSign() }),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = when {
                        // The countdown label wins even when the text is already scrolled to the
                        // end.
                        count > 0 -> "请滑动到底部查看全文(${count}s)"
                        !scrolledToEnd -> "请滚动到底部查看全文"
                        else -> "立即签约"
                    },
                    color = Color.White,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
    }
}
