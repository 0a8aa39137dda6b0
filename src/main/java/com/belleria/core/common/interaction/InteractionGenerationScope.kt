/*
 * Names one generation batch by a kind and id pair, and both must be non-blank. responsePlan
 * builds the "response_plan" kind. fromPayload reads kind and id from a loosely typed map. If
 * either is unusable, it falls back to a response-plan scope, or returns null.
 */
package com.belleria.core.common.interaction

/**
 * 一次生成批次的作用域。响应方案只是其中一种 scope kind。
 */
data class InteractionGenerationScope(
    val kind: String,
    val id: String,
) {
    init {
        require(kind.isNotBlank()) { "generation scope kind is required" }
        require(id.isNotBlank()) { "generation scope id is required" }
    }

    companion object {
        fun responsePlan(responsePlanId: String): InteractionGenerationScope =
            InteractionGenerationScope(kind = "response_plan", id = responsePlanId)

        /**
         * Values that are not Strings count as missing. For example, kind "x" with a blank id and
         * responsePlanId "p1" gives ("response_plan", "p1"). A null map with a blank
         * responsePlanId gives null.
         */
        fun fromPayload(value: Map<String, Any?>?, responsePlanId: String): InteractionGenerationScope? {
            val kind = value?.get("kind") as? String
            val id = value?.get("id") as? String
            return when {
                !kind.isNullOrBlank() && !id.isNullOrBlank() -> InteractionGenerationScope(kind, id)
                responsePlanId.isNotBlank() -> responsePlan(responsePlanId)
                else -> null
            }
        }
    }
}
