/*
 * Holds the change-password label as a file-level composable lambda with a RowScope receiver,
 * ready for a RowScope slot.
 */
package com.belleria.feature.profile.ui.setting.teenmode

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

private val changePasswordLabel: @Composable (RowScope.() -> Unit) = { TeenModeSettingsScreenChangePasswordLabel() }
