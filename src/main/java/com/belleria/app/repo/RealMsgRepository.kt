/*
 * Fetches message types and service-message pages remotely, and delegates to the injected fallback
 * repository when the remote result is unusable. Page and read-all calls treat a thrown error, a
 * null response and an unsuccessful result alike.
 */
package com.belleria.app.repo

import com.belleria.app.repo.gateway.ApiGateway
import com.belleria.core.network.api.MsgApiService
import com.belleria.core.network.api.MsgTypeDto
import com.belleria.core.network.api.ServiceMsgDto
import com.belleria.feature.msg.MsgRepository

class RealMsgRepository(
    private val msgApiService: MsgApiService,
    private val apiGateway: ApiGateway,
    private val fallback: MsgRepository,
) : MsgRepository {

    override suspend fun getMsgTypes(): List<MsgTypeDto> {
        val gateway = apiGateway.getMsgTypes()
        // Any empty gateway list triggers the fallback; gateway exceptions are not caught here.
        return gateway.ifEmpty { fallback.getMsgTypes() }
    }

    override suspend fun getServiceMsgPage(sourceType: Int, page: Int, pageSize: Int): List<ServiceMsgDto> {
        val raw = runCatching {
            // The page number is sent under the "current" key.
            msgApiService.getServiceMsgPage(
                mapOf(
                    "current" to page.toString(),
                    "pageSize" to pageSize.toString(),
                    "sourceType" to sourceType.toString(),
                ),
            )
        }.getOrNull()
        // A success with null data or items yields an empty list, not the fallback.
        return if (raw?.isSuccess == true) {
            raw.data?.items.orEmpty()
        } else {
            fallback.getServiceMsgPage(sourceType, page, pageSize)
        }
    }

    override suspend fun readAllServiceMessages(): Boolean {
        val raw = runCatching { msgApiService.readAllServiceMessages() }.getOrNull()
        return if (raw?.isSuccess == true) {
            true
        } else {
            fallback.readAllServiceMessages()
        }
    }
}
