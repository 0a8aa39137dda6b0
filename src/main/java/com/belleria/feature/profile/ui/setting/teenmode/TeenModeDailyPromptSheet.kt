package com.belleria.feature.profile.ui.setting.teenmode

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** 每日首次进入时的未成年人模式提示：开启、不再提示或关闭。 */
@Composable
internal fun TeenModeDailyPromptSheet(
    visible: Boolean,
    isSubmitting: Boolean,
    onEnable: () -> Unit,
    onNeverShowAgain: () -> Unit,
    onDismiss: () -> Unit,
) {
    if (!visible) return
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp).navigationBarsPadding(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text("未成年人模式", color = Color(0xFF0F172A), fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.height(8.dp))
            Text(
                "为呵护未成年人健康成长，可开启未成年人模式，限制使用时段与时长并过滤不适宜内容。",
                color = Color(0xFF64748B),
                fontSize = 14.sp,
            )
            Spacer(Modifier.height(20.dp))
            Button(onClick = onEnable, enabled = !isSubmitting, modifier = Modifier.fillMaxWidth().height(48.dp)) {
                Text("开启未成年人模式")
            }
            TextButton(onClick = onNeverShowAgain) { TeenModeDailyPromptSheetNeverShowLabel() }
            Spacer(Modifier.height(8.dp))
        }
    }
}
