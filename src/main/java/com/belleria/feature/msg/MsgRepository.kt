/*
 * Contract for loading service messages by source type and page, marking all of them read, and
 * listing message types.
 */
package com.belleria.feature.msg

import com.belleria.core.network.api.MsgTypeDto
import com.belleria.core.network.api.ServiceMsgDto

interface MsgRepository {

    suspend fun getServiceMsgPage(sourceType: Int, page: Int, pageSize: Int): List<ServiceMsgDto>

    suspend fun readAllServiceMessages(): Boolean

    suspend fun getMsgTypes(): List<MsgTypeDto>
}
