/*
 * Shows the entry screen for signing in. The screen has a centered logo, two equal-width buttons
 * for the two login routes, and a register prompt below them. It keeps no state of its own and
 * only forwards taps to the three callbacks, so the caller owns all navigation.
 */
package com.belleria.feature.auth.ui.login

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.components.NcButton
import com.belleria.core.ui.components.NcButtonSize
import com.belleria.core.ui.components.NcImage
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.SocialDesignTokens

/**
 * Every callback defaults to an empty lambda, so a caller may omit any of them; the matching
 * control still renders but does nothing when tapped.
 */
@Composable
fun GuideScreen(
    onPasswordLogin: () -> Unit = {},
    onCodeLogin: () -> Unit = {},
    onRegister: () -> Unit = {}
) {
    // The background comes before both paddings, so white fills the whole screen, padding
    // included. The logo column has weight 1f and takes all leftover height, which pushes the
    // buttons and the register link to the bottom.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(NcColors.white)
            .padding(horizontal = 24.dp)
            .padding(bottom = 60.dp),
        verticalArrangement = Arrangement.SpaceAround,
        horizontalAlignment = Alignment.Start
    ) {
        // Central Logo Section
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Padding comes after width, so the bottom gap is taken from inside the fixed 160dp
            // box rather than added around it.
            NcImage(
                url = "https://cdn.example/miniprogram/assets/images/logo_login.png",
                modifier = Modifier.width(160.dp).padding(bottom = 11.5.dp)
            )
        }

        // Buttons Section
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(5.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Both buttons use weight 1f, so they split the row evenly after the 5dp gap. For
            // example, a 360dp screen minus 48dp of side padding leaves 312dp, and each button
            // gets 153.5dp.
            NcButton(
                text = "账号密码登录",
                onClick = onPasswordLogin,
                modifier = Modifier.weight(1f),
                size = NcButtonSize.LARGE,
                backgroundColor = SocialDesignTokens.PRIMARY600
            )
            // Gives the secondary style: a light grey fill with the primary text color.
            NcButton(
                text = "验证码登录",
                onClick = onCodeLogin,
                modifier = Modifier.weight(1f),
                size = NcButtonSize.LARGE,
                backgroundColor = Color(0xFFF5F5F5),
                contentColor = NcColors.textPrimary
            )
        }

        // Register Link Section
        Column(
            modifier = Modifier.fillMaxWidth().padding(top = 50.dp, bottom = 0.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Both spans use the same 14sp size; only the second is tinted with the primary color
            // so it reads as a link.
            val annotatedText = buildAnnotatedString {
                withStyle(style = SpanStyle(color = NcColors.textPrimary, fontSize = 14.sp)) {
                    append("还没有账号？点击")
                }
                withStyle(style = SpanStyle(color = SocialDesignTokens.PRIMARY600, fontSize = 14.sp)) {
                    append("注册")
                }
            }
            // The whole Text is clickable, so a tap anywhere on it calls onRegister, not only a
            // tap on the tinted span.
            Text(
                text = annotatedText,
                modifier = Modifier.clickable { onRegister() }
            )
        }
    }
}
