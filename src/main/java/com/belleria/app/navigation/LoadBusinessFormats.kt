/*
 * Fetches business formats from AppGraph's identityAuthOcrRepository and returns its list
 * unchanged.
 */
package com.belleria.app.navigation

import com.belleria.app.AppGraph
import com.belleria.feature.profile.IdentityAuthBusinessFormat

internal suspend fun loadBusinessFormats(): List<IdentityAuthBusinessFormat> {
    return AppGraph.identityAuthOcrRepository.getBusinessFormats()
}
