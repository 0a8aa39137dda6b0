package com.belleria.feature.lumi.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.feature.lumi.data.GoPlayActivityDetailDto
import com.belleria.feature.lumi.data.GoPlayApplyInsuranceRequest
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class GoPlayViewModel : ViewModel() {

    private val _selectedActivityDetail = MutableStateFlow<GoPlayActivityDetailDto?>(null)
    private val _mapActivityDetailCache = MutableStateFlow<Map<String, GoPlayActivityDetailDto>>(emptyMap())

    private val _applyInsurantSheet = MutableStateFlow(GoPlayApplyInsurantSheetState())

    fun confirmApplyInsurantSheet(form: GoPlayApplyInsurantForm) {
        val current = _applyInsurantSheet.value
        // This ignores taps while products load or a submission is in flight, so one sheet never
        // sends two requests.
        if (!current.visible || current.loading || current.submitting) return
        val normalizedCardType = GoPlayInsurantCardTypes.normalize(form.cardType)
        // Fields are normalized before validation, so the checks and the request see the same
        // values, such as an uppercased card number.
        val validated = GoPlayApplyInsurantForm(
            cardType = normalizedCardType,
            name = form.name.trim(),
            cardNo = form.cardNo.trim().uppercase(),
            email = form.email.trim(),
            birthday = form.birthday.trim(),
            gender = GoPlayInsurantGender.normalize(form.gender).orEmpty()
        )
        val validation = validateGoPlayApplyInsurantForm(validated)
        if (validation.hasError) {
            _applyInsurantSheet.update { state ->
                state.copy(
                    nameError = validation.nameError,
                    cardTypeError = validation.cardTypeError,
                    cardNoError = validation.cardNoError,
                    emailError = validation.emailError,
                    birthdayError = validation.birthdayError,
                    genderError = validation.genderError
                )
            }
            return
        }

        val activityId = current.activityId.trim()
        val selectedProductCode = current.selectedProductCode?.trim().orEmpty()
        // A blank activity id aborts silently, with no error shown.
        if (activityId.isBlank()) return
        if (selectedProductCode.isBlank()) {
            _applyInsurantSheet.update { it.copy(errorMessage = "请选择保障方案") }
            return
        }

        // Identity-card holders send no birthday or gender. Every other card type sends both.
        val insuranceRequest = if (GoPlayInsurantCardTypes.isIdentityCard(normalizedCardType)) {
            GoPlayApplyInsuranceRequest(
                productCode = selectedProductCode,
                name = validated.name,
                idCardType = normalizedCardType,
                idCardNo = validated.cardNo,
                email = validated.email
            )
        } else {
            GoPlayApplyInsuranceRequest(
                productCode = selectedProductCode,
                name = validated.name,
                idCardType = normalizedCardType,
                idCardNo = validated.cardNo,
                email = validated.email,
                birthday = validated.birthday,
                gender = validated.gender
            )
        }

        val selectedProduct = current.insuranceProducts.firstOrNull { it.code?.trim() == selectedProductCode }
        val refundAckDescription = selectedProduct?.resolvedRefundDesc()
        // A product with a refund description holds the request in pendingInsuranceSubmit until
        // the user confirms. Dismissing the prompt discards the request.
        if (refundAckDescription != null) {
            _applyInsurantSheet.update {
                it.copy(
                    pendingInsuranceSubmit = insuranceRequest,
                    refundAckDescription = refundAckDescription
                )
            }
            return
        }

        submitApplyInsurant(activityId, insuranceRequest)
    }

    fun confirmApplyInsuranceRefundAck() {
        val current = _applyInsurantSheet.value
        if (!current.visible || current.loading || current.submitting) return
        val pending = current.pendingInsuranceSubmit ?: return
        val activityId = current.activityId.trim()
        if (activityId.isBlank()) return
        // The prompt state is cleared before submitting. submitApplyInsurant clears it again in
        // the same update that sets submitting.
        _applyInsurantSheet.update {
            it.copy(
                pendingInsuranceSubmit = null,
                refundAckDescription = null
            )
        }
        submitApplyInsurant(activityId, pending)
    }

    fun dismissApplyInsuranceRefundAck() {
        _applyInsurantSheet.update {
            it.copy(pendingInsuranceSubmit = null, refundAckDescription = null)
        }
    }

    private fun submitApplyInsurant(activityId: String, insuranceRequest: GoPlayApplyInsuranceRequest) {
        _applyInsurantSheet.update {
            it.copy(
                submitting = true,
                errorMessage = null,
                nameError = null,
                cardTypeError = null,
                cardNoError = null,
                emailError = null,
                birthdayError = null,
                genderError = null,
                refundAckDescription = null,
                pendingInsuranceSubmit = null
            )
        }
        viewModelScope.launch {
            val success = try {
                submitJoinActivity(activityId = activityId, insurance = insuranceRequest)
            } finally {
                // This runs in finally so submitting is cleared even when submitJoinActivity
                // throws. It only touches the sheet if it still shows the same activity, so a
                // sheet reopened for another activity keeps its own state.
                _applyInsurantSheet.update { state ->
                    if (state.activityId == activityId && state.visible) {
                        state.copy(submitting = false)
                    } else {
                        state
                    }
                }
            }
            if (success) {
                // On success the sheet is replaced with the default state, which hides it and
                // clears every field.
                _applyInsurantSheet.value = GoPlayApplyInsurantSheetState()
            }
        }
    }

    fun selectApplyInsuranceProduct(productCode: String) {
        _applyInsurantSheet.update {
            // A blank code becomes null, and confirming then reports that no plan is chosen.
            it.copy(selectedProductCode = productCode.trim().ifEmpty { null }, errorMessage = null)
        }
    }

    private fun openApplyInsurantSheet(activityId: String, detail: GoPlayActivityDetailDto) {
        _applyInsurantSheet.value = GoPlayApplyInsurantSheetState(
            visible = true,
            activityId = activityId,
            joinPriceFen = joinButtonPriceFen(detail),
            loading = true
        )
        viewModelScope.launch {
            // Both fetches run at the same time. The sheet stays loading until both return.
            val productsDeferred = async { fetchInsuranceProducts(activityId) }
            val latestInfoDeferred = async { fetchLatestInsurantInfo(activityId) }
            val products = productsDeferred.await()
            val latestInfo = latestInfoDeferred.await()
            val defaultProduct = products.firstOrNull()
            _applyInsurantSheet.update {
                // Results are dropped if the sheet was closed or reopened for another activity
                // while both fetches ran.
                if (!it.visible || it.activityId != activityId) {
                    it
                } else {
                    it.copy(
                        loading = false,
                        insuranceProducts = products,
                        selectedProductCode = defaultProduct?.code?.trim()?.takeIf { code -> code.isNotEmpty() },
                        cardType = GoPlayInsurantCardTypes.normalize(latestInfo?.idCardType),
                        name = latestInfo?.name?.trim().orEmpty(),
                        cardNo = latestInfo?.idCardNo?.trim().orEmpty(),
                        email = latestInfo?.email?.trim().orEmpty(),
                        birthday = latestInfo?.birthday?.trim().orEmpty(),
                        gender = GoPlayInsurantGender.normalize(latestInfo?.gender).orEmpty()
                    )
                }
            }
        }
    }

    private fun resolveActivityDetailForJoin(activityId: String): GoPlayActivityDetailDto? {
        val normalizedId = activityId.trim()
        // The selected detail is used only when its trimmed id matches. Otherwise the cache is
        // looked up by the trimmed id.
        return _selectedActivityDetail.value?.takeIf { it.activityID.trim() == normalizedId }
            ?: _mapActivityDetailCache.value[normalizedId]
    }

}
