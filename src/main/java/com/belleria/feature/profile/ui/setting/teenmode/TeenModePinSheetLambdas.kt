package com.belleria.feature.profile.ui.setting.teenmode

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

private val lambda1: @Composable (() -> Unit) = { TeenModePinSheetLambda1() }

/**
 * Only lambda2 takes RowScope; lambda1 and lambda3 fit plain composable slots.
 */
private val lambda2: @Composable (RowScope.() -> Unit) = { TeenModePinSheetLambda2() }

private val lambda3: @Composable (() -> Unit) = { TeenModePinSheetLambda3() }
