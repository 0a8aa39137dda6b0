package com.belleria.core.ui.jiaozi

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CallEnd
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.R

// Voice call controls: a status column with an icon, the status text and
// the call duration that toggles mute, plus a hang-up button.
@Composable
private fun JiaoziVoiceCallControls(
    presentation: JiaoziVoiceCallPresentation,
    durationMillis: Long,
    onToggleMute: () -> Unit,
    onHangup: () -> Unit,
    modifier: Modifier = Modifier
) {
    val dockShape = RoundedCornerShape(18.5.dp)
    // Same 84.dp as the dock's height below.
    val dockBrush = rememberJiaoziDockBrush(84.dp)
    val pausedByOtherAudio = presentation.phase == JiaoziVoiceCallPhase.PausedByOtherAudio
    val muted = presentation.isMuted
    // The microphone counts as off while other audio has paused the call, whatever the mute flag
    // says.
    val microphoneOff = pausedByOtherAudio || muted
    // Connecting is checked first, so a connecting call shows its own label even when paused or
    // muted; a pause by other audio outranks mute.
    val statusLabel = when {
        presentation.phase == JiaoziVoiceCallPhase.Connecting -> "连接中"
        pausedByOtherAudio -> "暂停中"
        muted -> "静音中"
        else -> "语音中"
    }
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Shadow comes before clip so it draws outside the rounded shape; clip comes before
        // background and clickable so the gradient and ripple stay inside it. The whole dock
        // toggles mute and ignores taps when canToggleMute is false.
        Column(
            modifier = Modifier
                .size(width = 35.dp, height = 84.dp)
                .shadow(
                    elevation = 12.dp,
                    shape = dockShape,
                    ambientColor = Color(0x3D535DFF),
                    spotColor = Color(0x3D535DFF)
                )
                .clip(dockShape)
                .background(dockBrush)
                .clickable(
                    enabled = presentation.canToggleMute,
                    onClick = onToggleMute
                )
                .padding(start = 0.dp, top = 9.dp, end = 0.dp, bottom = 7.dp),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The off icon is drawn wider (21.5.dp against 17.dp) at the same 20.dp height.
            Image(
                painter = painterResource(
                    if (microphoneOff) {
                        R.drawable.jiaozi_voice_status_muted
                    } else {
                        R.drawable.jiaozi_voice_status_mic
                    }
                ),
                contentDescription = when {
                    // While paused, the description names the state; otherwise it names what a tap
                    // does, so muted reads as unmute.
                    pausedByOtherAudio -> "其他音频播放中"
                    muted -> "取消静音"
                    else -> "静音"
                },
                modifier = Modifier.size(
                    width = if (microphoneOff) 21.5.dp else 17.dp,
                    height = 20.dp
                )
            )
            Text(
                text = statusLabel,
                color = Color.White,
                fontSize = 9.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1
            )
            Text(
                text = formatJiaoziVoiceCallDuration(durationMillis),
                color = Color.White,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1
            )
        }
        Spacer(modifier = Modifier.height(2.dp))
        // When hang-up is disabled, the background and the icon both drop to 0.54 alpha.
        Box(
            modifier = Modifier
                .size(35.dp)
                .shadow(8.dp, CircleShape, false)
                .clip(CircleShape)
                .background(Color(0xFFFC4A46).copy(alpha = if (presentation.canHangup) 1f else 0.54f))
                .clickable(
                    enabled = presentation.canHangup,
                    onClick = onHangup
                ),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                imageVector = Icons.Filled.CallEnd,
                contentDescription = "挂断",
                tint = Color.White.copy(alpha = if (presentation.canHangup) 1f else 0.54f),
                modifier = Modifier.size(20.dp)
            )
        }
    }
}
