package com.belleria.app.ui.signalpublish

import com.belleria.app.data.model.SignalDetail
import com.belleria.core.network.api.SenseNetSignalDto

/**
 * 根据已加载的 [SignalDetail] 转成 [SenseNetSignalDto]；未映射的字段取默认值，
 * 空的在线活动列表记为 null。
 */
fun signalDetailToSenseNetDto(signal: SignalDetail): SenseNetSignalDto =
    SenseNetSignalDto(
        signalId = signal.signalId,
        memberId = signal.memberId,
        content = signal.content,
        mediaUrls = signal.mediaUrls,
        mediaType = signal.mediaType,
        videoUrl = signal.videoUrl,
        likeCount = signal.likeCount,
        dislikeCount = signal.dislikeCount,
        likeType = signal.likeType,
        lat = signal.lat,
        lng = signal.lng,
        poiName = signal.poiName,
        visibility = signal.visibility,
        createdAt = signal.createdAt,
        participatingOnlineActivities = signal.participatingOnlineActivities?.takeIf { it.isNotEmpty() },
    )
