/*
 * Draws a full-screen page background. An outer box painted in the page color holds a column whose
 * top half is a cropped image and whose bottom half is a plain block of the same color.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource

/**
 * 语音发射页全屏背景：上半为背景图，下半以页面底色填充至全屏底边。
 */
@Composable
fun SignalPublishVoicePageBackground(modifier: Modifier = Modifier) {
    // The caller's modifier comes first, then fillMaxSize and the page color, which sits under
    // both halves.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(SignalPublishPageSpecs.pageBg),
        contentAlignment = Alignment.TopStart,
    ) {
        // Both children have weight 1f, so the height splits evenly: on an 800dp screen each gets
        // 400dp, and Crop fills that box with the image from its top center.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // 上半：背景图
            Image(
                painter = painterResource(SignalPublishPageSpecs.loginBackgroundRes),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                // 顶对齐 + 宽铺，超出部分裁切
                alignment = Alignment.TopCenter,
                contentScale = ContentScale.Crop,
            )
            // 下半：纯色，不铺第二张背景图
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .background(SignalPublishPageSpecs.pageBg),
            )
        }
    }
}
