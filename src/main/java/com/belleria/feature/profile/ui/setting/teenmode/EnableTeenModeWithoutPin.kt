/*
 * Enables teen mode with no PIN by passing null, refreshing the view model before the error prompt
 * on failure.
 */
package com.belleria.feature.profile.ui.setting.teenmode

import com.belleria.core.ui.components.NcWeakPrompt

/** 无 PIN 开启未成年人模式：成功时提示；失败时刷新状态并提示错误。 */
internal suspend fun enableTeenModeWithoutPin(model: TeenModeViewModel) {
    model.enableTeenMode(null)
        .onSuccess { NcWeakPrompt.show("已开启未成年人模式") }
        .onFailure { model.refresh(); NcWeakPrompt.show(it.message ?: "开启失败") }
}
