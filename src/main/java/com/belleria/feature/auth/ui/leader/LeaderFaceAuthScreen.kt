/*
 * Shows a fixed notice centred in a scaffold under a titled top bar; nothing is read or stored, so
 * every composition draws the same page and the callback is held without being called.
 */
package com.belleria.feature.auth.ui.leader

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.theme.NcColors

/**
 * 团长人脸认证。人脸核身 SDK 不在本工程中，页面只说明暂不可用；认证未完成时不会调用 [onAuthSuccess]。
 */
@Composable
fun LeaderFaceAuthScreen(onAuthSuccess: () -> Unit) {
    // Scaffold insets are applied first, then the 24dp margin, so the notice clears the top bar.
    Scaffold(
        topBar = { NcTopBar(title = "人脸认证") },
        containerColor = NcColors.pageBg,
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding).padding(24.dp), contentAlignment = Alignment.Center) {
            Text("人脸认证服务暂不可用，请稍后再试")
        }
    }
}
