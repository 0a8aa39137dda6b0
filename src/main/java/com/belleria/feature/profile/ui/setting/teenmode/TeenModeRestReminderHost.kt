/*
 * Shows a full-screen eye-rest reminder for teen mode that cannot be closed until a countdown
 * ends. While visible, it blocks the back key and runs a coroutine that lowers a remembered
 * counter by one each second, from REST_COUNTDOWN_SECONDS to zero. The dismiss button reads that
 * counter on every recomposition: it stays disabled and shows the remaining seconds, then enables
 * and calls onDismiss. The reminder disappears only when the caller passes visible = false.
 */
package com.belleria.feature.profile.ui.setting.teenmode

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay

@Composable
fun TeenModeRestReminderHost(
    visible: Boolean,
    onDismiss: () -> Unit,
) {
    // Returning early takes the back handler, the counter and the countdown effect out of the
    // composition, so each new showing starts from a fresh full count.
    if (!visible) return

    // An enabled handler with an empty body consumes every back press, so back cannot close the
    // reminder or the screen beneath it.
    BackHandler(enabled = true) {
        // 休息提醒显示期间屏蔽返回键。
    }
    // Remembered across the per-second recompositions so the countdown keeps its value instead of
    // restarting.
    val countdownSeconds = remember(visible) { mutableIntStateOf(REST_COUNTDOWN_SECONDS) }
    LaunchedEffect(visible) {
        if (!visible) return@LaunchedEffect
        // Resets to the full count each time the effect starts, so the wait is always the whole
        // period.
        countdownSeconds.intValue = REST_COUNTDOWN_SECONDS
        // With a count of 10, the loop runs ten times and ends about ten seconds later with the
        // value at 0. If the host leaves the composition first, the coroutine is cancelled and the
        // loop stops.
        while (countdownSeconds.intValue > 0) {
            delay(1_000)
            countdownSeconds.intValue -= 1
        }
    }

    // zIndex 2400 draws this scrim above siblings with a lower zIndex. An alpha of 0xCC dims what
    // lies behind to about 80 percent black.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .zIndex(2400f)
            .background(Color(0xCC000000)),
        contentAlignment = Alignment.Center,
    ) {

        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 32.dp),
            contentAlignment = Alignment.Center,
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White, RoundedCornerShape(16.dp))
                    .padding(horizontal = 24.dp, vertical = 28.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Box(
                    modifier = Modifier
                        .size(72.dp)
                        .background(Color(0xFFF1F5F9), CircleShape),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        imageVector = Icons.Default.Visibility,
                        contentDescription = null,
                        modifier = Modifier.size(38.dp),
                        tint = Color(0xFF8A56F5),
                    )
                }

                Text(
                    text = "护眼休息提醒",
                    modifier = Modifier.padding(top = 16.dp),
                    color = Color(0xFF1E293B),
                    fontSize = 20.sp,
                    fontWeight = FontWeight.SemiBold,
                )

                Text(
                    text = "为保护视力，请休息一下再继续使用",
                    modifier = Modifier.padding(top = 12.dp),
                    color = Color(0xFF475569),
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center,
                    lineHeight = 20.sp,
                )

                // Taps are ignored while any seconds remain, so onDismiss can only run after the
                // countdown reaches zero.
                Button(
                    onClick = onDismiss,
                    enabled = countdownSeconds.intValue <= 0,
                    modifier = Modifier
                        .padding(top = 24.dp)
                        .fillMaxWidth()
                        .height(44.dp),
                    shape = RoundedCornerShape(22.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFF8A56F5),
                        contentColor = Color.White,
                        disabledContainerColor = Color(0xFFE2E8F0),
                        disabledContentColor = Color(0xFF94A3B8),
                    ),
                ) {
                    // Shows the live count, for example 请休息 7s with seven seconds left, and
                    // switches to the fixed acknowledgement text at zero.
                    Text(
                        text = if (countdownSeconds.intValue > 0) {
                            "请休息 ${countdownSeconds.intValue}s"
                        } else {
                            "我知道了"
                        },
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Medium,
                    )
                }
            }
        }
    }
}

/**
 * Length of the forced rest in seconds, and also the value the button label starts from.
 */
private const val REST_COUNTDOWN_SECONDS = 10
