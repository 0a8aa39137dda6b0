/*
 * Binds the view model's selectTab as a callback taking an Int.
 */
package com.belleria.app.navigation

import com.belleria.feature.profile.ProfileEngagementHubViewModel

internal fun EngagementHubTabSelector(receiver: ProfileEngagementHubViewModel): (Int) -> Unit = receiver::selectTab
