package com.belleria.feature.profile

import com.belleria.core.network.api.SenseNetSignalDto

class UserProfileViewModelLoadMemberSignalsDeferred(
    private val model: UserProfileViewModel,
    private val memberId: String,
) {
    /**
     * Only page 1 is fetched, so at most signalsPageSize signals load.
     */
    suspend fun run(): List<SenseNetSignalDto> {
        // Other members only see active signals; the owner sees all of them
        val status = if (model._isSelf.value) null else "ACTIVE"
        return model.repository.getSenseNetMemberSignals(
            memberId = memberId,
            page = 1,
            size = model.signalsPageSize,
            status = status,
        ).orEmpty()
    }
}
