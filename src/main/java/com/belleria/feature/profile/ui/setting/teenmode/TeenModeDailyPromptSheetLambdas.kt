/*
 * Holds the never-show label as a file-level composable lambda with a RowScope receiver, so it can
 * be passed straight to a RowScope slot.
 */
package com.belleria.feature.profile.ui.setting.teenmode

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

private val neverShowAgainLabel: @Composable (RowScope.() -> Unit) = { TeenModeDailyPromptSheetNeverShowLabel() }
