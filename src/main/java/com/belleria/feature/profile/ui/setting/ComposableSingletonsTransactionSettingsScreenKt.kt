/*
 * Holds one empty column-scoped composable lambda, kept as a fixed shared object field.
 */
package com.belleria.feature.profile.ui.setting

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

object ComposableSingletonsTransactionSettingsScreenKt {
	// Renders nothing.
	internal val lambda_1: @Composable ColumnScope.() -> Unit ={
	}
}
