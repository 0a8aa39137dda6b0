/*
 * Moshi request model describing a file to upload by its name, size and a Scene, with optional
 * feedback ID, attachment ID and MIME type. The nested Scene enum is written to and read from JSON
 * by each constant's @Json name, and every constant carries the same text in its value field.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * fileName, fileSize and scene have no defaults, so callers must supply them; the three trailing
 * fields can be left out and stay null.
 */
data class OssUploadPolicyReqV2(
    @param:Json(name = "fileName")
    val fileName: String,
    @param:Json(name = "fileSize")
    val fileSize: Long,
    @param:Json(name = "scene")
    val scene: Scene,
    @param:Json(name = "feedbackId")
    val feedbackId: Long? = null,
    @param:Json(name = "attachmentId")
    val attachmentId: String? = null,
    @param:Json(name = "mimeType")
    val mimeType: String? = null
) {
    @JsonClass(generateAdapter = false)
    enum class Scene(
        val value: String
    ) {
        @Json(name = "DESKTOP_FEEDBACK_DIAGNOSTICS")
        DESKTOP_FEEDBACK_DIAGNOSTICS("DESKTOP_FEEDBACK_DIAGNOSTICS"),
        @Json(name = "DESKTOP_FEEDBACK_IMAGE")
        DESKTOP_FEEDBACK_IMAGE("DESKTOP_FEEDBACK_IMAGE"),
        @Json(name = "COMMON")
        COMMON("COMMON"),
        @Json(name = "PRODUCT_IMAGE")
        PRODUCT_IMAGE("PRODUCT_IMAGE"),
        @Json(name = "PRODUCT_DOCUMENT")
        PRODUCT_DOCUMENT("PRODUCT_DOCUMENT"),
        @Json(name = "USER_PUBLIC")
        USER_PUBLIC("USER_PUBLIC"),
        @Json(name = "USER_SIGNAL")
        USER_SIGNAL("USER_SIGNAL"),
        @Json(name = "USER_ACTIVITY")
        USER_ACTIVITY("USER_ACTIVITY"),
        @Json(name = "USER_PRIVATE")
        USER_PRIVATE("USER_PRIVATE"),
        @Json(name = "USER_AUTH_DOCUMENT")
        USER_AUTH_DOCUMENT("USER_AUTH_DOCUMENT"),
        @Json(name = "ORDER_LOGISTICS")
        ORDER_LOGISTICS("ORDER_LOGISTICS"),
        @Json(name = "ORDER_DOCUMENT")
        ORDER_DOCUMENT("ORDER_DOCUMENT"),
        @Json(name = "MARKETING_IMAGE")
        MARKETING_IMAGE("MARKETING_IMAGE"),
        @Json(name = "AFTERSALES_EVIDENCE")
        AFTERSALES_EVIDENCE("AFTERSALES_EVIDENCE"),
        @Json(name = "MERCHANT_IMAGE")
        MERCHANT_IMAGE("MERCHANT_IMAGE"),
        @Json(name = "MERCHANT_DOCUMENT")
        MERCHANT_DOCUMENT("MERCHANT_DOCUMENT"),
        @Json(name = "FINANCE_PUBLIC")
        FINANCE_PUBLIC("FINANCE_PUBLIC"),
        @Json(name = "FINANCE_DOCUMENT")
        FINANCE_DOCUMENT("FINANCE_DOCUMENT"),
        @Json(name = "CONTENT_IMAGE")
        CONTENT_IMAGE("CONTENT_IMAGE"),
        @Json(name = "SYSTEM_PUBLIC")
        SYSTEM_PUBLIC("SYSTEM_PUBLIC"),
        @Json(name = "SYSTEM_FILE")
        SYSTEM_FILE("SYSTEM_FILE"),
        @Json(name = "LOGISTICS_DOCUMENT")
        LOGISTICS_DOCUMENT("LOGISTICS_DOCUMENT"),
        @Json(name = "H5_MALL_SIGN")
        H5_MALL_SIGN("H5_MALL_SIGN"),
        @Json(name = "MEMBER_IMAGE")
        MEMBER_IMAGE("MEMBER_IMAGE"),
        /**
         * Moshi's enum adapter rejects any scene text not listed here with a JsonDataException
         * when reading, so a new scene string needs a matching constant first.
         */
        @Json(name = "IM_CHAT_PUBLIC_IMAGE")
        IM_CHAT_PUBLIC_IMAGE("IM_CHAT_PUBLIC_IMAGE")
    }
}
