/*
 * Binds the given view model's loadMore as a no-argument callback.
 */
package com.belleria.app.navigation

import com.belleria.feature.profile.ProfileEngagementHubViewModel

internal fun EngagementHubLoadMore(receiver: ProfileEngagementHubViewModel): () -> Unit = receiver::loadMore
