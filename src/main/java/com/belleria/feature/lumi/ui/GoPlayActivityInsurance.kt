/*
 * Masks insurant names and card numbers for display and validates the insurant form a user fills
 * in when applying to an activity. The form validator normalizes the card type once and sends each
 * field to its own checker. Each checker returns a Chinese error message, or null when the field
 * passes. Identity cards get a checksum test and skip the birthday and gender checks that other
 * card types need. The two deprecated extensions only forward to requiresInsurantAtApply.
 */
package com.belleria.feature.lumi.ui

import android.util.Patterns

import com.belleria.feature.lumi.data.GoPlayActivityDetailDto
import com.belleria.feature.lumi.data.GoPlayActivityItemDto

import java.time.LocalDate
import java.time.format.DateTimeParseException
import java.util.Locale

@Deprecated("Use requiresInsurantAtApply()", ReplaceWith("requiresInsurantAtApply()"))
internal fun GoPlayActivityDetailDto.requiresInsuranceInfo(): Boolean = requiresInsurantAtApply()

@Deprecated("Use requiresInsurantAtApply()", ReplaceWith("requiresInsurantAtApply()"))
internal fun GoPlayActivityItemDto.requiresInsuranceInfo(): Boolean = requiresInsurantAtApply()

/**
 * Masks by Unicode code point, so a character outside the BMP counts as one. One or two points
 * keep the first point plus a single star, so "A" and "AB" both give "A*". Longer names keep the
 * first and last points, so "ABCD" gives "A**D". Blank or null input gives an empty string.
 */
internal fun goPlayMaskInsurantName(name: String?): String {
    val trimmed = name?.trim().orEmpty()
    if (trimmed.isEmpty()) return ""
    val points = trimmed.codePoints().toArray()
    return when (points.size) {
        1 -> String(Character.toChars(points[0])) + "*"
        2 -> String(Character.toChars(points[0])) + "*"
        else -> {
            val first = String(Character.toChars(points[0]))
            val last = String(Character.toChars(points[points.size - 1]))
            first + "*".repeat(points.size - 2) + last
        }
    }
}

/**
 * Identity cards keep up to 4 leading and 4 trailing characters; other cards keep 3 and 3. The
 * star run never drops below 4 (or 3). So an 18-character identity number gives 4 + 10 stars + 4,
 * a 9-character passport gives 3 + 3 stars + 3, and a 6-character identity value gives 4
 * characters plus 4 stars. Values no longer than the kept prefix become all stars.
 */
internal fun goPlayMaskInsurantCardNo(cardNo: String?, isIdentityCard: Boolean): String {
    val normalized = cardNo?.trim().orEmpty().uppercase(Locale.US)
    if (normalized.isEmpty()) return ""
    if (isIdentityCard) {
        if (normalized.length <= 4) return "*".repeat(normalized.length)
        if (normalized.length < 8) {
            return normalized.take(4) + "*".repeat((normalized.length - 4).coerceAtLeast(4))
        }
        val middle = "*".repeat((normalized.length - 8).coerceAtLeast(4))
        return normalized.take(4) + middle + normalized.takeLast(4)
    }
    if (normalized.length <= 3) return "*".repeat(normalized.length)
    if (normalized.length < 6) {
        return normalized.take(3) + "*".repeat((normalized.length - 3).coerceAtLeast(3))
    }
    val middle = "*".repeat((normalized.length - 6).coerceAtLeast(3))
    return normalized.take(3) + middle + normalized.takeLast(3)
}

internal fun goPlayMaskChineseName(name: String?): String = goPlayMaskInsurantName(name)

internal fun goPlayMaskIdNumber(id: String?): String = goPlayMaskInsurantCardNo(id, isIdentityCard = true)

internal fun validateGoPlayApplyInsurantForm(form: GoPlayApplyInsurantForm): GoPlayApplyInsurantValidationResult {
    val cardType = GoPlayInsurantCardTypes.normalize(form.cardType)
    return GoPlayApplyInsurantValidationResult(
        nameError = goPlayValidateInsurantName(form.name),
        cardTypeError = if (cardType in GoPlayInsurantCardTypes.all) null else "请选择证件类型",
        cardNoError = if (GoPlayInsurantCardTypes.isIdentityCard(cardType)) {
            goPlayValidateInsurantIdCard(form.cardNo)
        } else {
            goPlayValidateInsurantPassportNo(form.cardNo)
        },
        emailError = goPlayValidateInsurantEmail(form.email),
        birthdayError = if (GoPlayInsurantCardTypes.isIdentityCard(cardType)) {
            null
        } else {
            goPlayValidateInsurantBirthday(form.birthday)
        },
        genderError = if (GoPlayInsurantCardTypes.isIdentityCard(cardType)) {
            null
        } else {
            goPlayValidateInsurantGender(form.gender)
        },
    )
}

/**
 * Worked case: seventeen zeros give a sum of 0, so index 0 of check is expected and only a final
 * '1' passes. The digit test on the first 17 characters runs before the loop, so digitToInt never
 * meets a letter.
 */
internal fun goPlayValidateInsurantIdCard(raw: String): String? {
    val value = raw.trim().uppercase(Locale.US)
    if (value.length != 18) return "身份证号需为 18 位"
    if (!value.substring(0, 17).all(Char::isDigit)) return "身份证号前 17 位须为数字"
    val last = value[17]
    if (!last.isDigit() && last != 'X') return "身份证号末位须为数字或 X"
    // Weighted sum of the first 17 digits selects the expected check character.
    val weights = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
    val check = "10X98765432"
    var sum = 0
    for (index in 0 until 17) {
        sum += value[index].digitToInt() * weights[index]
    }
    val expected = check[sum % 11]
    return if (last == expected) null else "身份证号校验位不正确，请核对"
}

internal fun goPlayValidateInsurantPassportNo(raw: String): String? {
    val value = raw.trim().uppercase(Locale.US)
    if (value.isEmpty()) return "请输入证件号码"
    if (value.length < 5) return "证件号码格式不正确"
    if (value.length > 32) return "证件号码过长"
    return null
}

/**
 * Counts the code points of the trimmed name. Fewer than 2, empty input included, returns the
 * prompt to enter a name rather than a length error.
 */
internal fun goPlayValidateInsurantName(raw: String): String? {
    val name = raw.trim()
    val count = name.codePointCount(0, name.length)
    if (count < 2) return "请输入投保人姓名"
    if (count > 30) return "姓名过长"
    return null
}

/**
 * Accepts ISO yyyy-MM-dd text. Only the year is range checked, from 1900 through the current year
 * on the device clock.
 */
internal fun goPlayValidateInsurantBirthday(raw: String): String? {
    val value = raw.trim()
    if (value.isEmpty()) return "请选择出生日期"
    return try {
        val date = LocalDate.parse(value)
        val year = LocalDate.now().year
        if (date.year < 1900 || date.year > year) "出生日期不正确" else null
    } catch (_: DateTimeParseException) {
        "出生日期格式不正确"
    }
}

internal fun goPlayValidateInsurantGender(raw: String): String? =
    if (GoPlayInsurantGender.normalize(raw) != null) null else "请选择性别"

internal fun goPlayValidateInsurantEmail(raw: String): String? {
    val value = raw.trim()
    if (value.isEmpty()) return "请输入邮箱"
    if (!Patterns.EMAIL_ADDRESS.matcher(value).matches()) return "邮箱格式不正确"
    return null
}
