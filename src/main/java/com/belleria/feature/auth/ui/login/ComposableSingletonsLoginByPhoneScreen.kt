package com.belleria.feature.auth.ui.login

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import com.belleria.feature.auth.R

/**
 * 手机号登录页背景：整屏底色，上半屏铺顶部居中裁剪的背景图。
 */
internal val phoneLoginBackground: @Composable BoxWithConstraintsScope.() -> Unit = {
    val topHeight = maxHeight / 2

    // 填充整个背景底色
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(LoginScreenColors.phoneLoginPageBottomFill)
    )

    Image(
        painter = painterResource(R.drawable.login_bg_caibg),
        contentDescription = null,
        modifier = Modifier
            .fillMaxWidth()
            .height(topHeight)
            .align(Alignment.TopCenter),
        alignment = Alignment.TopCenter,
        contentScale = ContentScale.Crop
    )
}
