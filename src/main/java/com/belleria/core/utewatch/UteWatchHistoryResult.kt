package com.belleria.core.utewatch

data class UteWatchHistoryResult(
    val query: UteWatchHistoryQuery,
    /** 实际发起请求的入参摘要（JSON 文本）。 */
    val requestParams: String,
    val success: Boolean,
    /** SDK 回调的干净 JSON 文本（经 Gson 序列化）；失败时可为兜底 debug 文本。 */
    val responseJson: String,
    val errorMessage: String? = null
) {
    /** 上报 payload 的数据体；为空时返回 {}。 */
    fun toReportPayloadJson(): String {
        // isBlank also treats whitespace-only text as empty, so "  " reports as {}.
        return if (responseJson.isBlank()) "{}" else responseJson
    }
}
