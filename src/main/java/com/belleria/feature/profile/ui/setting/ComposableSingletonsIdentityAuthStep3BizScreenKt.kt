/*
 * Exposes three composable row-content lambdas as fixed object fields, each pointing at an
 * existing top-level value instead of defining its own body.
 */
package com.belleria.feature.profile.ui.setting

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

object ComposableSingletonsIdentityAuthStep3BizScreenKt {
	internal val lambda_1: @Composable RowScope.() -> Unit =identityAuthStep3Lambda1
	internal val lambda_2: @Composable RowScope.() -> Unit =identityAuthStep3Lambda2
	internal val lambda_3: @Composable RowScope.() -> Unit =identityAuthStep3Lambda3
}
