package com.belleria.app.navigation

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.belleria.app.AppGraph
import com.belleria.feature.order.ui.store.SellerOpenAccountDraftUi
import com.belleria.feature.profile.AgreementItem
import com.belleria.feature.profile.IdentityAuthBusinessCategory
import com.belleria.feature.profile.IdentityAuthBusinessFormat
import com.belleria.feature.profile.IdentityAuthBusinessIdentityDraft
import com.belleria.feature.profile.IdentityAuthBusinessLicenseDraft
import com.belleria.feature.profile.IdentityAuthEntityType
import com.belleria.feature.profile.IdentityAuthRequiredQualification
import com.belleria.feature.profile.IdentityAuthUploadedQualification

/**
 * Each field is its own Compose state, so a reader recomposes only for the fields it reads.
 * Multi-field writes such as a reset are not atomic to observers outside a snapshot.
 */
class ProfileNavState {
    var sellerOpenAccountDraftState by mutableStateOf(SellerOpenAccountDraftUi("PERSONAL"))
    var identityAuthEntityTypeValue by mutableStateOf(IdentityAuthEntityType.INDIVIDUAL_BUSINESS.value)
    var identityAuthBusinessFormatValue by mutableStateOf(IdentityAuthBusinessFormat.CATERING.value)
    var identityAuthBusinessFormatTitle by mutableStateOf(IdentityAuthBusinessFormat.CATERING.title)
    var identityAuthBusinessFormatSubtitle by mutableStateOf(IdentityAuthBusinessFormat.CATERING.subtitle)
    var identityAuthBusinessFormatDescription by mutableStateOf(IdentityAuthBusinessFormat.CATERING.submitDescription)
    var identityAuthBusinessLicenseObjectKey by mutableStateOf("")
    var identityAuthBusinessLicenseImageUrl by mutableStateOf("")
    var identityAuthEntityName by mutableStateOf("")
    var identityAuthCreditCode by mutableStateOf("")
    var identityAuthRegisteredAddress by mutableStateOf("")
    var identityAuthRegisteredAddressDetail by mutableStateOf("")
    var identityAuthRegisteredProvinceCode by mutableStateOf("")
    var identityAuthRegisteredProvinceName by mutableStateOf("")
    var identityAuthRegisteredCityCode by mutableStateOf("")
    var identityAuthRegisteredCityName by mutableStateOf("")
    var identityAuthRegisteredDistrictCode by mutableStateOf("")
    var identityAuthRegisteredDistrictName by mutableStateOf("")
    var identityAuthRegisteredCapital by mutableStateOf("")
    var identityAuthRegistrationDate by mutableStateOf("")
    var identityAuthBusinessScope by mutableStateOf("")
    var identityAuthFrontObjectKey by mutableStateOf("")
    var identityAuthBackObjectKey by mutableStateOf("")
    var identityAuthFrontImageUrl by mutableStateOf("")
    var identityAuthBackImageUrl by mutableStateOf("")
    var identityAuthName by mutableStateOf("")
    var identityAuthIdNumber by mutableStateOf("")
    var identityAuthExpiryDate by mutableStateOf("")
    var identityAuthIsLongTerm by mutableStateOf(false)
    var identityAuthContactName by mutableStateOf("")
    var identityAuthContactPhone by mutableStateOf("")
    var identityAuthIsSameAsName by mutableStateOf(false)
    var identityAuthStoreName by mutableStateOf("")
    var identityAuthStoreAddress by mutableStateOf("")
    var identityAuthStoreFrontObjectKey by mutableStateOf("")
    var identityAuthStoreFrontImageUrl by mutableStateOf("")
    var identityAuthAgreedToProtocol by mutableStateOf(false)
    var identityAuthBusinessFormatOptions by mutableStateOf<List<IdentityAuthBusinessFormat>>(emptyList())
    var identityAuthBusinessCategoryValues by mutableStateOf<List<Long>>(emptyList())
    var identityAuthBusinessCategoryTitles by mutableStateOf<List<String>>(emptyList())
    var identityAuthBusinessCategoryOptions by mutableStateOf<List<IdentityAuthBusinessCategory>>(emptyList())
    var identityAuthRequiredQualifications by mutableStateOf<List<IdentityAuthRequiredQualification>>(emptyList())
    var identityAuthUploadedQualifications by mutableStateOf<List<IdentityAuthUploadedQualification>>(emptyList())
    var identityAuthAgreementItems by mutableStateOf<List<AgreementItem>>(emptyList())
    var identityAuthAgreementTitlesRequested by mutableStateOf(false)

