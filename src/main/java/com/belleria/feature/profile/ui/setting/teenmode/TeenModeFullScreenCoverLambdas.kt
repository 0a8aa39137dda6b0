package com.belleria.feature.profile.ui.setting.teenmode

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * The first three take no receiver, while lambda4 needs RowScope, so they are not interchangeable
 * slots.
 */
private val lambda1: @Composable (() -> Unit) = { TeenModeFullScreenCoverLambda1() }

private val lambda2: @Composable (() -> Unit) = { TeenModeFullScreenCoverLambda2() }

private val lambda3: @Composable (() -> Unit) = { TeenModeFullScreenCoverLambda3() }

private val lambda4: @Composable (RowScope.() -> Unit) = { TeenModeFullScreenCoverLambda4() }
