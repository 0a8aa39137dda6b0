/*
 * Suspends until the view model's load completes; nothing else happens.
 */
package com.belleria.feature.msg.ui

import com.belleria.feature.msg.GroupSettingsViewModel

internal suspend fun loadGroupSettings(viewModel: GroupSettingsViewModel) {
    viewModel.load()
}
