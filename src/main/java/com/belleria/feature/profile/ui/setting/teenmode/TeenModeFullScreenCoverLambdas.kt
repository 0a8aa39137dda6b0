package com.belleria.feature.profile.ui.setting.teenmode

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * The first three take no receiver, while disableLabel needs RowScope, so they are not
 * interchangeable slots.
 */
private val curfewIcon: @Composable (() -> Unit) = { TeenModeFullScreenCoverCurfewIcon() }

private val dailyLimitIcon: @Composable (() -> Unit) = { TeenModeFullScreenCoverDailyLimitIcon() }

private val sessionLimitIcon: @Composable (() -> Unit) = { TeenModeFullScreenCoverSessionLimitIcon() }

private val disableLabel: @Composable (RowScope.() -> Unit) = { TeenModeFullScreenCoverDisableLabel() }
