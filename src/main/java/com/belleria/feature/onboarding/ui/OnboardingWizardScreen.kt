package com.belleria.feature.onboarding.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.feature.onboarding.MbtiLetterGroup
import com.belleria.feature.onboarding.OnboardingShellGuide
import com.belleria.feature.onboarding.OnboardingShellStep
import com.belleria.feature.onboarding.OnboardingWizardEffect
import com.belleria.feature.onboarding.OnboardingWizardOption
import com.belleria.feature.onboarding.OnboardingWizardScreenState
import com.belleria.feature.onboarding.OnboardingWizardViewModel

/**
 * 新手引导外壳：介绍页（昵称、资料、MBTI、兴趣问卷）→ 就绪页（选择连接的设备）；可跳过全部引导，完成后发出 EnterChat 进入对话。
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

    var device by remember { mutableStateOf<ConnectionDevice?>(null) }
    Column(
        modifier = Modifier.fillMaxSize().statusBarsPadding().verticalScroll(rememberScrollState()).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        if (state.isLoading || state.isSubmitting) CircularProgressIndicator()
        when (step) {
            OnboardingShellStep.INTRO -> {
                Text("认识你的专属智能体", fontSize = 22.sp, fontWeight = FontWeight.Bold)
                Text("花一分钟完成设置，让它更懂你", fontSize = 14.sp)
                // Shown once the options have loaded: loading replaces the whole form.
                if (!state.isLoading) OnboardingQuestionnaire(state, viewModel)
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
                FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    ConnectionDevice.entries.sortedBy { it.orbitIndex }.forEach { d ->
                        FilterChip(
                            selected = device == d,
                            onClick = { device = d },
                            label = { Text(d.ctaTitle) },
                            leadingIcon = { Image(painterResource(d.imageRes), d.accessibilityLabel, Modifier.size(24.dp)) },
                        )
                    }
                }
                if (device == ConnectionDevice.Computer) Text("在电脑上打开 ${OnboardingShellGuide.DESKTOP_DOWNLOAD_URL} 下载桌面端", fontSize = 12.sp)
                Button(
                    onClick = {
                        onTrackClick(step, "进入")
                        // A finished questionnaire is already reported: only the birth transition is left.
                        if (state.form.step == 4) viewModel.advanceFromBirthVideoTransition() else viewModel.finishGuide()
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

/** The questionnaire's steps: 0 nickname, 1 gender/age/avatar/identity, 2 MBTI, 3 interests; 4 is done. */
@Composable
private fun OnboardingQuestionnaire(state: OnboardingWizardScreenState, viewModel: OnboardingWizardViewModel) {
    val form = state.form
    @Composable
    fun Choices(items: List<OnboardingWizardOption>, selected: (String) -> Boolean, onPick: (String) -> Unit) =
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            items.sortedBy { it.sort }.forEach { o -> FilterChip(selected = selected(o.key), onClick = { onPick(o.key) }, label = { Text(o.display) }) }
        }
    val next: Pair<String, () -> Unit>? = when (form.step) {
        0 -> {
            LaunchedEffect(Unit) { viewModel.ensureInitialNicknameIfNeeded() }
            OutlinedTextField(value = form.nickname, onValueChange = viewModel::onNicknameChange, label = { Text("昵称") }, singleLine = true)
            TextButton(onClick = viewModel::randomizeNickname) { Text("换一个") }
            "下一步" to viewModel::persistNicknameAndAdvance
        }
        1 -> {
            Choices(listOf(OnboardingWizardOption("M", "男", 1), OnboardingWizardOption("F", "女", 2)), { it == form.gender }, viewModel::selectGender)
            Choices(state.options.ageBuckets, { it == form.ageBucketKey }, viewModel::selectAgeBucket)
            Choices(state.options.avatarPresets, { it == form.avatarPresetKey }, viewModel::selectAvatarPreset)
            Choices(state.options.tags, { it == form.identityTagKey }, viewModel::selectIdentityTag)
            "下一步" to viewModel::persistProfileAndAdvance
        }
        2 -> {
            LaunchedEffect(Unit) { viewModel.ensureMbtiDefaultsIfNeeded() }
            MbtiLetterGroup.entries.forEach { group ->
                val chosen = when (group) {
                    MbtiLetterGroup.EI -> form.mbtiEI
                    MbtiLetterGroup.SN -> form.mbtiSN
                    MbtiLetterGroup.TF -> form.mbtiTF
                    MbtiLetterGroup.JP -> form.mbtiJP
                }
                val letters = group.name.mapIndexed { i, c -> OnboardingWizardOption(c.toString(), c.toString(), i) }
                Choices(letters, { it == chosen }) { viewModel.selectMbti(group, it) }
            }
            "下一步" to viewModel::advanceFromMbti
        }
        3 -> {
            Choices(state.options.interests, { it in form.selectedInterestKeys }, viewModel::toggleInterest)
            "完成设定" to viewModel::finalizeAtInterests
        }
        else -> {
            Text("设定已保存", fontSize = 14.sp)
            null
        }
    }
    next?.let { (label, action) ->
        Button(onClick = action, enabled = !state.isSubmitting, modifier = Modifier.fillMaxWidth()) { Text(label) }
    }
    if (form.step in 1..3) TextButton(onClick = viewModel::goBack) { Text("上一步") }
}
