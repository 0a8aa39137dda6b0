/*
 * Resolves an activity's insurance mode with the same rules for detail and list DTOs, and derives
 * the apply-form, safety-dialog and join-price decisions from it. Every predicate here calls
 * effectiveInsureType, so changing the fallback order changes all of them together.
 */
@file:JvmName("GoPlayInsureTypeKt")

package com.belleria.feature.lumi.ui

import com.belleria.feature.lumi.data.GoPlayActivityDetailDto
import com.belleria.feature.lumi.data.GoPlayActivityItemDto

/**
 * 投保判定优先级（高 → 低）：
 * 1. 接口 [insureType]：OPTIONAL / NO_NEED / MUST
 * 2. 无有效 [insureType] 时：保险费用 &gt; 0 → 须投保；
 * 3. 再无保险费用：保险编码非空 → 须投保；
 * 4. 否则 → 不需要投保。
 */
fun GoPlayActivityDetailDto.effectiveInsureType(): String {
    // Explicit codes win after trim and uppercase, so " must " counts as MUST; any other value
    // falls through to the price and code checks.
    val explicit = insureType?.trim()?.uppercase().orEmpty()
    if (
        explicit == GoPlayInsureType.NO_NEED ||
        explicit == GoPlayInsureType.MUST ||
        explicit == GoPlayInsureType.OPTIONAL
    ) return explicit

    // A null price counts as 0; for example, with no insureType a price of 500 gives MUST, while a
    // price of 0 with a blank code gives NO_NEED.
    val insurancePriceFen = insurancePriceFen ?: 0L
    if (insurancePriceFen > 0L) return GoPlayInsureType.MUST

    if (!insuranceCode.isNullOrBlank()) return GoPlayInsureType.MUST

    return GoPlayInsureType.NO_NEED
}

fun GoPlayActivityItemDto.effectiveInsureType(): String {
    val explicit = insureType?.trim()?.uppercase().orEmpty()
    if (
        explicit == GoPlayInsureType.NO_NEED ||
        explicit == GoPlayInsureType.MUST ||
        explicit == GoPlayInsureType.OPTIONAL
    ) return explicit

    if ((insurancePriceFen ?: 0L) > 0L) return GoPlayInsureType.MUST
    if (!insuranceCode.isNullOrBlank()) return GoPlayInsureType.MUST
    return GoPlayInsureType.NO_NEED
}

/**
 * 须投保（MUST）时：报名须填写投保人信息。
 */
fun GoPlayActivityDetailDto.requiresInsurantAtApply(): Boolean =
    effectiveInsureType() == GoPlayInsureType.MUST

fun GoPlayActivityItemDto.requiresInsurantAtApply(): Boolean =
    effectiveInsureType() == GoPlayInsureType.MUST

/** 不需要投保时：展示参与者安全提示弹窗。 */
fun GoPlayActivityDetailDto.shouldShowParticipantSafetyDialog(): Boolean =
    effectiveInsureType() == GoPlayInsureType.NO_NEED

fun GoPlayActivityItemDto.shouldShowParticipantSafetyDialog(): Boolean =
    effectiveInsureType() == GoPlayInsureType.NO_NEED

/** 立即参加/付费按钮展示的价格（分）：接口 [price]，未知或为负时为 0。 */
fun GoPlayActivityDetailDto.joinButtonPriceFen(): Long =
    price?.coerceAtLeast(0L) ?: 0L

fun GoPlayActivityItemDto.joinButtonPriceFen(): Long =
    price?.coerceAtLeast(0L) ?: 0L

/**
 * Labels the raw code only: null or unknown values show the no-insurance label, with no price or
 * code fallback.
 */
fun goPlayInsureTypeLabel(type: String?): String =
    when (type?.trim()?.uppercase()) {
        GoPlayInsureType.MUST -> "必须购买保险"
        GoPlayInsureType.OPTIONAL -> "用户可选"
        else -> "不需要保险"
    }
