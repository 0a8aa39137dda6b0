/*
 * Binds the given view model's refresh as a no-argument callback.
 */
package com.belleria.app.navigation

import com.belleria.feature.profile.ProfileEngagementHubViewModel

internal fun EngagementHubRefresh(receiver: ProfileEngagementHubViewModel): () -> Unit = receiver::refresh
