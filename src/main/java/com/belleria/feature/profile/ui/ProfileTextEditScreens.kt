/*
 * Edits the nickname and the bio through one shared editor. The editor keeps a local copy of the
 * text, caps its length and hands the text to a screen-specific save rule when 保存 is tapped. Each
 * save rule compares the text with the value read from the ProfileViewModel uiState and goes back
 * without a request when nothing changed. Otherwise it calls updateUserInfo with onBack inside the
 * completion lambda, so the screen closes only when the ViewModel invokes that lambda.
 */
package com.belleria.feature.profile.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.theme.NcColors
import com.belleria.feature.profile.PROFILE_NICKNAME_MAX_LENGTH
import com.belleria.feature.profile.ProfileViewModel

/** 修改昵称：去掉首尾空白后不能为空，未改动时直接返回。 */
@Composable
fun UsernameScreen(viewModel: ProfileViewModel, onBack: () -> Unit) {
    val uiState by viewModel.uiState.collectAsState()
    // nickName is read only when nickname is null. This same value is both the field's starting
    // text and the baseline for the unchanged check.
    val current = uiState.userInfo?.nickname ?: uiState.userInfo?.nickName
    ProfileTextEditScreen(
        title = "修改昵称",
        initial = current.orEmpty(),
        maxLength = PROFILE_NICKNAME_MAX_LENGTH,
        singleLine = true,
        placeholder = "请输入昵称",
        onBack = onBack,
    ) { value ->
        val trimmed = value.trim()
        // Empty is checked before unchanged, and the trimmed text is what gets compared and saved.
        // For example, with current "Ann", the input " Ann " trims to "Ann" and simply goes back.
        when {
            trimmed.isEmpty() -> NcWeakPrompt.show("昵称不能为空")
            trimmed == current -> onBack()
            else -> viewModel.updateUserInfo(trimmed, null, null, null) { onBack() }
        }
    }
}

/** 修改简介：最多 50 字，可以清空。 */
@Composable
fun BriefScreen(viewModel: ProfileViewModel, onBack: () -> Unit) {
    val uiState by viewModel.uiState.collectAsState()
    // A null bio becomes "", so saving an untouched empty field counts as unchanged.
    val current = uiState.userInfo?.desc.orEmpty()
    ProfileTextEditScreen(
        title = "修改简介",
        initial = current,
        maxLength = 50,
        singleLine = false,
        placeholder = "介绍一下自己吧",
        onBack = onBack,
    ) { value ->
        if (value == current) onBack() else viewModel.updateUserInfo(null, null, null, null, value) { onBack() }
    }
}

@Composable
private fun ProfileTextEditScreen(
    title: String,
    initial: String,
    maxLength: Int,
    singleLine: Boolean,
    placeholder: String,
    onBack: () -> Unit,
    onSave: (String) -> Unit,
) {
    // The state is keyed on initial, so when uiState delivers a different current value the field
    // resets to it and drops anything typed so far.
    var text by remember(initial) { mutableStateOf(initial) }
    Scaffold(
        topBar = {
            NcTopBar(
                title = title,
                onBack = onBack,
                backgroundColor = NcColors.white,
                contentColor = NcColors.textPrimary,
                actions = {
                    Text(
                        "保存",
                        color = NcColors.textPrimary,
                        fontSize = 14.sp,
                        modifier = Modifier.clickable { onSave(text) }.padding(horizontal = 16.dp)
                    )
                }
            )
        },
        containerColor = NcColors.pageBg
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            Spacer(Modifier.height(12.dp))
            Column(modifier = Modifier.fillMaxWidth().background(NcColors.white).padding(16.dp)) {
                // take(maxLength) truncates every edit, so pasting 60 characters into the 50-limit
                // bio keeps the first 50. The initial value itself is not truncated.
                OutlinedTextField(
                    value = text,
                    onValueChange = { text = it.take(maxLength) },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = singleLine,
                    minLines = if (singleLine) 1 else 4,
                    placeholder = { Text(placeholder, color = NcColors.textSecondary) },
                )
                // The counter counts the same UTF-16 units that take() limits. A stored value
                // longer than maxLength shows, for example, 60/50 until the next edit trims it.
                Text(
                    "${text.length}/$maxLength",
                    color = NcColors.textSecondary,
                    fontSize = 12.sp,
                    modifier = Modifier.align(Alignment.End).padding(top = 6.dp)
                )
            }
        }
    }
}
