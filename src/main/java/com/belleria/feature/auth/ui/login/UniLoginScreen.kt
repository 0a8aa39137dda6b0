/*
 * Builds a full-screen login page in Compose, with a logo and title filling the upper space, two
 * outlined buttons below, and an agreement checkbox row at the bottom. A single remembered boolean
 * ties the parts together: the agreement row flips it, the selection mark displays it, and the
 * login button reads it before calling the caller's callback. Colors come from LoginScreenColors,
 * and the image and selection mark are shared components.
 */
package com.belleria.feature.auth.ui.login

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.components.NcImage
import com.belleria.core.ui.components.NcSelectionMark

/**
 * Login screen. The checkbox state lives only in this composition and is never passed to onClick,
 * and the login button fires only when the agreement is checked.
 */
@Composable
fun UniLoginScreen(onClick: () -> Unit = {}) {
    // 协议复选框状态
    var checked by remember { mutableStateOf(false) }
    // The upper column has weight 1f, so it takes all the leftover height. That leaves
    // SpaceBetween with nothing to spread, and the buttons and agreement row stack at the bottom
    // in source order.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(LoginScreenColors.pageBackgroundBrush)
            .padding(horizontal = 24.dp),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start
    ) {
        // 上侧区域：Logo + 标题
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Center,          // 垂直居中
            horizontalAlignment = Alignment.CenterHorizontally // 水平居中
        ) {
            // The logo is loaded from a remote URL and held in a fixed 40.dp square.
            NcImage(
                url = "https://assets.example/miniprogram/assets/images/logo_login.png",
                modifier = Modifier.size(40.dp)
            )
            Spacer(Modifier.height(12.dp))
            // The title uses the same accentLink color as the button borders and the highlighted
            // agreement text.
            Text(
                text = "示例应用",
                color = LoginScreenColors.accentLink,
                fontSize = 26.sp,
                fontWeight = FontWeight.Bold
            )
        }

        // 下侧区域：登录按钮
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // 一键登录按钮（主按钮）：描边 + 实心主色文字
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp)
                    .border(width = 2.dp, color = LoginScreenColors.accentLink, shape = RoundedCornerShape(24.dp))
                    .clickable { if (checked) onClick() },
                contentAlignment = Alignment.Center
            ) {
                // The click handler sits on the surrounding Box, so a tap anywhere in the
                // 48.dp-high pill counts, not just on the label. When unchecked, the tap still
                // registers but does nothing.
                Text(
                    text = "一键登录",
                    color = LoginScreenColors.accentLink,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
            // 跳转小程序按钮：同样描边 + 实心主色文字，点击无操作
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp)
                    .border(width = 2.dp, color = LoginScreenColors.accentLink, shape = RoundedCornerShape(24.dp))
                    .clickable { },
                contentAlignment = Alignment.Center
            ) {
                // This button is styled exactly like the login button, but its clickable block is
                // empty, so the state is never read here.
                Text(
                    text = "跳转小程序",
                    color = LoginScreenColors.accentLink,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }

        // These 20.dp, plus the row's 50.dp bottom padding, set the agreement row's distance from
        // the buttons and the screen edge. Padding comes before clickable in the chain, so the
        // 50.dp strip is not tappable.
        Spacer(Modifier.height(20.dp))
        // 协议复选框
        Row (
            modifier = Modifier.padding(bottom = 50.dp).clickable { checked = !checked },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ){
            // The mark only displays the state. Toggling comes from the Row's clickable, so a tap
            // on the mark or on the text flips the same value.
            NcSelectionMark(
                selected = checked
            )
            Spacer(Modifier.width(4.dp))
            // fillMaxWidth stretches the text to the row's end, which widens the tappable area of
            // the whole row.
            Text(
                modifier = Modifier.fillMaxWidth(),
                text = buildAnnotatedString {
                    // 前缀文本
                    withStyle(
                        SpanStyle(
                            color = LoginScreenColors.muted,
                            fontSize = 12.sp
                        )
                    ) {
                        // The prefix and the highlighted span share a 12.sp size and differ only
                        // in color.
                        append("已阅读并同意")
                    }
                    // 高亮的协议文本
                    withStyle(
                        SpanStyle(
                            color = LoginScreenColors.accentLink,
                            fontSize = 12.sp
                        )
                    ) {
                        // The highlighted agreement text has no click target of its own, so
                        // tapping it toggles the checkbox like the rest of the row.
                        append("《相关协议》")
                    }
                }
            )
        }
    }
}
