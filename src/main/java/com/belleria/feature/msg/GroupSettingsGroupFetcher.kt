/*
 * Loads group info for the view model's groupId from the circle endpoint or the plain group
 * endpoint.
 */
package com.belleria.feature.msg

import com.belleria.core.im.backend.message.ImMessageGateway
import com.belleria.core.im.backend.message.SystemGroupInfo

internal class GroupSettingsGroupFetcher(
    private val viewModel: GroupSettingsViewModel
) {
    suspend fun fetch(): Result<SystemGroupInfo> {
        // preferCircleApi picks the endpoint; either Result is returned as is, so failures reach
        // the caller unmapped.
        return if (viewModel.preferCircleApi) {
            ImMessageGateway.getCircleGroup(viewModel.groupId)
        } else {
            ImMessageGateway.getGroup(viewModel.groupId)
        }
    }
}