    fun getIdentityAuthEntityType(): IdentityAuthEntityType {
        return IdentityAuthEntityType.fromValue(identityAuthEntityTypeValue)
    }

    /**
     * A new instance is built from the four flat fields on each call, so the result can only be as
     * consistent as the last updateBusinessFormat call left those fields.
     */
    fun getIdentityAuthBusinessFormat(): IdentityAuthBusinessFormat {
        return IdentityAuthBusinessFormat(
            value = identityAuthBusinessFormatValue,
            title = identityAuthBusinessFormatTitle,
            subtitle = identityAuthBusinessFormatSubtitle,
            submitDescription = identityAuthBusinessFormatDescription,
        )
    }

    fun getIdentityAuthBusinessCategories(): List<IdentityAuthBusinessCategory> {
        // Category values and titles are parallel lists matched by index. A missing title becomes
        // an empty string, and any entry that fromSaved returns null for is dropped instead of
        // failing the whole list.
        return identityAuthBusinessCategoryValues.mapIndexedNotNull { index, value ->
            IdentityAuthBusinessCategory.fromSaved(
                value = value,
                title = identityAuthBusinessCategoryTitles.getOrElse(index) { "" },
            )
        }
    }

    // Requested at most once; any failure leaves the agreement list empty.
    suspend fun ensureIdentityAuthAgreementTitlesLoaded() {
        // The flag is set before the suspending fetch. A second caller that arrives while the
        // first is still in flight returns at once and sees the empty list until the first call
        // finishes. resetIdentityAuthDraft never clears this flag or the loaded items, so a reset
        // draft reuses them without fetching again.
        if (identityAuthAgreementTitlesRequested) return
        identityAuthAgreementTitlesRequested = true
        identityAuthAgreementItems = runCatching {
            // Columns are fetched one after another, so one failing column discards the results of
            // all of them. The output keeps column order, then the server's order within each
            // column. Duplicates by (columnType, trimmed title) keep their first occurrence.
            listOf("17", "18", "19", "20")
                .flatMap { columnId ->
                    AppGraph.memberCenterRepository.getSystemAgreementList(columnId)
                }
                .mapNotNull { agreement ->
                    val title = agreement.title.trim()
                    // Entries with no columnType or a blank trimmed title are dropped. The stored
                    // title is the trimmed one, so " A " and "A" count as duplicates.
                    val columnType = agreement.columnType ?: return@mapNotNull null
                    if (title.isBlank()) return@mapNotNull null
                    AgreementItem(agreement.id, title, columnType)
                }
                .distinctBy { it.columnType to it.title }
        }.getOrDefault(emptyList())
    }

    fun updateBusinessFormat(selectedBusinessFormat: IdentityAuthBusinessFormat) {
        // Categories and qualifications depend on the format, so they are cleared only when the
        // format value actually changes. Picking the same format again keeps them.
        // identityAuthBusinessFormatOptions is never cleared here.
        if (identityAuthBusinessFormatValue != selectedBusinessFormat.value) {
            identityAuthBusinessCategoryValues = emptyList()
            identityAuthBusinessCategoryTitles = emptyList()
            identityAuthBusinessCategoryOptions = emptyList()
            identityAuthRequiredQualifications = emptyList()
            identityAuthUploadedQualifications = emptyList()
        }
        // The display fields are rewritten even when the value is unchanged, so a format with the
        // same value but newer title or description text replaces the old text.
        identityAuthBusinessFormatValue = selectedBusinessFormat.value
        identityAuthBusinessFormatTitle = selectedBusinessFormat.title
        identityAuthBusinessFormatSubtitle = selectedBusinessFormat.subtitle
        identityAuthBusinessFormatDescription = selectedBusinessFormat.submitDescription
    }

    /**
     * Every license field is overwritten from the draft, blanks included, so a partial draft
     * erases earlier input. The entity type and business format are not changed here.
     */
    fun applyBusinessLicenseDraft(draft: IdentityAuthBusinessLicenseDraft) {
        identityAuthBusinessLicenseObjectKey = draft.businessLicenseObjectKey
        identityAuthBusinessLicenseImageUrl = draft.businessLicenseImageUrl
        identityAuthEntityName = draft.entityName
        identityAuthCreditCode = draft.creditCode
        identityAuthRegisteredAddress = draft.registeredAddress
        identityAuthRegisteredAddressDetail = draft.registeredAddressDetail
        identityAuthRegisteredProvinceCode = draft.registeredProvinceCode
        identityAuthRegisteredProvinceName = draft.registeredProvinceName
        identityAuthRegisteredCityCode = draft.registeredCityCode
        identityAuthRegisteredCityName = draft.registeredCityName
        identityAuthRegisteredDistrictCode = draft.registeredDistrictCode
        identityAuthRegisteredDistrictName = draft.registeredDistrictName
        identityAuthRegisteredCapital = draft.registeredCapital
        identityAuthRegistrationDate = draft.registrationDate
        identityAuthBusinessScope = draft.businessScope
    }

