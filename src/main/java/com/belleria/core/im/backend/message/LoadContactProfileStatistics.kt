/*
 * Fetches one member's summary from the contacts API and maps it to contact profile statistics,
 * returning the outcome as a Result.
 */
package com.belleria.core.im.backend.message

internal suspend fun loadContactProfileStatistics(ownerMemberId: Long): Result<ContactProfileStatistics> {
    return try {
        val response = ImMessageGateway.contactsApi().getMemberSummary(
            targetMemberID = ownerMemberId.toString(),
            authorization = ImMessageGateway.bearerToken(),
            accessToken = ImMessageGateway.accessToken(),
        )
        // Anything thrown by handle or by the mapping lambda is caught below and becomes a failed
        // Result.
        Result.success(
            ImMessageGateway.handle(response) { result ->
                result.toContactProfileStatistics()
            },
        )
    } catch (error: Throwable) {
        Result.failure(error)
    }
}
