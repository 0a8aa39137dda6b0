/*
 * Runs the final business identity-auth submission. It first writes the store draft into the
 * shared ProfileNavState. It then builds the payload from that state and the draft, and sends it
 * through the identity-auth OCR repository. Only a successful result navigates to the result
 * screen and clears the draft. A failed result is returned unchanged, and the draft state,
 * including the store fields just applied, is kept.
 */
package com.belleria.app.navigation

import androidx.navigation.NavHostController
import com.belleria.app.AppGraph
import com.belleria.feature.profile.IdentityAuthBusinessStoreDraft
import com.belleria.feature.profile.IdentityAuthBusinessSubmitPayload
import com.belleria.feature.profile.IdentityAuthSubmitResult

    /**
     * 保存店铺草稿并提交企业认证。
     * 提交成功后跳转结果页并清空认证草稿。
     */
    internal suspend fun submitIdentityAuthBusiness(
        profileNavState: ProfileNavState,
        navController: NavHostController,
        draft: IdentityAuthBusinessStoreDraft
    ): IdentityAuthSubmitResult {
        // The store fields are saved into shared state before submitting. Because the reset below
        // runs only on success, they stay in state after a failed submit.
        profileNavState.applyBusinessStoreDraft(
            businessCategories = draft.businessCategories,
            qualificationUploads = draft.qualificationUploads,
            storeName = draft.storeName,
            storeAddress = draft.storeAddress,
            storeFrontObjectKey = draft.storeFrontObjectKey,
            storeFrontImageUrl = draft.storeFrontImageUrl,
            agreedToProtocol = draft.agreedToProtocol
        )

        val repo = AppGraph.identityAuthOcrRepository
        // Entity, license, registered-address, ID-card and contact fields come from earlier steps
        // held in ProfileNavState, while the store fields come straight from the draft. The
        // arguments are positional, so their order must match the payload constructor's parameter
        // order.
        val submitResult = repo.submitBusinessIdentityAuth(
            IdentityAuthBusinessSubmitPayload(
                profileNavState.identityAuthEntityType,
                profileNavState.identityAuthBusinessFormat,
                profileNavState.identityAuthBusinessLicenseObjectKey,
                profileNavState.identityAuthEntityName,
                profileNavState.identityAuthCreditCode,
                profileNavState.identityAuthRegisteredAddress,
                profileNavState.identityAuthRegisteredProvinceCode,
                profileNavState.identityAuthRegisteredProvinceName,
                profileNavState.identityAuthRegisteredCityCode,
                profileNavState.identityAuthRegisteredCityName,
                profileNavState.identityAuthRegisteredDistrictCode,
                profileNavState.identityAuthRegisteredDistrictName,
                profileNavState.identityAuthRegisteredCapital,
                profileNavState.identityAuthRegistrationDate,
                profileNavState.identityAuthBusinessScope,
                profileNavState.identityAuthFrontObjectKey,
                profileNavState.identityAuthBackObjectKey,
                profileNavState.identityAuthName,
                profileNavState.identityAuthIdNumber,
                profileNavState.identityAuthExpiryDate,
                profileNavState.identityAuthIsLongTerm,
                profileNavState.identityAuthContactName,
                profileNavState.identityAuthContactPhone,
                draft.businessCategories,
                draft.qualificationUploads,
                draft.storeName,
                draft.storeAddress,
                draft.storeFrontObjectKey
            )
        )
        if (submitResult.success) {
            // Popping up to step1 inclusively removes step1 and every entry above it from the back
            // stack, so Back from the result screen does not return into the form. launchSingleTop
            // prevents a duplicate result entry.
            navController.navigate("profile/identity_auth/result") {
                popUpTo("profile/identity_auth/step1") { inclusive = true }
                launchSingleTop = true
            }
            // The draft is cleared only after navigation to the result screen has been requested,
            // and never on failure.
            profileNavState.resetIdentityAuthDraft()
        }
        // The result is returned in both the success and failure cases, so the caller can react to
        // a failed submit.
        return submitResult
    }
