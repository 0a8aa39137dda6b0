/*
 * Wraps the identity-verification backend calls: it uploads ID card and business-license images,
 * runs OCR on them, loads business format, category and qualification options, and submits
 * personal or business verification forms. Option loaders take loosely typed response data, unwrap
 * it from a list or a map envelope, map each element leniently and drop duplicates. OCR and submit
 * methods catch failures and return result objects carrying an errorMessage, while the option
 * loaders throw IllegalStateException instead. Both submit methods build a flat key map and hand
 * it to submitIdentityAuth, which checks the current auth status before choosing between create
 * and update.
 */
package com.belleria.app.repo

import android.content.Context
import android.net.Uri
import com.belleria.core.network.api.GoodsApiService
import com.belleria.core.network.api.ProfileApiService
import com.belleria.core.network.api.SupportApiService
import com.belleria.core.network.api.SupportIdCardOcrData
import com.belleria.feature.profile.IdentityAuthBusinessCategory
import com.belleria.feature.profile.IdentityAuthBusinessFormat
import com.belleria.feature.profile.IdentityAuthBusinessLicenseOcrResult
import com.belleria.feature.profile.IdentityAuthBusinessSubmitPayload
import com.belleria.feature.profile.IdentityAuthOcrResult
import com.belleria.feature.profile.IdentityAuthPersonalSubmitPayload
import com.belleria.feature.profile.IdentityAuthRequiredQualification
import com.belleria.feature.profile.IdentityAuthSubmitResult
import com.belleria.feature.profile.IdentityAuthUploadedBusinessLicense
import com.belleria.feature.profile.IdentityAuthUploadedIdCard

/**
 * Holds no mutable state; each public method is an independent suspend call onto one of the four
 * injected dependencies.
 */
