/*
 * Shows a bottom sheet that collects a four-digit PIN. In SetPassword mode it takes the PIN twice,
 * an entry step and then a confirm step. In Verify mode it checks the PIN with a suspend function
 * the caller supplies. Typed text is cut down to digits, at most four, and the fourth digit calls
 * handleComplete, which either moves to the confirm step, compares the two entries or starts
 * verification in the given scope. In Verify mode TeenModePinLockStore decides whether input is
 * allowed and records failures, and an effect keyed on a tick counter re-reads the lock message
 * every second. TeenModePinDots draws the dots from the input length while the real text field is
 * laid out at zero size.
 */
package com.belleria.feature.profile.ui.setting.teenmode

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.belleria.feature.profile.data.TeenModePinLockStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun TeenModePinSheet(
    visible: Boolean,
    mode: TeenModePinSheetMode,
    title: String = "未成年模式",
    subtitle: String = "用于开启和关闭未成年人模式，请牢记",
    verifyHint: String = "关闭未成年人模式需验证管理密码",
    externalError: String? = null,
    onDismiss: () -> Unit,
    onFinished: (String) -> Unit,
    onSubmitVerify: (suspend (String) -> String?)? = null,
    scope: CoroutineScope? = null,
) {
    // Returning while hidden means none of the remembered state below is kept, so the sheet starts
    // empty each time it opens again.
    if (!visible) return

    val context = LocalContext.current
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // Every state here is keyed on visible and mode, so a mode change while the sheet is shown
    // clears the digits, the confirm step and any error.
    val pinState = remember(visible, mode) { mutableStateOf("") }
    val confirmPinState = remember(visible, mode) { mutableStateOf("") }
    val isConfirmStepState = remember(visible, mode) { mutableStateOf(false) }
    val localErrorState = remember(visible, mode) { mutableStateOf<String?>(null) }
    // Its value is never read for display; incrementing it only restarts the lock-polling effect
    // below after a lock has just been detected.
    val lockRefreshTickState = remember(visible, mode) { mutableStateOf(0) }

    // 锁定倒计时：验证模式下实时刷新提示
    LaunchedEffect(visible, mode, lockRefreshTickState.value) {
        if (!visible || mode != TeenModePinSheetMode.Verify) return@LaunchedEffect
        if (TeenModePinLockStore.isLocked(context)) {
            localErrorState.value = TeenModePinLockStore.lockMessage(context)
            pinState.value = ""
        }
        // Re-reads lockMessage every second while the store reports a lock, then falls through
        // once the lock has expired.
        while (visible && mode == TeenModePinSheetMode.Verify && TeenModePinLockStore.isLocked(context)) {
            localErrorState.value = TeenModePinLockStore.lockMessage(context)
            delay(1_000L)
        }
        // Clears the error only when it starts with the lock-message prefix checked here, so a
        // mismatch or verifier error set meanwhile stays visible.
        if (localErrorState.value?.startsWith("密码错误次数过多") == true) {
            localErrorState.value = null
        }
    }

    // 展示外部错误
    LaunchedEffect(externalError) {
        if (!externalError.isNullOrBlank()) {
            localErrorState.value = externalError
            pinState.value = ""
            confirmPinState.value = ""
            isConfirmStepState.value = false
        }
    }

    val hint = when (mode) {
        TeenModePinSheetMode.SetPassword ->
            if (isConfirmStepState.value) "请再次输入密码" else "请设置 4 位数字密码"
        TeenModePinSheetMode.Verify -> ""
    }
    val subtitleText = when (mode) {
        TeenModePinSheetMode.SetPassword -> subtitle
        TeenModePinSheetMode.Verify -> ""
    }
    val titleText = when (mode) {
        TeenModePinSheetMode.SetPassword -> title
        TeenModePinSheetMode.Verify -> verifyHint
    }
    // During the SetPassword confirm step the field and the dots show the second entry, and
    // pinState keeps the first entry for comparison.
    val currentInput = when (mode) {
        TeenModePinSheetMode.SetPassword -> if (isConfirmStepState.value) confirmPinState.value else pinState.value
        TeenModePinSheetMode.Verify -> pinState.value
    }
    val displayError = localErrorState.value
    // In Verify mode the field is disabled whenever canAttempt is false; this is re-evaluated only
    // when the sheet recomposes.
    val canInput = mode != TeenModePinSheetMode.Verify || TeenModePinLockStore.canAttempt(context)
    // showBack also tells onValueChange which state to write, the confirm entry or the first
    // entry.
    val showBack = mode == TeenModePinSheetMode.SetPassword && isConfirmStepState.value

    // Clears all local state before calling onDismiss, so a later reopen with the same keys shows
    // no leftover digits.
    fun resetAndDismiss() {
        pinState.value = ""
        confirmPinState.value = ""
        isConfirmStepState.value = false
        localErrorState.value = null
        onDismiss()
    }

    fun goBackToFirstStep() {
        pinState.value = ""
        confirmPinState.value = ""
        isConfirmStepState.value = false
        localErrorState.value = null
    }

    // For example, in SetPassword "1234" moves to the confirm step, a following "1243" shows the
    // mismatch error and clears only the confirm entry, and a following "1234" calls
    // onFinished("1234") and dismisses.
    fun handleComplete(completed: String) {
        localErrorState.value = null
        when (mode) {
            TeenModePinSheetMode.SetPassword -> {
                if (!isConfirmStepState.value) {
                    isConfirmStepState.value = true
                    confirmPinState.value = ""
                } else if (completed == pinState.value) {
                    onFinished(completed)
                    resetAndDismiss()
                } else {
                    localErrorState.value = "两次密码不一致"
                    confirmPinState.value = ""
                }
            }
            TeenModePinSheetMode.Verify -> {
                // Checks the lock before calling the verifier, so a locked store never reaches
                // onSubmitVerify.
                if (!TeenModePinLockStore.canAttempt(context)) {
                    localErrorState.value = TeenModePinLockStore.lockMessage(context)
                    pinState.value = ""
                    // Bumping the tick restarts the polling effect so the lock message keeps
                    // refreshing.
                    lockRefreshTickState.value++
                    return
                }
                val verify = onSubmitVerify
                val runScope = scope
                if (verify != null && runScope != null) {
                    // Verification runs in the caller's scope, so the result is applied after this
                    // function has returned, when the coroutine resumes.
                    runScope.launch {
                        when (val err = verify(completed)) {
                            null -> {
                                TeenModePinLockStore.recordSuccess(context)
                                onFinished(completed)
                                resetAndDismiss()
                            }
                            else -> {
                                // Only errors that the store classifies as password errors count
                                // toward the lock; any other error is shown as returned.
                                if (TeenModePinLockStore.isPasswordError(err)) {
                                    TeenModePinLockStore.recordFailure(context)
                                }
                                // If this failure has just caused a lock, the lock message
                                // replaces the verifier's error and the tick restarts the polling.
                                val msg = if (TeenModePinLockStore.isLocked(context)) {
                                    lockRefreshTickState.value++
                                    TeenModePinLockStore.lockMessage(context)
                                } else {
                                    err
                                }
                                localErrorState.value = msg
                                pinState.value = ""
                            }
                        }
                    }
                } else {
                    // Without both a verifier and a scope, any four digits finish verification
                    // with no check.
                    onFinished(completed)
                    resetAndDismiss()
                }
            }
        }
    }

    // Swiping the sheet down or tapping outside it also goes through resetAndDismiss, so the state
    // is cleared on every way out.
    ModalBottomSheet(
        onDismissRequest = { resetAndDismiss() },
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        containerColor = Color.White,
        dragHandle = { BottomSheetDefaults.DragHandle() },
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            if (showBack) {
                // Shown only during the confirm step, and returning to the first step discards
                // both entries.
                IconButton(
                    onClick = { goBackToFirstStep() },
                    modifier = Modifier.align(Alignment.Start),
                ) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                }
            }
            Text(text = titleText)
            if (subtitleText.isNotEmpty()) {
                Text(text = subtitleText)
            }
            if (hint.isNotEmpty()) {
                Text(text = hint)
            }
            BasicTextField(
                value = currentInput,
                onValueChange = { value ->
                    // 只保留数字，输满 4 位后提交
                    val digits = value.filter { it.isDigit() }.take(4)
                    if (showBack) confirmPinState.value = digits else pinState.value = digits
                    if (digits.length == 4) handleComplete(digits)
                },
                enabled = canInput,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                decorationBox = { innerTextField ->
                    Box(contentAlignment = Alignment.Center) {
                        TeenModePinDots(pin = currentInput)
                        // The zero-size box hides the real text field but keeps it in the layout,
                        // so the field stays in the sheet while only the dots show the input.
                        Box(Modifier.size(0.dp)) { innerTextField() }
                    }
                },
            )
            if (displayError != null) {
                Text(text = displayError, color = Color.Red)
            }
        }
    }
}

@Composable
internal fun TeenModePinDots(pin: String, modifier: Modifier = Modifier) {
    val filledColor = Color(0xFF8A56F5)
    val emptyColor = Color(0xFFCBD5E1)
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        for (index in 0 until 4) {
            // A dot is filled when its index is below the input length, so input longer than four
            // still shows exactly four filled dots.
            val filled = index < pin.length
            Box(
                modifier = Modifier
                    .size(14.dp)
                    .clip(CircleShape)
                    .then(
                        if (filled) {
                            Modifier.background(filledColor)
                        } else {
                            Modifier
                                .border(1.5.dp, emptyColor, CircleShape)
                                .background(Color.Transparent)
                        }
                    )
            )
        }
    }
}
