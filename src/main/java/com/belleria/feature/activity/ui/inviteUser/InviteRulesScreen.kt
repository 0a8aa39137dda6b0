/*
 * Shows a full-screen page with a white, status-bar-padded column: a fixed top bar holding a back
 * button and a centred title, above a grey scrolling area that stacks two remote images at full
 * width. A back press goes from the bar's button to onNavigateBack. That parameter defaults to
 * onBack, which itself defaults to a no-op, so a caller that passes only onBack still has it wired
 * to the button.
 */
package com.belleria.feature.activity.ui.inviteUser

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.components.NcBackButton
import com.belleria.core.ui.components.NcImage

/**
 * The scrolling body shows only these two images, with bgImage1 above bgImage2.
 */
private const val bgImage1 =
    "https://assets.example/miniprogram/assets/images/referral/referralRuleBg1.png"
private const val bgImage2 =
    "https://assets.example/miniprogram/assets/images/referral/referralRuleBg2.png"

@Composable
fun InviteRulesScreen(onBack: () -> Unit = { },
    onNavigateBack: () -> Unit = onBack,
) {
    // statusBarsPadding keeps the top bar below the system status bar, and the white background
    // fills the inset area behind it.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .statusBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Header
        InviteRulesTopBar(onNavigateBack = onNavigateBack)

        // Content
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color(0xFFF4F6F8))
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 12.dp, vertical = 24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // FillWidth scales each image to the column width and takes its height from the
            // image's aspect ratio, so the scroll length depends on the downloaded images. The
            // padding comes after verticalScroll, so the 24dp above and below scrolls with the
            // images.
            NcImage(
                url = bgImage1,
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.FillWidth
            )
            Spacer(modifier = Modifier.height(8.dp))
            NcImage(
                url = bgImage2,
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.FillWidth
            )
        }
    }
}

@Composable
private fun InviteRulesTopBar(onNavigateBack: () -> Unit) {
    // With a fixed 44dp height, the 28dp button centred vertically leaves 8dp above and below it.
    // The 16dp padding is the same on both sides, so the title stays centred on the screen width.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(44.dp)
            .background(Color.White)
            .padding(horizontal = 16.dp),
        contentAlignment = Alignment.TopStart
    ) {
        NcBackButton(
            onClick = onNavigateBack,
            modifier = Modifier.align(Alignment.CenterStart),
            tint = Color.Black,
            size = 28.dp
        )

        // The title is aligned to the Box centre on its own rather than placed after the button,
        // so the button's width does not shift it.
        Text(
            text = "晋级规则",
            modifier = Modifier.align(Alignment.Center),
            color = Color.Black,
            fontSize = 17.sp,
            fontWeight = FontWeight.Normal
        )
    }
}
