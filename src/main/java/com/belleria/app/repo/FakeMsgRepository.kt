/*
 * Returns fixed message-center data to MsgRepository callers after a short delay. Each suspend
 * method waits with delay, which suspends the coroutine without blocking its thread, then builds
 * and returns a new constant value. No state is kept between calls, so calls can come in any order
 * and repeated calls give equal results.
 */
package com.belleria.app.repo

import com.belleria.core.network.api.MsgKeyParamsDto
import com.belleria.core.network.api.MsgTypeDto
import com.belleria.core.network.api.ServiceMsgDto
import com.belleria.feature.msg.MsgRepository
import kotlinx.coroutines.delay

/**
 * 消息中心 Fake 数据，带模拟延迟。
 */
class FakeMsgRepository : MsgRepository {
    /**
     * Returns three types with ids 1, 2 and 100, all with zero unread and an empty latestTime.
     */
    override suspend fun getMsgTypes(): List<MsgTypeDto> {
        delay(500)
        return listOf(
            MsgTypeDto(
                typeName = "服务通知",
                typeId = 1,
                latestContent = "暂无消息",
                latestTime = "",
                unReadCount = 0,
                icon = "https://assets.example/miniprogram/assets/images/msg-01.png",
            ),
            MsgTypeDto(
                typeName = "系统消息",
                typeId = 2,
                latestContent = "暂无消息",
                latestTime = "",
                unReadCount = 0,
                icon = "https://assets.example/miniprogram/assets/images/msg-01.png",
            ),
            MsgTypeDto(
                typeName = "平台客服",
                typeId = 100,
                latestContent = "点击进入，咨询平台客服",
                latestTime = "",
                unReadCount = 0,
                icon = "https://assets.example/miniprogram/assets/images/msg-02.png",
            ),
        )
    }

    /**
     * Ignores sourceType, page and pageSize, so every page number returns the same one-item list
     * with id mock-1.
     */
    override suspend fun getServiceMsgPage(
        sourceType: Int,
        page: Int,
        pageSize: Int,
    ): List<ServiceMsgDto> {
        delay(300)
        return listOf(
            ServiceMsgDto(
                id = "mock-1",
                title = "发货通知",
                content = "您的订单已发货，请注意查收",
                sendTime = "2小时前",
                keyParams = MsgKeyParamsDto(
                    proName = "商品名称示例",
                    proImage = "https://assets.example/miniprogram/assets/images/default_logo.png",
                    proCnt = 2,
                ),
            ),
        )
    }

    /**
     * Reports success without touching any counts; getMsgTypes still returns zero unread either
     * way.
     */
    override suspend fun readAllServiceMessages(): Boolean {
        delay(100)
        return true
    }
}
