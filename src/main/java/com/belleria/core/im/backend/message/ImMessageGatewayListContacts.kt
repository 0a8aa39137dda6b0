/*
 * Fetches the user's contacts, optionally filtered by relation types, and keeps only items whose
 * member ID parses as a Long.
 */
package com.belleria.core.im.backend.message

import com.belleria.core.network.generated.im.model.GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsContactRelationType

/**
 * Blank wire values are dropped first, so a list of only blank types also goes out as null.
 */
internal suspend fun listContacts(
    relationTypes: List<GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonEnumsContactRelationType>?,
): Result<List<ContactListItem>> = runCatching {
    // An empty filter is sent as no filter at all.
    val relationTypeParam = relationTypes
        ?.map { wire -> wire.value }
        ?.filter { it.isNotBlank() }
        .takeIf { !it.isNullOrEmpty() }
    ImMessageGateway.contactsApi()
        .getContacts(
            authorization = ImMessageGateway.bearerToken(),
            accessToken = ImMessageGateway.accessToken(),
            relationTypes = relationTypeParam,
        ).let { response ->
            ImMessageGateway.handle(response) { result ->
                result.contacts.mapNotNull { item ->
                    item.targetMemberID.trim().takeIf { it.isNotEmpty() }?.toLongOrNull()?.let {
                        // For example, " 42" trims to "42" and becomes 42, while "" or "abc"
                        // yields no item, so the result can be shorter than the server's list.
                        ContactListItem(
                            targetMemberID = it,
                            relationType = item.relationType,
                        )
                    }
                }
            }
        }
}
