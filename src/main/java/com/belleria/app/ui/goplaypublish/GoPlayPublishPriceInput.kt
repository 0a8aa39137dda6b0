/*
 * Keeps the activity-fee and seat-count text fields in a fixed shape. Typed text is first checked
 * by the *Rejected functions, which pick a warning, and is then cut down by the sanitize functions
 * before it is stored. Prices stay as yuan text in the form. They become integer fen (1 yuan = 100
 * fen) only through parseGoPlayPublishYuanInputToFen, and fen from the server turns back into text
 * through formatGoPlayPublishFenAsYuanInputText. validateGoPlayPublishPriceAndSeatsBeforeSubmit
 * checks both fields again before publishing.
 */
package com.belleria.app.ui.goplaypublish

import java.math.BigDecimal
import java.math.RoundingMode

/** 待选择时初始占位为 “0”（与价格为空一致） */
const val GoPlayPublishDefaultPriceYuanText = "0"
const val GoPlayPublishPriceRowDefaultLabel = "0元"
const val GoPlayPublishPriceInputPlaceholder = "填写单人报名价格，单位元"
const val GoPlayPublishActivityFeeSheetTitle = "活动费用（不含保险）"
const val GoPlayPublishActivityFeeLabel = "活动费用（不含保险）"
const val GoPlayPublishMaxMembersDigitsHint = "活动席位最多 4 位数字"
const val GoPlayPublishPriceIntegerHint = "活动费用须为正整数"
const val GoPlayPublishPriceDecimalHint = "活动费用最多 2 位小数"
const val GoPlayPublishSeatsRowHint = "不填写默认为无参与人数限制"

/**
 * Every allowDecimal default below reads this, so any caller that leaves out the argument gets the
 * two-decimal rules.
 */
fun goPlayPublishPriceAllowsDecimal(): Boolean = true

/**
 * 进入价格输入时：默认 “0” 聚焦后自动清空；失焦为空时恢复 “0”。
 */
fun goPlayPublishPriceYuanOnFocusChanged(current: String, focused: Boolean): String =
    when {
        // The value is trimmed, so " 0 " also clears on focus. Any other text, including "0.00",
        // is returned unchanged.
        focused && current.trim() == "0" -> ""
        !focused && current.trim().isEmpty() -> GoPlayPublishDefaultPriceYuanText
        else -> current
    }

private const val MAX_MEMBERS_INPUT_DIGITS = 4

/**
 * Non-digits are dropped before the cut, e.g. "12a345" becomes "1234".
 */
fun sanitizeGoPlayPublishMaxMembersInput(value: String): String =
    value.filter { it.isDigit() }.take(MAX_MEMBERS_INPUT_DIGITS)

/** 席位输入中的数字超过 4 位时拒绝 */
fun goPlayPublishMaxMembersInputRejected(value: String): Boolean =
    value.filter { it.isDigit() }.length > MAX_MEMBERS_INPUT_DIGITS

fun goPlayPublishPriceYuanInputRejected(
    value: String,
    allowDecimal: Boolean = goPlayPublishPriceAllowsDecimal(),
): Boolean {
    // In integer mode, any dot at all counts as rejected, even a trailing one as in "5.".
    if (!allowDecimal) return value.any { it == '.' }
    val cleaned = value.filter { it.isDigit() || it == '.' }
    val dotIndex = cleaned.indexOf('.')
    if (dotIndex < 0) return false
    // Dots after the first are dropped, so "1.2.34" counts three fraction digits ("234") and is
    // rejected.
    val fractionDigits = cleaned.substring(dotIndex + 1).replace(".", "")
    return fractionDigits.length > 2
}

fun sanitizeGoPlayPublishPriceYuanInput(
    value: String,
    allowDecimal: Boolean = goPlayPublishPriceAllowsDecimal(),
): String {
    if (!allowDecimal) {
        // Integer mode keeps at most 10 digits and discards every dot.
        return value.filter { it.isDigit() }.take(10)
    }
    val cleaned = value.filter { it.isDigit() || it == '.' }
    val dotIndex = cleaned.indexOf('.')
    if (dotIndex < 0) return cleaned.take(10)
    // Only the whole part is capped at 10 digits, and the fraction keeps at most 2, e.g.
    // "12.3.456" becomes "12.34".
    val whole = cleaned.substring(0, dotIndex).take(10)
    val fractionDigits = cleaned.substring(dotIndex + 1).replace(".", "").take(2)
    return if (fractionDigits.isEmpty()) {
        // A trailing dot is kept so typing can continue ("12." stays "12."). A leading dot keeps
        // an empty whole part, so ".5" stays ".5".
        if (cleaned.endsWith('.')) "$whole." else whole
    } else {
        "$whole.$fractionDigits"
    }
}

