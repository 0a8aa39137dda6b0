package com.belleria.feature.profile.ui.setting.teenmode

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.feature.profile.data.TeenModeBlockingReason

/** 未成年人模式的阻断遮罩：说明阻断原因，只能通过验证管理密码关闭模式来解除。 */
@Composable
internal fun TeenModeFullScreenCover(
    reason: TeenModeBlockingReason,
    tokenLimitDaily: Int,
    onOpenDisableDialog: () -> Unit,
) {
    val (title, body) = when (reason) {
        TeenModeBlockingReason.Curfew -> "当前为休息时段" to "休息时段内暂停使用，请注意休息。"
        TeenModeBlockingReason.DailyLimit -> "今日使用时长已用完" to "今天的使用时长已达上限，明天再来吧。"
        TeenModeBlockingReason.SessionLimit -> "已连续使用较长时间" to "本次连续使用时长已达上限，休息一下再继续。"
    }
    Column(
        modifier = Modifier.fillMaxSize().padding(32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            when (reason) {
                TeenModeBlockingReason.Curfew -> TeenModeFullScreenCoverCurfewIcon()
                TeenModeBlockingReason.DailyLimit -> TeenModeFullScreenCoverDailyLimitIcon()
                TeenModeBlockingReason.SessionLimit -> TeenModeFullScreenCoverSessionLimitIcon()
            }
            Spacer(Modifier.width(8.dp))
            Text(title, color = Color(0xFF0F172A), fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
        }
        Spacer(Modifier.height(12.dp))
        Text(body, color = Color(0xFF64748B), fontSize = 14.sp, textAlign = TextAlign.Center)
        if (reason != TeenModeBlockingReason.Curfew) {
            Spacer(Modifier.height(4.dp))
            Text("当前内容年龄档：$tokenLimitDaily 岁", color = Color(0xFF94A3B8), fontSize = 12.sp)
        }
        Spacer(Modifier.height(32.dp))
        OutlinedButton(onClick = onOpenDisableDialog, modifier = Modifier.fillMaxWidth().height(48.dp)) {
            TeenModeFullScreenCoverDisableLabel()
        }
    }
}
