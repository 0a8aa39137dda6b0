package com.belleria.feature.profile.ui.setting.teenmode

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

private val dragHandle: @Composable (() -> Unit) = { TeenModePinSheetDragHandle() }

/**
 * Only backLabel takes RowScope; dragHandle and closeIcon fit plain composable slots.
 */
private val backLabel: @Composable (RowScope.() -> Unit) = { TeenModePinSheetBackLabel() }

private val closeIcon: @Composable (() -> Unit) = { TeenModePinSheetCloseIcon() }
