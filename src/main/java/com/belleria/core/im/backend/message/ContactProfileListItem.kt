/*
 * Describes one member in a contact profile list, with id, name, avatar and the generated network
 * model's contact relation type.
 */
package com.belleria.core.im.backend.message

import com.belleria.core.network.generated.im.model.GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsContactRelationType

data class ContactProfileListItem(
    val memberId: Long,
    val name: String,
    val avatar: String,
    val relationType: GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsContactRelationType
)
