/*
 * Draws a full-screen startup splash: a solid backdrop color fills the area and the startup_splash
 * drawable is scaled to cover it.
 */
package com.belleria.app.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import com.normevo.commerce.R

/**
 * The backdrop shows only through transparent parts of the drawable.
 */
private val StartupSplashBackdrop = Color(0xFFCDD0F3)

@Composable
fun StartupTechAnimationOverlay(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(StartupSplashBackdrop),
        contentAlignment = Alignment.TopStart,
    ) {
        // Crop keeps the aspect ratio and clips any overflow. A null contentDescription leaves the
        // image unannounced by accessibility services.
        Image(
            painter = painterResource(id = R.drawable.startup_splash),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
    }
}
