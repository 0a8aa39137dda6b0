/*
 * Describes an orb action and converts it to a floating action that reuses the label for
 * accessibility. The conversion does not carry over scopeKey or metadata.
 */
package com.belleria.app.ui.orb

import androidx.annotation.DrawableRes
import com.belleria.core.ui.jiaozi.JiaoziFloatingAction

data class AppOrbAction(
    val id: String,
    val label: String,
    val scopeKey: String? = null,
    @param:DrawableRes val iconRes: Int? = null,
    val metadata: Map<String, String> = emptyMap(),
) {
    fun toFloatingAction(): JiaoziFloatingAction {
        return JiaoziFloatingAction(
            id = id,
            label = label,
            iconRes = iconRes,
            accessibilityLabel = label
        )
    }
}
