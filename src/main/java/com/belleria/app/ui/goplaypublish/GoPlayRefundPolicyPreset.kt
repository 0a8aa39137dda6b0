/*
 * Defines the fixed set of refund rules offered when publishing. Each rule carries two display
 * strings, an API type code and an hours-before-start window. fromApi reads the server's type and
 * hours fields back into one of these rules.
 */
package com.belleria.app.ui.goplaypublish

enum class GoPlayRefundPolicyPreset {
    ANYTIME,
    BEFORE_2H,
    BEFORE_12H,
    BEFORE_24H,
    BEFORE_48H,
    BEFORE_72H;

    val shortTitle: String
        get() =
            when (this) {
                ANYTIME -> "随时退"
                BEFORE_2H -> "活动前2小时退"
                BEFORE_12H -> "12小时退"
                BEFORE_24H -> "24小时退"
                BEFORE_48H -> "48小时退"
                BEFORE_72H -> "72小时退"
            }

    val description: String
        get() =
            when (this) {
                ANYTIME -> "活动开始前随时申请，退款100%"
                BEFORE_2H -> "活动开始前2小时可全额退，超过时间则退50%"
                BEFORE_12H -> "活动开始前12小时可全额退，超过时间则退50%"
                BEFORE_24H -> "活动开始前24小时可全额退，超过时间则退50%"
                BEFORE_48H -> "活动开始前48小时可全额退，超过时间则退50%"
                BEFORE_72H -> "活动开始前72小时可全额退，超过时间则退50%"
            }
    /** 与 [shortTitle] 一致。 */
    val title: String
        get() = shortTitle

    /**
     * Only ANYTIME has its own API type. All the other presets share one type and differ only in
     * refundHoursBeforeStart, so both values must be sent together.
     */
    val refundPolicyTypeApi: String
        get() =
            when (this) {
                ANYTIME -> REFUND_POLICY_ANYTIME
                else -> REFUND_POLICY_BEFORE_START_HOURS
            }

    /**
     * ANYTIME reports 0 because its API type carries no hour window.
     */
    val refundHoursBeforeStart: Int
        get() =
            when (this) {
                ANYTIME -> 0
                BEFORE_2H -> 2
                BEFORE_12H -> 12
                BEFORE_24H -> 24
                BEFORE_48H -> 48
                BEFORE_72H -> 72
            }

    companion object {
        const val REFUND_POLICY_ANYTIME = "ANYTIME_BEFORE_VERIFY"
        const val REFUND_POLICY_BEFORE_START_HOURS = "FULL_BEFORE_START_HOURS"

        /** 可供选择的退款规则（不含 [BEFORE_2H]）。 */
        val selectableValues: List<GoPlayRefundPolicyPreset> =
            listOf(ANYTIME, BEFORE_12H, BEFORE_24H, BEFORE_48H, BEFORE_72H)

        /**
         * Maps server fields back to a preset and never throws. For example,
         * ("full_before_start_hours", 48) becomes BEFORE_48H, ("3", 6) falls to BEFORE_24H, and
         * (null, 12) also gives BEFORE_24H.
         */
        fun fromApi(
            refundPolicyType: String?,
            refundHoursBeforeStart: Int?,
        ): GoPlayRefundPolicyPreset {
            // Trimming and uppercasing make the match case-insensitive. A null type becomes an
            // empty string, which matches no branch.
            val type = refundPolicyType?.trim()?.uppercase().orEmpty()
            when (type) {
                // The numeric codes "1" and "3" are accepted as aliases for the two string types.
                REFUND_POLICY_ANYTIME, "1" -> return ANYTIME
                REFUND_POLICY_BEFORE_START_HOURS, "3" -> {
                    return when (refundHoursBeforeStart) {
                        2 -> BEFORE_2H
                        12 -> BEFORE_12H
                        24 -> BEFORE_24H
                        48 -> BEFORE_48H
                        72 -> BEFORE_72H
                        else -> BEFORE_24H
                    }
                }
            }
            // Any unrecognised or missing type lands here, on the same BEFORE_24H default used for
            // unknown hours.
            return BEFORE_24H
        }
    }
}