class RealIdentityAuthOcrRepository(
    private val fileUploadRepository: FileUploadRepository,
    private val goodsApiService: GoodsApiService,
    private val supportApiService: SupportApiService,
    private val profileApiService: ProfileApiService
) {
    /**
     * Turning blank strings into null lets the elvis chains in mergeIdCardOcrData fall through to
     * the other card side instead of keeping an empty value.
     */
    private fun String?.orNullIfBlank(): String? = this?.takeIf { it.isNotBlank() }

    /**
     * Numbers are truncated by toInt (1.9 gives 1), while strings must parse exactly, so "1.0"
     * gives null and counts as no status.
     */
    private fun Any?.asIntOrNull(): Int? = when (this) {
        is Number -> this.toInt()
        is String -> this.toIntOrNull()
        else -> null
    }

    /**
     * Same lenient rule as asIntOrNull, so an id arriving as 7 or "7" both become 7L.
     */
    private fun Any?.asLongOrNull(): Long? = when (this) {
        is Number -> this.toLong()
        is String -> this.toLongOrNull()
        else -> null
    }

    /**
     * Numbers are stringified (12 gives "12") so numeric titles still count, but a blank string
     * yields null and rejects the item.
     */
    private fun Any?.asTextOrNull(): String? = when (this) {
        is String -> this.takeIf { it.isNotBlank() }
        is Number -> this.toString()
        else -> null
    }

    /**
     * Skipping blank values leaves the key absent from the submit map rather than sending an empty
     * string.
     */
    private fun MutableMap<String, Any?>.putIfNotBlank(key: String, value: String) {
        if (value.isNotBlank()) {
            this[key] = value
        }
    }

    // Personal fields prefer the front side; issue authority and validity prefer the back side.
    private fun mergeIdCardOcrData(
        front: SupportIdCardOcrData?,
        back: SupportIdCardOcrData?
    ): SupportIdCardOcrData {
        // Example: if the front has name "A" and the back has a blank name and issueAuthority "B",
        // the result is name "A" and issueAuthority "B"; a field blank on both sides stays null.
        return SupportIdCardOcrData(
            name = front?.name.orNullIfBlank() ?: back?.name.orNullIfBlank(),
            sex = front?.sex.orNullIfBlank() ?: back?.sex.orNullIfBlank(),
            ethnicity = front?.ethnicity.orNullIfBlank() ?: back?.ethnicity.orNullIfBlank(),
            birthDate = front?.birthDate.orNullIfBlank() ?: back?.birthDate.orNullIfBlank(),
            address = front?.address.orNullIfBlank() ?: back?.address.orNullIfBlank(),
            idNumber = front?.idNumber.orNullIfBlank() ?: back?.idNumber.orNullIfBlank(),
            issueAuthority = back?.issueAuthority.orNullIfBlank() ?: front?.issueAuthority.orNullIfBlank(),
            validPeriod = back?.validPeriod.orNullIfBlank() ?: front?.validPeriod.orNullIfBlank()
        )
    }

    private fun Map<*, *>.toBusinessFormat(): IdentityAuthBusinessFormat? {
        // The first key holding a non-null value wins; a missing status keeps the item, and only
        // an explicit value other than 1 (for example 0) filters it out.
        val enabled = (this["status"] ?: this["enabled"]).asIntOrNull()
        if (enabled != null && enabled != 1) {
            return null
        }

        // Items lacking a parseable id or a non-blank title are dropped through the null return,
        // so mapNotNull in toBusinessFormats skips them.
        val value = (this["value"] ?: this["id"] ?: this["businessTypeId"]).asLongOrNull() ?: return null
        val title = (this["description"] ?: this["name"] ?: this["title"]).asTextOrNull() ?: return null
        // The subtitle is optional and falls back to an empty string, and submitDescription always
        // repeats the title.
        val subtitle = (this["remark"] ?: this["subtitle"] ?: this["content"]).asTextOrNull().orEmpty()
        return IdentityAuthBusinessFormat(
            value = value,
            title = title,
            subtitle = subtitle,
            submitDescription = title
        )
    }

    private fun Map<*, *>.toBusinessCategory(): IdentityAuthBusinessCategory? {
        // Besides status and enabled, categories also accept an isEnable flag, with the same rule
        // that only an explicit non-1 value excludes them.
        val enabled = (this["status"] ?: this["enabled"] ?: this["isEnable"]).asIntOrNull()
        if (enabled != null && enabled != 1) {
            return null
        }

        val value = (this["value"] ?: this["id"] ?: this["categoryId"]).asLongOrNull() ?: return null
        val title = (this["description"] ?: this["name"] ?: this["title"]).asTextOrNull() ?: return null
        return IdentityAuthBusinessCategory(
            value = value,
            title = title
        )
    }

    private fun Map<*, *>.toRequiredQualification(): IdentityAuthRequiredQualification? {
        // Both the code and the name are required, because the code is later used as the grouping
        // key when merging duplicates.
        val qualificationCode = this["qualificationCode"].asTextOrNull() ?: return null
        val qualificationName = this["qualificationName"].asTextOrNull() ?: return null
        // A missing or non-list categoryIds yields an empty list; entries that fail to parse are
        // dropped, so ["3", "x", 3] becomes [3].
        val categoryIds = (this["categoryIds"] as? List<*>)
            ?.mapNotNull { categoryId -> categoryId.asLongOrNull() }
            .orEmpty()
            .distinct()

        return IdentityAuthRequiredQualification(
            qualificationCode = qualificationCode,
            qualificationName = qualificationName,
            categoryIds = categoryIds
        )
    }

    private fun Any?.toBusinessFormats(): List<IdentityAuthBusinessFormat> {
        // Accepts either a bare list or a map whose data, list or items entry is a list, checked
        // in that order; a data entry that is not a list falls through to list.
        val list = when (this) {
            is List<*> -> this
            is Map<*, *> -> this["data"] as? List<*>
                ?: this["list"] as? List<*>
                ?: this["items"] as? List<*>
                ?: emptyList<Any>()
            else -> emptyList<Any>()
        }
        // distinctBy keeps the first occurrence of each value, so later duplicates are dropped
        // even if their titles differ.
        return list.mapNotNull { item ->
            (item as? Map<*, *>)?.toBusinessFormat()
        }.distinctBy { it.value }
    }

    private fun Any?.toBusinessCategories(): List<IdentityAuthBusinessCategory> {
        val list = when (this) {
            is List<*> -> this
            is Map<*, *> -> this["data"] as? List<*>
                ?: this["list"] as? List<*>
                ?: this["items"] as? List<*>
                ?: emptyList<Any>()
            else -> emptyList<Any>()
        }
        // Same unwrapping and first-wins deduplication as toBusinessFormats, keyed on category
        // value.
        return list.mapNotNull { item ->
            (item as? Map<*, *>)?.toBusinessCategory()
        }.distinctBy { it.value }
    }

    private fun Any?.toRequiredQualifications(): List<IdentityAuthRequiredQualification> {
        val list = when (this) {
            is List<*> -> this
            is Map<*, *> -> this["data"] as? List<*>
                ?: this["list"] as? List<*>
                ?: this["items"] as? List<*>
                ?: emptyList<Any>()
            else -> emptyList<Any>()
        }
        // Entries sharing a qualificationCode are merged: the first entry supplies the name, and
        // category ids are unioned in order, so A[1,2] and A[2,3] become A[1,2,3].
        return list.mapNotNull { item ->
            (item as? Map<*, *>)?.toRequiredQualification()
        }.groupBy { it.qualificationCode }
            .values
            .mapNotNull { qualifications ->
                qualifications.firstOrNull()?.copy(
                    categoryIds = qualifications.flatMap { it.categoryIds }.distinct()
                )
            }
    }

    /**
     * Throws on a failed response, using message, then msg, then a default text; an empty parsed
     * list also throws so callers never receive an empty selection.
     */
    suspend fun getBusinessFormats(): List<IdentityAuthBusinessFormat> {
        val response = goodsApiService.getBusinessTypeOptions()
        if (!response.isSuccess) {
            throw IllegalStateException(response.message ?: response.msg ?: "获取经营业态失败")
        }
        val formats = response.data.toBusinessFormats()
        if (formats.isEmpty()) {
            throw IllegalStateException("暂无可选经营业态")
        }
        return formats
    }

    /**
     * The categories depend on the chosen businessTypeId, so this is called after a format is
     * picked, with the same throw-on-failure and throw-on-empty rules.
     */
    suspend fun getBusinessCategories(businessTypeId: Long): List<IdentityAuthBusinessCategory> {
        val response = goodsApiService.getBusinessTypeCategoryOptions(businessTypeId)
        if (!response.isSuccess) {
            throw IllegalStateException(response.message ?: response.msg ?: "获取经营品类失败")
        }
        val categories = response.data.toBusinessCategories()
        if (categories.isEmpty()) {
            throw IllegalStateException("暂无可选经营品类")
        }
        return categories
    }

    /**
     * An empty category list returns immediately without a network request.
     */
    suspend fun getUnuploadedQualifications(categoryIds: List<Long>): List<IdentityAuthRequiredQualification> {
        if (categoryIds.isEmpty()) {
            return emptyList()
        }

        val response = profileApiService.getMemberPlatformQualificationUnuploaded(
            mapOf("categoryIds" to categoryIds)
        )
        if (!response.isSuccess) {
            throw IllegalStateException(response.message ?: response.msg ?: "获取待上传资质失败")
        }
        return response.data.toRequiredQualifications()
    }

    /**
     * The status may come back as a number, a numeric string, or a map holding status or value;
     * anything else, including null data, gives null.
     */
    suspend fun getDisplayIdentityAuthStatus(): Int? {
        val response = profileApiService.getMemberLoginDisplayIdentityAuth()
        if (!response.isSuccess) {
            throw IllegalStateException(response.message ?: response.msg ?: "获取身份认证状态失败")
        }
        return when (val data = response.data) {
            is Number -> data.toInt()
            is String -> data.toIntOrNull()
            is Map<*, *> -> (data["status"] ?: data["value"]).asIntOrNull()
            else -> null
        }
    }

    /**
     * Uploads under the USER_PRIVATE scene and exposes the returned filePath as objectKey; a null
     * upload result passes through as null.
     */
    suspend fun uploadIdCard(context: Context, uri: Uri): IdentityAuthUploadedIdCard? {
        return fileUploadRepository.uploadUri(
            context = context,
            uri = uri,
            scene = FileUploadScene.USER_PRIVATE
        )?.let { result ->
            IdentityAuthUploadedIdCard(
                objectKey = result.filePath,
                fileUrl = result.fileUrl,
                policyOssHost = result.policyOssHost
            )
        }
    }

    /**
     * Mirrors uploadIdCard but uses the MERCHANT_DOCUMENT scene and produces the business-license
     * type.
     */
    suspend fun uploadBusinessLicense(context: Context, uri: Uri): IdentityAuthUploadedBusinessLicense? {
        return fileUploadRepository.uploadUri(
            context = context,
            uri = uri,
            scene = FileUploadScene.MERCHANT_DOCUMENT
        )?.let { result ->
            IdentityAuthUploadedBusinessLicense(
                objectKey = result.filePath,
                fileUrl = result.fileUrl,
                policyOssHost = result.policyOssHost
            )
        }
    }

    /**
     * Both URLs are checked before any network call, so a single blank side returns an error
     * without running OCR.
     */
    suspend fun recognizeIdCard(frontImageUrl: String, backImageUrl: String): IdentityAuthOcrResult {
        if (frontImageUrl.isBlank() || backImageUrl.isBlank()) {
            return IdentityAuthOcrResult(
                errorMessage = "缺少身份证图片地址，请重新上传身份证照片"
            )
        }

        // The returns inside the runCatching lambda exit the whole function, since runCatching is
        // inline; exceptions thrown by either call become an errorMessage result.
        return runCatching {
            val frontResponse = supportApiService.recognizeIdCard(mapOf("imageUrl" to frontImageUrl))
            if (!frontResponse.isSuccess) {
                return IdentityAuthOcrResult(
                    errorMessage = frontResponse.message ?: frontResponse.msg ?: "OCR识别失败"
                )
            }

            // The back side is requested only after the front succeeds, so a failed front never
            // triggers the second request.
            val backResponse = supportApiService.recognizeIdCard(mapOf("imageUrl" to backImageUrl))
            if (!backResponse.isSuccess) {
                return IdentityAuthOcrResult(
                    errorMessage = backResponse.message ?: backResponse.msg ?: "OCR识别失败"
                )
            }

            IdentityAuthOcrResult(
                data = mergeIdCardOcrData(
                    front = frontResponse.data,
                    back = backResponse.data
                )
            )
        }.getOrElse { throwable ->
            IdentityAuthOcrResult(
                errorMessage = throwable.message ?: "OCR识别失败"
            )
        }
    }

    /**
     * No blank-URL check is done here; the response data is passed through unchanged on success,
     * and any exception becomes an errorMessage.
     */
    suspend fun recognizeBusinessLicense(imageUrl: String): IdentityAuthBusinessLicenseOcrResult {
        return runCatching {
            val response = supportApiService.recognizeBusinessLicense(mapOf("imageUrl" to imageUrl))
            if (response.isSuccess) {
                return IdentityAuthBusinessLicenseOcrResult(
                    data = response.data
                )
            }

            IdentityAuthBusinessLicenseOcrResult(
                errorMessage = response.message ?: response.msg ?: "OCR识别失败"
            )
        }.getOrElse { throwable ->
            IdentityAuthBusinessLicenseOcrResult(
                errorMessage = throwable.message ?: "OCR识别失败"
            )
        }
    }

    /**
     * The entity type is fixed to value 1, and any exception from building or submitting the map
     * becomes an errorMessage with a default when blank.
     */
    suspend fun submitPersonalIdentityAuth(payload: IdentityAuthPersonalSubmitPayload): IdentityAuthSubmitResult {
        return runCatching {
            // A validPeriod of "长期" maps to "永久有效" with flag value 1 and "是"; any other period is
            // sent verbatim with flag 0 and "否".
            val payloadMap: MutableMap<String, Any?> = mutableMapOf(
                "ENTITYTYPE" to mapOf("value" to 1, "description" to "个人"),
                "USERSOURCE" to mapOf("value" to 1, "description" to "本地生活"),
                "FRSFZRXY" to payload.idCardFrontObjectKey,
                "FRSFZGHY" to payload.idCardBackObjectKey,
                "FRXM" to payload.name,
                "FRSFZH" to payload.idNumber,
                "FRSFZYXQX" to if (payload.validPeriod == "长期") "永久有效" else payload.validPeriod,
                "FRSFCQYX" to mapOf(
                    "value" to if (payload.validPeriod == "长期") 1 else 0,
                    "description" to if (payload.validPeriod == "长期") "是" else "否"
                )
            )
            submitIdentityAuth(payloadMap)
        }.getOrElse { throwable ->
            IdentityAuthSubmitResult(
                errorMessage = throwable.message?.takeIf { it.isNotBlank() } ?: "提交审核失败，请稍后重试"
            )
        }
    }

    suspend fun submitBusinessIdentityAuth(payload: IdentityAuthBusinessSubmitPayload): IdentityAuthSubmitResult {
        return runCatching {
            // Values and titles are deduplicated separately, and blank titles are dropped, so the
            // two lists can differ in length and need not line up by index.
            val distinctCategoryValues = payload.businessCategories
                .map { it.value }
                .distinct()
            val distinctCategoryTitles = payload.businessCategories
                .mapNotNull { category -> category.title.takeIf { it.isNotBlank() } }
                .distinct()

            // Unlike the personal form, the long-term flag comes from isLongTerm, and expiryDate
            // is sent only when that flag is false.
            val payloadMap: MutableMap<String, Any?> = mutableMapOf(
                "ENTITYTYPE" to payload.entityType.toSubmitValue(),
                "USERSOURCE" to mapOf("value" to 1, "description" to "本地生活"),
                "BUSINESSFORMAT" to payload.businessFormat.toSubmitValue(),
                "YYZZZP" to payload.businessLicenseObjectKey,
                "QYMC" to payload.entityName,
                "TYXYDM" to payload.creditCode,
                "ZCDZ" to payload.registeredAddress,
                "ZCDZSHQ" to mapOf(
                    "provinceCode" to payload.registeredProvinceCode,
                    "provinceName" to payload.registeredProvinceName,
                    "cityCode" to payload.registeredCityCode,
                    "cityName" to payload.registeredCityName,
                    "districtCode" to payload.registeredDistrictCode,
                    "districtName" to payload.registeredDistrictName
                ),
                "FRSFZRXY" to payload.idCardFrontObjectKey,
                "FRSFZGHY" to payload.idCardBackObjectKey,
                "FRXM" to payload.name,
                "FRSFZH" to payload.idNumber,
                "FRSFZYXQX" to if (payload.isLongTerm) "永久有效" else payload.expiryDate,
                "FRSFCQYX" to mapOf(
                    "value" to if (payload.isLongTerm) 1 else 0,
                    "description" to if (payload.isLongTerm) "是" else "否"
                ),
                "LXRSJ" to payload.contactPhone,
                "LXRXM" to payload.contactName,
                "DPMC" to payload.storeName,
                "DPADDRESS" to payload.storeAddress,
                "JYFWZZ" to mapOf(
                    "qualificationList" to payload.qualificationUploads.map { qualification ->
                        mapOf(
                            "qualificationCode" to qualification.qualificationCode,
                            "qualificationName" to qualification.qualificationName,
                            "categoryIds" to qualification.categoryIds,
                            "categoryNames" to qualification.categoryNames,
                            "fileIds" to qualification.fileIds
                        )
                    },
                    "categoryIds" to distinctCategoryValues,
                    "categoryNames" to distinctCategoryTitles
                )
            )

            // These optional fields are added only when non-blank, so the server sees them absent
            // rather than empty.
            payloadMap.putIfNotBlank("ZCZB", payload.registeredCapital)
            payloadMap.putIfNotBlank("CLRQ", payload.registrationDate)
            payloadMap.putIfNotBlank("JYFW", payload.businessScope)
            payloadMap.putIfNotBlank("DPLOGO", payload.storeLogoObjectKey)

            submitIdentityAuth(payloadMap)
        }.getOrElse { throwable ->
            IdentityAuthSubmitResult(
                errorMessage = throwable.message?.takeIf { it.isNotBlank() } ?: "提交审核失败，请稍后重试"
            )
        }
    }

    /**
     * The status is fetched again on every submit; if that fetch fails, nothing is submitted and
     * its message is returned.
     */
    private suspend fun submitIdentityAuth(detail: Map<String, Any?>): IdentityAuthSubmitResult {
        val statusResponse = profileApiService.getMemberLoginDisplayIdentityAuth()
        if (!statusResponse.isSuccess) {
            return IdentityAuthSubmitResult(
                errorMessage = statusResponse.message ?: statusResponse.msg ?: "提交审核失败，请稍后重试"
            )
        }

        // No existing identity auth record yet: create one, otherwise update the existing one.
        val response = if (statusResponse.data == null) {
            profileApiService.submitPersonalIdentityAuth(
                mapOf("detail" to detail)
            )
        } else {
            profileApiService.updatePersonalIdentityAuth(
                mapOf("detail" to detail)
            )
        }
        // Only a successful create or update yields success = true; otherwise the server message,
        // then msg, then a default becomes the error.
        if (response.isSuccess) {
            return IdentityAuthSubmitResult(
                success = true
            )
        }

        return IdentityAuthSubmitResult(
            errorMessage = response.message ?: response.msg ?: "提交审核失败，请稍后重试"
        )
    }
}
