/*
 * Cleanup for a Compose effect: when the effect is disposed, it resets profile search and tab
 * stickiness.
 */
package com.belleria.feature.profile.ui

import androidx.compose.runtime.DisposableEffectResult
import com.belleria.feature.profile.UserProfileViewModel

/** 释放时清空 Profile 搜索并取消吸顶状态。 */
private class ProfileSearchDisposable(

    private val viewModel: UserProfileViewModel?,

    private val onTabsStickyChange: (Boolean) -> Unit
) : DisposableEffectResult {

    override fun dispose() {

        viewModel?.clearProfileSearch()

        // This still runs when the view model is null.
        onTabsStickyChange(false)

    }

}
