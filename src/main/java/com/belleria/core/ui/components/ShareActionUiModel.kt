/*
 * Holds one share option's label, drawable icon and click action for display.
 */
package com.belleria.core.ui.components

import androidx.annotation.DrawableRes

internal data class ShareActionUiModel(
    val label: String,
    @param:DrawableRes val drawableRes: Int,
    val onClick: () -> Unit,
)
