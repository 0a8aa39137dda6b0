/*
 * Carries one optional error message per insurant form field, where null means that field passed.
 */
package com.belleria.feature.lumi.ui

/**
 * 参团申请保险人表单字段级校验结果。
 */
data class GoPlayApplyInsurantValidationResult(
    val nameError: String? = null,
    val cardTypeError: String? = null,
    val cardNoError: String? = null,
    val emailError: String? = null,
    val birthdayError: String? = null,
    val genderError: String? = null,
) {
    /**
     * Computed once at construction, and again on every copy. For example, setting only emailError
     * makes it true.
     */
    val hasError: Boolean = nameError != null ||
        cardTypeError != null ||
        cardNoError != null ||
        emailError != null ||
        birthdayError != null ||
        genderError != null
}
