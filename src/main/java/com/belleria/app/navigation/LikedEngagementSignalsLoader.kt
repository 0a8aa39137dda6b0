/*
 * Wraps the profile repository's liked-signal listing as a suspend function object; page, size and
 * a null result pass through unchanged.
 */
package com.belleria.app.navigation

import com.belleria.feature.profile.ProfileRepository
import com.belleria.feature.profile.SenseNetEngagementSignalsPage

private class LikedEngagementSignalsLoader(
    private val profileRepository: ProfileRepository,
) {
    suspend operator fun invoke(page: Int, size: Int): SenseNetEngagementSignalsPage? =
        profileRepository.listSenseNetLikedSignals(page, size)
}
