/*
 * Invoking it delegates straight to the teen-mode view model's refresh and adds no logic of its
 * own.
 */
package com.belleria.app.navigation

import com.belleria.feature.profile.ui.setting.teenmode.TeenModeViewModel
import kotlinx.coroutines.CoroutineScope

internal class TeenModeRefresher(
    private val teenModeViewModel: TeenModeViewModel
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        teenModeViewModel.refresh()
    }
}
