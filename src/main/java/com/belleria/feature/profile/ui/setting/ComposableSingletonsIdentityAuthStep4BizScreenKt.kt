/*
 * Holds two row-scoped composable button labels, previous step and next step, both at 16sp medium
 * weight; as object fields they are built once and shared by every composition.
 */
package com.belleria.feature.profile.ui.setting

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.SocialDesignTokens

object ComposableSingletonsIdentityAuthStep4BizScreenKt {
	/**
	 * Draws in the primary design-token color, unlike the white next-step label.
	 */
	internal val lambda_1: @Composable RowScope.() -> Unit ={
		Text("上一步", color = SocialDesignTokens.PRIMARY600, fontSize = 16.sp, fontWeight = FontWeight.Medium)
	}
	/**
	 * White text, so it is only readable on a darker background.
	 */
	internal val lambda_2: @Composable RowScope.() -> Unit ={
		Text("下一步", color = NcColors.White, fontSize = 16.sp, fontWeight = FontWeight.Medium)
	}
}
