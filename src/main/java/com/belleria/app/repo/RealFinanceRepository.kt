package com.belleria.app.repo

import com.belleria.core.network.api.BillFeeTypeAmountDto
import com.belleria.core.network.api.BillRecordDto

/**
 * 通用字段映射（兼容多种命名，按优先级取第一个）
 */
internal fun Map<String, Any?>.toBillRecordDto(): BillRecordDto {
    // Arguments are positional, so their order must match BillRecordDto's constructor. Amounts
    // pass through as raw values without conversion.
    return BillRecordDto(
        stringValue("commissionBillId", "id"),
        stringValueOrNull("commissionBillId"),
        stringValueOrNull("confirmAt"),
        stringValueOrNull("billName"),
        stringValue("periodStart", "startTime"),
        stringValue("periodEnd", "endTime"),
        this["settlementCommissionAmount"] ?: this["predictAmount"],
        this["settlementAmount"]
            ?: this["pendingAmount"]
            ?: this["settlementCommissionAmount"],
        this.intValueOrNull("status"),
        this["settlementCommissionAmount"] ?: this["predictAmount"],
        listValue("feeTypedAmounts").map { item ->
            item.toBillFeeTypeAmountDto()
        }
    )
}

/**
 * The first key with a usable value wins. If none has one, the result is "".
 */
private fun Map<String, Any?>.stringValue(vararg keys: String): String =
    keys.firstNotNullOfOrNull { key -> stringValueOrNull(key) } ?: ""

/**
 * Numbers are truncated, so 2.9 becomes 2. Strings must be whole integers: "12" gives 12 and "1.5"
 * gives null.
 */
private fun Map<String, Any?>.intValueOrNull(key: String): Int? =
    when (val raw = this[key]) {
        is Number -> raw.toInt()
        is String -> raw.toIntOrNull()
        else -> null
    }

/**
 * Blank text and the literal text "null" both count as absent. For example, {"commissionBillId":
 * "null", "id": "7"} makes stringValue pick "7".
 */
private fun Map<String, Any?>.stringValueOrNull(key: String): String? =
    this[key]?.toString()?.takeIf { it.isNotBlank() && it != "null" }

/** 取列表字段，仅保留 Map 元素，且只保留 String 键、非空值的条目 */
private fun Map<String, Any?>.listValue(key: String): List<Map<String, Any>> =
    when (val raw = this[key]) {
        is List<*> -> raw.mapNotNull { item ->
            (item as? Map<*, *>)?.entries?.mapNotNull { (entryKey, value) ->
                if (entryKey is String && value != null) entryKey to value else null
            }?.toMap()
        }
        else -> emptyList()
    }

private fun Map<String, Any?>.toBillFeeTypeAmountDto(): BillFeeTypeAmountDto =
    BillFeeTypeAmountDto(
        feeType = intValueOrNull("feeType"),
        feeAmount = this["feeAmount"],
        actualAmount = this["actualAmount"],
        amount = this["amount"],
        taxAmount = this["taxAmount"]
    )
