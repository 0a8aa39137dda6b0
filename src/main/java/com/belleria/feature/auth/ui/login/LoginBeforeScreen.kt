/*
 * Shows a pre-login landing page with a logo image, a rotating headline whose text is revealed
 * from left to right, and a login button that calls onClick. A LaunchedEffect keyed on
 * currentIndex runs one reveal cycle and then advances the index. That change restarts the effect,
 * so the headlines cycle for as long as the screen stays composed.
 */
package com.belleria.feature.auth.ui.login

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.components.NcImage
import com.belleria.core.ui.theme.NcColors

import kotlinx.coroutines.delay

@Composable
fun LoginBeforeScreen(onClick: () -> Unit = {}) {
    // Each pair holds an emoji line and a headline. The last entry has an empty emoji, so only its
    // headline carries content.
    val textList = listOf(
        "🛒" to "购物选择困难？我帮你挑",
        "💰" to "商品价格太贵？我帮你砍",
        "✈️" to "来不及订机票？我帮操作",
        "" to "一切都交给我吧！"
    )
    // Changing this value both recomposes the text and restarts the LaunchedEffect below.
    var currentIndex by remember { mutableStateOf(0) }
    val textProgress = remember { Animatable(0f) }
    val ballX = remember { Animatable(0f) }
    val ballScale = remember { Animatable(1f) }
    val ballAlpha = remember { Animatable(0f) }

    // Each new key cancels the previous run, and the snaps reset the progress to its start values.
    // One cycle takes about 2.5 seconds: a 1500 ms reveal followed by a 1000 ms hold.
    LaunchedEffect(currentIndex) {
        textProgress.snapTo(0f)
        ballX.snapTo(0f)
        ballScale.snapTo(1f)
        ballAlpha.snapTo(1f)

        // 文字逐步显示
        textProgress.animateTo(
            1f,
            animationSpec = tween(durationMillis = 1500, easing = LinearEasing)
        )

        // 停留后切换到下一条文字
        delay(1000)
        ballAlpha.snapTo(0f)
        // The modulo wraps the index back to the start. For example, at index 3 with four entries,
        // (3 + 1) % 4 gives 0.
        currentIndex = (currentIndex + 1) % textList.size
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(LoginScreenColors.pageBackgroundBrush)
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 25.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Pushes the logo down to start at 28.5% of the column height.
            Spacer(Modifier.fillMaxHeight(0.285f))

            NcImage(
                url = "https://cdn.example/miniprogram/assets/images/app-login-20260126-01.png",
                modifier = Modifier.size(267.dp, 28.dp),
                contentScale = ContentScale.Fit
            )

            // Takes all leftover height, which pins the headline block and the button to the
            // bottom.
            Spacer(Modifier.weight(1f))
            Column(
                modifier = Modifier.padding(bottom = 60.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(textList[currentIndex].first , color = LoginScreenColors.headline, fontSize = 24.sp, modifier = Modifier.padding(bottom = 10.dp))
                // IntrinsicSize.Max sizes this box to its widest child, the transparent
                // full-length copy. The foreground fillMaxWidth fraction is therefore measured
                // against the whole headline width, and maxLines = 1 clips the rest. For example,
                // a progress of 0.5 shows about the left half of the text.
                Box(Modifier.width(IntrinsicSize.Max)) {
                    // 背景文字（透明，用于占位）

                    Text(textList[currentIndex].second, color = Color.Transparent, fontSize = 24.sp, fontWeight = FontWeight.SemiBold)

                    // 前景文字（根据进度显示）
                    Text(
                        textList[currentIndex].second,
                        color = LoginScreenColors.headline,
                        fontSize = 24.sp, fontWeight = FontWeight.SemiBold,
                        maxLines = 1,
                        modifier = Modifier.fillMaxWidth(textProgress.value))
                }
            }

            // A full-width rounded button that forwards taps to the caller's onClick. By default
            // that is a no-op.
            Box(Modifier
                    .fillMaxWidth()
                    .padding(bottom = 60.dp)
                    .height(46.dp)
                    .background(NcColors.buttonGradient, RoundedCornerShape(24.dp))
                    .clickable(onClick = onClick), contentAlignment = Alignment.Center) {
                    Text("登录", color = NcColors.white, fontSize = 15.sp , fontWeight = FontWeight.Medium)
            }
        }
    }
}
