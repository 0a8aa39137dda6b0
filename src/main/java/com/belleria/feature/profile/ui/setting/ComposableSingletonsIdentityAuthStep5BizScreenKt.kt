/*
 * Holds four row-scoped composable button labels: previous step, submit the onboarding
 * application, and two reload labels. As object fields they are built once and shared across
 * recompositions.
 */
package com.belleria.feature.profile.ui.setting

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.SocialDesignTokens

object ComposableSingletonsIdentityAuthStep5BizScreenKt {
	internal val lambda_1: @Composable RowScope.() -> Unit ={
		Text("上一步", color = SocialDesignTokens.PRIMARY600, fontSize = 16.sp, fontWeight = FontWeight.Medium)
	}
	internal val lambda_2: @Composable RowScope.() -> Unit ={
		Text("提交入驻申请", color = NcColors.White, fontSize = 16.sp, fontWeight = FontWeight.Medium)
	}
	/**
	 * Uses default Text styling, unlike the step labels above; its content matches lambda_4 but it
	 * is a separate instance.
	 */
	internal val lambda_3: @Composable RowScope.() -> Unit ={
		Text("重新加载")
	}
	internal val lambda_4: @Composable RowScope.() -> Unit ={
		Text("重新加载")
	}
}
