/*
 * Binds refresh exactly as EngagementHubRefresh does, as a second entry point.
 */
package com.belleria.app.navigation

import com.belleria.feature.profile.ProfileEngagementHubViewModel

internal fun EngagementHubRefreshSecond(receiver: ProfileEngagementHubViewModel): () -> Unit = receiver::refresh
