/*
 * Forwards one id to the shared identity-auth repository and returns its category list without
 * changes.
 */
package com.belleria.app.navigation

import com.belleria.app.AppGraph
import com.belleria.feature.profile.IdentityAuthBusinessCategory

/** 拉取后端的行业类目。 */
internal class BusinessCategoriesLoader {
    suspend operator fun invoke(id: Long): List<IdentityAuthBusinessCategory> =
        AppGraph.identityAuthOcrRepository.getBusinessCategories(id)
}
