/*
 * Shows the teen-mode switch and, when the mode is on and a password exists, a change-password
 * row, and sends every action through one of four PIN sheets. Turning the switch on opens a
 * set-password sheet whose PIN goes to enableTeenModeWithPin, and turning it off opens a verify
 * sheet that calls disableTeenMode. Changing the password takes two sheets in order: a verify
 * sheet checks the current PIN with verifyPassword and stores it in pendingChangeOldPin, then a
 * set-password sheet passes the new PIN, the stored old one and its own visibility state to
 * changeTeenModePassword.
 */
package com.belleria.feature.profile.ui.setting.teenmode

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import kotlinx.coroutines.launch

import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.ncSocialSkySwitchColors

/**
 * 未成年人模式设置：开启时设置 4 位密码，关闭时验证密码；已开启时可修改密码（先验旧密码再设新密码）。
 */
@Composable
fun TeenModeSettingsScreen(onBack: () -> Unit, viewModel: TeenModeViewModel = viewModel()) {
    // collectAsState is called without an initial value, so state is a StateFlow, and the screen
    // recomposes whenever the view model publishes new state.
    val state by viewModel.state.collectAsState()
    val scope = rememberCoroutineScope()
    // The sheet flags are held with remember, so an open sheet is closed again if the screen is
    // recreated, for example on a configuration change.
    var showEnableSheet by remember { mutableStateOf(false) }
    var showDisableSheet by remember { mutableStateOf(false) }
    var showChangeVerifySheet by remember { mutableStateOf(false) }
    // These two are kept as MutableState objects rather than delegated vars, so the holders
    // themselves can be passed to changeTeenModePassword.
    val showChangeSetPinSheet = remember { mutableStateOf(false) }
    val pendingChangeOldPin = remember { mutableStateOf("") }

    // The Unit key runs refresh once when the screen enters composition, and not again on
    // recomposition.
    LaunchedEffect(Unit) { viewModel.refresh() }

    Scaffold(
        topBar = { NcTopBar(title = "未成年人模式", onBack = onBack, backgroundColor = NcColors.white) },
        containerColor = NcColors.pageBg,
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            Spacer(Modifier.height(12.dp))
            Column(modifier = Modifier.fillMaxWidth().background(NcColors.white).padding(horizontal = 20.dp)) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text("未成年人模式", color = NcColors.textPrimary, fontSize = 16.sp)
                    // checked follows the view-model state, so a tap does not move the switch; it
                    // only opens a sheet, and the switch flips once enableTeenMode changes. It is
                    // disabled while loading or persisting, so no second sheet can be opened
                    // during a save.
                    Switch(
                        checked = state.enableTeenMode,
                        enabled = !state.isLoading && !state.isPersisting,
                        onCheckedChange = { on -> if (on) showEnableSheet = true else showDisableSheet = true },
                        colors = ncSocialSkySwitchColors(),
                    )
                }
                // The change row needs both flags: with the mode on but no password stored, there
                // is nothing to verify against.
                if (state.enableTeenMode && state.hasPassword) {
                    Row(
                        modifier = Modifier.fillMaxWidth().clickable { showChangeVerifySheet = true }.padding(vertical = 16.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) { TeenModeSettingsScreenChangePasswordLabel() }
                }
            }
            // The load error, when present, appears between the settings card and the fixed
            // explanation text.
            state.loadError?.let {
                Text(it, color = NcColors.textSecondary, fontSize = 13.sp, modifier = Modifier.padding(20.dp))
            }
            Text(
                "开启后将限制部分内容与功能，关闭或修改需验证管理密码。",
                color = NcColors.textSecondary,
                fontSize = 13.sp,
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 12.dp),
            )
        }
    }

    // The sheet is hidden before enableTeenModeWithPin starts in the screen's coroutine scope, so
    // this sheet cannot show the outcome of the enable call.
    TeenModePinSheet(
        visible = showEnableSheet,
        mode = TeenModePinSheetMode.SetPassword,
        onDismiss = { showEnableSheet = false },
        onFinished = { pin ->
            showEnableSheet = false
            scope.launch { enableTeenModeWithPin(viewModel, pin) }
        },
    )
    // onSubmitVerify returns null on success and an error message on failure, falling back to a
    // fixed text when the exception carries no message. The success toast is shown inside the
    // callback, before onFinished closes the sheet.
    TeenModePinSheet(
        visible = showDisableSheet,
        mode = TeenModePinSheetMode.Verify,
        onDismiss = { showDisableSheet = false },
        onFinished = { showDisableSheet = false },
        onSubmitVerify = { pin ->
            viewModel.disableTeenMode(pin).fold(
                onSuccess = { NcWeakPrompt.show("已关闭未成年人模式"); null },
                onFailure = { it.message ?: "密码错误" },
            )
        },
        scope = scope,
    )
    // This sheet verifies only; it does not change anything. On success onFinished stores the
    // verified PIN as the old PIN and only then opens the set-password sheet, so the old PIN is in
    // place before the new one is entered.
    TeenModePinSheet(
        visible = showChangeVerifySheet,
        mode = TeenModePinSheetMode.Verify,
        verifyHint = "请输入当前管理密码",
        onDismiss = { showChangeVerifySheet = false },
        onFinished = { pin ->
            showChangeVerifySheet = false
            pendingChangeOldPin.value = pin
            showChangeSetPinSheet.value = true
        },
        onSubmitVerify = { pin -> viewModel.verifyPassword(pin).fold(onSuccess = { null }, onFailure = { it.message ?: "密码错误" }) },
        scope = scope,
    )
    // Unlike the enable sheet, this one does not hide itself in onFinished; it passes its own
    // visibility state and the stored old PIN to changeTeenModePassword.
    TeenModePinSheet(
        visible = showChangeSetPinSheet.value,
        mode = TeenModePinSheetMode.SetPassword,
        title = "设置新密码",
        onDismiss = { showChangeSetPinSheet.value = false },
        onFinished = { newPin ->
            scope.launch { changeTeenModePassword(viewModel, newPin, pendingChangeOldPin, showChangeSetPinSheet) }
        },
    )
}