    /**
     * As with the license draft, blank draft fields replace earlier values.
     */
    fun applyBusinessIdentityDraft(draft: IdentityAuthBusinessIdentityDraft) {
        identityAuthFrontObjectKey = draft.frontObjectKey
        identityAuthBackObjectKey = draft.backObjectKey
        identityAuthFrontImageUrl = draft.frontImageUrl
        identityAuthBackImageUrl = draft.backImageUrl
        identityAuthName = draft.name
        identityAuthIdNumber = draft.idNumber
        identityAuthExpiryDate = draft.expiryDate
        identityAuthIsLongTerm = draft.isLongTerm
        identityAuthContactName = draft.contactName
        identityAuthContactPhone = draft.contactPhone
        identityAuthIsSameAsName = draft.isSameAsName
    }

    fun applyBusinessStoreDraft(
        businessCategories: List<IdentityAuthBusinessCategory>,
        qualificationUploads: List<IdentityAuthUploadedQualification>,
        storeName: String,
        storeAddress: String,
        storeFrontObjectKey: String,
        storeFrontImageUrl: String,
        agreedToProtocol: Boolean,
    ) {
        // Values and titles both come from the same list, which keeps their indices aligned for
        // getIdentityAuthBusinessCategories. Category options and required qualifications are left
        // untouched.
        identityAuthBusinessCategoryValues = businessCategories.map { it.value }
        identityAuthBusinessCategoryTitles = businessCategories.map { it.title }
        identityAuthUploadedQualifications = qualificationUploads
        identityAuthStoreName = storeName
        identityAuthStoreAddress = storeAddress
        identityAuthStoreFrontObjectKey = storeFrontObjectKey
        identityAuthStoreFrontImageUrl = storeFrontImageUrl
        identityAuthAgreedToProtocol = agreedToProtocol
    }

    /**
     * These defaults must match the property initializers. sellerOpenAccountDraftState, the
     * agreement items and the request flag are left as they are.
     */
    fun resetIdentityAuthDraft() {
        identityAuthEntityTypeValue = IdentityAuthEntityType.INDIVIDUAL_BUSINESS.value
        identityAuthBusinessFormatValue = IdentityAuthBusinessFormat.CATERING.value
        identityAuthBusinessFormatTitle = IdentityAuthBusinessFormat.CATERING.title
        identityAuthBusinessFormatSubtitle = IdentityAuthBusinessFormat.CATERING.subtitle
        identityAuthBusinessFormatDescription = IdentityAuthBusinessFormat.CATERING.submitDescription
        identityAuthBusinessLicenseObjectKey = ""
        identityAuthBusinessLicenseImageUrl = ""
        identityAuthEntityName = ""
        identityAuthCreditCode = ""
        identityAuthRegisteredAddress = ""
        identityAuthRegisteredAddressDetail = ""
        identityAuthRegisteredProvinceCode = ""
        identityAuthRegisteredProvinceName = ""
        identityAuthRegisteredCityCode = ""
        identityAuthRegisteredCityName = ""
        identityAuthRegisteredDistrictCode = ""
        identityAuthRegisteredDistrictName = ""
        identityAuthRegisteredCapital = ""
        identityAuthRegistrationDate = ""
        identityAuthBusinessScope = ""
        identityAuthFrontObjectKey = ""
        identityAuthBackObjectKey = ""
        identityAuthFrontImageUrl = ""
        identityAuthBackImageUrl = ""
        identityAuthName = ""
        identityAuthIdNumber = ""
        identityAuthExpiryDate = ""
        identityAuthIsLongTerm = false
        identityAuthContactName = ""
        identityAuthContactPhone = ""
        identityAuthIsSameAsName = false
        identityAuthStoreName = ""
        identityAuthStoreAddress = ""
        identityAuthStoreFrontObjectKey = ""
        identityAuthStoreFrontImageUrl = ""
        identityAuthAgreedToProtocol = false
        identityAuthBusinessFormatOptions = emptyList()
        identityAuthBusinessCategoryValues = emptyList()
        identityAuthBusinessCategoryTitles = emptyList()
        identityAuthBusinessCategoryOptions = emptyList()
        identityAuthRequiredQualifications = emptyList()
        identityAuthUploadedQualifications = emptyList()
    }
}
