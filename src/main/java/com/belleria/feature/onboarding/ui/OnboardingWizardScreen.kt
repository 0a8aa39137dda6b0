package com.belleria.feature.onboarding.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.feature.onboarding.OnboardingShellStep
import com.belleria.feature.onboarding.OnboardingWizardEffect
import com.belleria.feature.onboarding.OnboardingWizardViewModel

/**
 * 新手引导外壳：介绍页 → 就绪页；可跳过全部引导，完成后发出 EnterChat 进入对话。
 */
@Composable
fun OnboardingWizardScreen(
    viewModel: OnboardingWizardViewModel,
    onComplete: () -> Unit,
    onLogoutToLogin: () -> Unit,
    initialShellStep: OnboardingShellStep = OnboardingShellStep.INTRO,
    onBackFromEntry: (() -> Unit)? = null,
    onTrackPageView: (OnboardingShellStep) -> Unit = {},
    onTrackClick: (OnboardingShellStep, String) -> Unit = { _, _ -> },
) {
    val state by viewModel.uiState.collectAsState()
    val step = state.shellStep

    LaunchedEffect(initialShellStep) {
        if (initialShellStep == OnboardingShellStep.READY) viewModel.advanceFromIntro()
    }
    LaunchedEffect(viewModel) {
        viewModel.effects.collect { effect ->
            when (effect) {
                OnboardingWizardEffect.EnterChat -> onComplete()
            }
        }
    }
    LaunchedEffect(step) { onTrackPageView(step) }
    BackHandler(enabled = onBackFromEntry != null) { onBackFromEntry?.invoke() }

    state.blockingError?.let { message ->
        AlertDialog(
            onDismissRequest = viewModel::dismissBlockingError,
            confirmButton = { TextButton(onClick = viewModel::dismissBlockingError) { Text("知道了") } },
            text = { Text(message) },
        )
    }

    Column(
        modifier = Modifier.fillMaxSize().statusBarsPadding().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        if (state.isLoading || state.isSubmitting) CircularProgressIndicator()
        when (step) {
            OnboardingShellStep.INTRO -> {
                Text("认识你的专属智能体", fontSize = 22.sp, fontWeight = FontWeight.Bold)
                Text("花一分钟完成设置，让它更懂你", fontSize = 14.sp)
                Button(
                    onClick = {
                        onTrackClick(step, "开始")
                        viewModel.advanceFromIntro()
                    },
                    modifier = Modifier.fillMaxWidth(),
                ) { Text("开始") }
            }
            OnboardingShellStep.READY -> {
                Text("一切就绪", fontSize = 22.sp, fontWeight = FontWeight.Bold)
                state.loadError?.let { Text(it, fontSize = 12.sp) }
                Button(
                    onClick = {
                        onTrackClick(step, "进入")
                        viewModel.finishGuide()
                    },
                    enabled = !state.isSubmitting,
                    modifier = Modifier.fillMaxWidth(),
                ) { Text("进入") }
            }
        }
        TextButton(
            onClick = {
                onTrackClick(step, "跳过")
                viewModel.skipEntireGuide()
            },
            enabled = !state.isSubmitting,
        ) { Text("跳过引导") }
        TextButton(onClick = onLogoutToLogin) { Text("退出登录") }
    }
}
