/*
 * Pairs a member id with its contact relation type, which comes from the generated network model
 * enum.
 */
package com.belleria.core.im.backend.message

import com.belleria.core.network.generated.im.model.GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsContactRelationType

data class ContactListItem(
    val targetMemberID: Long,
    val relationType: GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsContactRelationType
)
