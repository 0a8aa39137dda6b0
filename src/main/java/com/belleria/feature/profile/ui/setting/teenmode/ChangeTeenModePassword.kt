/*
 * Sends the held old PIN and the new PIN to the view model, then applies the outcome to Compose
 * state owned by the caller and shows a prompt.
 */
package com.belleria.feature.profile.ui.setting.teenmode

import androidx.compose.runtime.MutableState
import com.belleria.core.ui.components.NcWeakPrompt

/** 修改密码：成功后关闭设置 PIN 面板、清空旧密码并提示；失败时刷新状态并提示错误。 */
internal suspend fun changeTeenModePassword(
    model: TeenModeViewModel, newPin: String,
    pendingChangeOldPin: MutableState<String>,
    showChangeSetPinSheet: MutableState<Boolean>
) {
    model.changePassword(pendingChangeOldPin.value, newPin)
        .onSuccess {
            showChangeSetPinSheet.value = false
            // Cleared only on success, so a failed attempt leaves the old PIN in place.
            pendingChangeOldPin.value = ""
            NcWeakPrompt.show("密码已修改")
        }
        .onFailure { model.refresh(); NcWeakPrompt.show(it.message ?: "密码错误") }
}
