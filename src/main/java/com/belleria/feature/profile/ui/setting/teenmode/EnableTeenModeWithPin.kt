/*
 * Enables teen mode with the given PIN and reports the outcome by prompt, refreshing the view
 * model first on failure.
 */
package com.belleria.feature.profile.ui.setting.teenmode

import com.belleria.core.ui.components.NcWeakPrompt

/** 带 PIN 开启未成年人模式：成功时提示；失败时刷新状态并提示错误。 */
internal suspend fun enableTeenModeWithPin(model: TeenModeViewModel, pin: String) {
    model.enableTeenMode(pin)
        .onSuccess { NcWeakPrompt.show("已开启未成年人模式") }
        .onFailure { model.refresh(); NcWeakPrompt.show(it.message ?: "开启失败") }
}