fun formatGoPlayPublishFenAsYuanInputText(
    fen: Long,
    allowDecimal: Boolean = goPlayPublishPriceAllowsDecimal(),
): String {
    // Zero or negative fen shows the default "0" text.
    if (fen <= 0L) return GoPlayPublishDefaultPriceYuanText
    return if (!allowDecimal) {
        (fen / 100).toString()
    } else {
        // stripTrailingZeros drops zeros at the end, and toPlainString avoids scientific notation.
        // So 1250 gives "12.5", and 1000 gives "10" rather than "1E+1".
        BigDecimal.valueOf(fen).movePointLeft(2).stripTrailingZeros().toPlainString()
    }
}

/**
 * Returns 0 for blank, non-numeric and zero-or-negative text, so callers treat all of them as a
 * free activity.
 */
fun parseGoPlayPublishYuanInputToFen(yuanText: String): Long {
    val trimmed = yuanText.trim()
    if (trimmed.isEmpty()) return 0L
    val yuan = trimmed.toBigDecimalOrNull() ?: return 0L
    if (yuan <= BigDecimal.ZERO) return 0L
    // Rounds half up to whole fen, e.g. "12.345" gives 1234.5, which becomes 1235.
    return yuan.multiply(BigDecimal(100)).setScale(0, RoundingMode.HALF_UP).toLong().coerceAtLeast(0L)
}

/** 将元输入格式化为展示文本（最多 2 位小数），非正数显示 “0” */
fun formatGoPlayPublishPriceYuanDisplay(yuanText: String): String {
    // Going through fen rounds the text first, so "1.005" displays as "1.01".
    val fen = parseGoPlayPublishYuanInputToFen(yuanText)
    if (fen <= 0L) return GoPlayPublishDefaultPriceYuanText
    return formatGoPlayPublishFenAsYuanInputText(fen, allowDecimal = true)
}

/**
 * 发布前校验参与人数与活动费用（元格式一致）。
 */
fun validateGoPlayPublishPriceAndSeatsBeforeSubmit(
    maxMembersText: String,
    priceYuanText: String,
    allowDecimal: Boolean = goPlayPublishPriceAllowsDecimal(),
): GoPlayPublishFieldValidation {
    // Checks run in order and stop at the first failure: seat digits first, then price shape, then
    // the whole-yuan checks.
    if (goPlayPublishMaxMembersInputRejected(maxMembersText)) {
        return GoPlayPublishFieldValidation(
            ok = false,
            hint = GoPlayPublishMaxMembersDigitsHint,
        )
    }
    if (goPlayPublishPriceYuanInputRejected(priceYuanText, allowDecimal)) {
        return GoPlayPublishFieldValidation(
            ok = false,
            hint = if (allowDecimal) GoPlayPublishPriceDecimalHint else GoPlayPublishPriceIntegerHint,
        )
    }
    val priceYuanRaw = priceYuanText.trim()
    // This applies only in integer mode: any dot in the trimmed price fails. With the default
    // decimal setting, this check and the next one never fire.
    if (priceYuanRaw.isNotEmpty() && !allowDecimal && priceYuanRaw.contains('.')) {
        return GoPlayPublishFieldValidation(
            ok = false,
            hint = GoPlayPublishPriceIntegerHint,
        )
    }
    val fen = parseGoPlayPublishYuanInputToFen(priceYuanRaw)
    // Integer mode also rejects a fen value that is not a whole multiple of 100.
    if (fen > 0L && !allowDecimal && (fen % 100L) != 0L) {
        return GoPlayPublishFieldValidation(
            ok = false,
            hint = GoPlayPublishPriceIntegerHint,
        )
    }
    return GoPlayPublishFieldValidation(ok = true)
}
