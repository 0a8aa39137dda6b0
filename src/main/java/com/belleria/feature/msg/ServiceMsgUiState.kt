/*
 * Holds paged service-message list state: loaded items, page number, page size, and loading and
 * error flags.
 */
package com.belleria.feature.msg

import com.belleria.core.network.api.ServiceMsgDto

data class ServiceMsgUiState(
    val items: List<ServiceMsgDto> = emptyList(),
    val page: Int = 1,
    val pageSize: Int = 20,
    val hasMore: Boolean = true,
    val loading: Boolean = false,
    val error: String? = null
)
