package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/** /generate 扩展载荷。 */
data class GenerateBodyPayload(
    /** Agent 展示名。 */
    @Json(name = "agentName")
    val agentName: String? = null,
    /** 当前问题内容。 */
    @Json(name = "question")
    val question: String? = null,
    /** 当前问题原始内容。 */
    @Json(name = "questionRaw")
    val questionRaw: String? = null,
    /** 本次生成的唯一键。 */
    @Json(name = "requestKey")
    val requestKey: String? = null,
    /** 根评论快照。 */
    @Json(name = "rootComment")
    val rootComment: GeneratePayloadRootComment? = null,
    /** 信号正文。 */
    @Json(name = "signalContent")
    val signalContent: String? = null,
    /** 同一线程中的历史评论。 */
    @Json(name = "threadComments")
    val threadComments: List<GenerateCommentContext>? = null,
)
