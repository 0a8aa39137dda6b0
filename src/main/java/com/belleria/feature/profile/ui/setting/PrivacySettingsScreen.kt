package com.belleria.feature.profile.ui.setting

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.belleria.core.ui.components.NcConfirmDialog
import com.belleria.core.ui.components.NcConfirmDialogState
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.theme.NcColors

/**
 * 隐私设置：主页展示开关与个性化推荐 / 广告开关；关闭个性化开关前先弹二次确认。
 */
@Composable
fun PrivacySettingsScreen(onBack: () -> Unit, viewModel: PrivacySettingsViewModel = viewModel()) {
    val state = viewModel.state.collectAsState()
    val disablePersonalizedConfirm = remember { mutableStateOf<NcConfirmDialogState?>(null) }
    val disablePersonalizedAdConfirm = remember { mutableStateOf<NcConfirmDialogState?>(null) }

    Scaffold(
        topBar = { NcTopBar(title = "隐私设置", onBack = onBack, backgroundColor = NcColors.white) },
        containerColor = NcColors.pageBg,
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState())) {
            Spacer(Modifier.height(12.dp))
            Column(modifier = Modifier.fillMaxWidth().background(NcColors.white)) {
                PrivacyVisibilityToggles(viewModel, state)
            }
            Spacer(Modifier.height(12.dp))
            Column(modifier = Modifier.fillMaxWidth().background(NcColors.white)) {
                PersonalizationToggles(viewModel, state, disablePersonalizedConfirm, disablePersonalizedAdConfirm)
            }
            state.value.loadError?.let {
                Text(it, color = NcColors.textSecondary, fontSize = 13.sp, modifier = Modifier.padding(20.dp))
            }
        }
    }

    NcConfirmDialog(
        state = disablePersonalizedConfirm.value,
        onConfirm = {
            disablePersonalizedConfirm.value = null
            viewModel.setEnablePersonalized(false)
        },
        onDismiss = { disablePersonalizedConfirm.value = null },
    )
    NcConfirmDialog(
        state = disablePersonalizedAdConfirm.value,
        onConfirm = {
            disablePersonalizedAdConfirm.value = null
            viewModel.setEnablePersonalizedAd(false)
        },
        onDismiss = { disablePersonalizedAdConfirm.value = null },
    )
}
