/*
 * Validates the identity form held in caller-owned Compose states and, once every required field
 * is filled, builds an IdentityAuthBusinessIdentityDraft and passes it to onNavigateNext. The
 * private getters read their state's current value on each access, so invoke sees whatever the UI
 * last wrote. Checks run in a fixed order and stop at the first failure with a weak prompt, so one
 * problem is reported at a time.
 */
package com.belleria.feature.profile.ui.setting

import androidx.compose.runtime.MutableState

import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.feature.profile.IdentityAuthBusinessIdentityDraft

/** Checks the entered identity data and hands the completed draft to the next step. */
internal class IdentityAuthStep4NextAction(
    private val onNavigateNext: (IdentityAuthBusinessIdentityDraft) -> Unit,
    private val frontObjectKeyDelegate: MutableState<String>,
    private val backObjectKeyDelegate: MutableState<String>,
    private val legalNameDelegate: MutableState<String>,
    private val idCardDelegate: MutableState<String>,
    private val isLongTermDelegate: MutableState<Boolean>,
    private val expiryDateDelegate: MutableState<String>,
    private val contactNameDelegate: MutableState<String>,
    private val contactPhoneDelegate: MutableState<String>,
    private val frontImageUrlDelegate: MutableState<String>,
    private val backImageUrlDelegate: MutableState<String>,
    private val isSameAsLegalDelegate: MutableState<Boolean>
) {
    /**
     * Each getter rereads its backing state on every access; nothing is cached in this class.
     */
    private val frontObjectKey: String get() = frontObjectKeyDelegate.value
    private val backObjectKey: String get() = backObjectKeyDelegate.value
    private val legalName: String get() = legalNameDelegate.value
    private val idCard: String get() = idCardDelegate.value
    private val isLongTerm: Boolean get() = isLongTermDelegate.value
    private val expiryDate: String get() = expiryDateDelegate.value
    private val contactName: String get() = contactNameDelegate.value
    private val contactPhone: String get() = contactPhoneDelegate.value
    private val frontImageUrl: String get() = frontImageUrlDelegate.value
    private val backImageUrl: String get() = backImageUrlDelegate.value
    private val isSameAsLegal: Boolean get() = isSameAsLegalDelegate.value

    suspend operator fun invoke() {
        val front = frontObjectKey
        val back = backObjectKey
        // Both ID image keys must be present; a key of only whitespace counts as missing, because
        // isBlank is used.
        if (front.isBlank() || back.isBlank()) {
            NcWeakPrompt.show("请先上传身份证人像页和身份证国徽页")
            return
        }

        if (legalName.isBlank()) {
            NcWeakPrompt.show("请输入姓名")
            return
        }

        if (idCard.isBlank()) {
            NcWeakPrompt.show("请输入身份证号")
            return
        }

        // The expiry date is required only when the ID is not long-term. For example, isLongTerm =
        // true with an empty date passes, and the empty date is still copied into the draft.
        if (!isLongTerm && expiryDate.isBlank()) {
            NcWeakPrompt.show("请输入身份证有效期限")
            return
        }

        if (contactName.isBlank()) {
            NcWeakPrompt.show("请输入联系人姓名")
            return
        }

        if (contactPhone.isBlank()) {
            NcWeakPrompt.show("请输入联系人手机")
            return
        }

        // The image URLs and isSameAsLegal are not checked; they are copied as they stand, so an
        // empty URL can reach the next step.
        val businessIdentityDraft = IdentityAuthBusinessIdentityDraft(
            frontObjectKey = frontObjectKey,
            backObjectKey = backObjectKey,
            frontImageUrl = frontImageUrl,
            backImageUrl = backImageUrl,
            name = legalName,
            idNumber = idCard,
            expiryDate = expiryDate,
            isLongTerm = isLongTerm,
            contactName = contactName,
            contactPhone = contactPhone,
            isSameAsName = isSameAsLegal
        )
        // This is reached only after all checks pass, and the draft is the action's only output.
        onNavigateNext(businessIdentityDraft)
    }
}
