/*
 * Upload scenes, each pairing a scene string with a security level. The string always matches the
 * constant's name. Six scenes are PUBLIC and five are PRIVATE: the user-private, auth, merchant,
 * order and after-sales document scenes.
 */
package com.belleria.app.repo

/**
 * Renaming a constant does not change its scene string, since the two are written separately.
 */
enum class FileUploadScene(
    val scene: String,
    val securityLevel: UploadSecurityLevel,
) {
    COMMON("COMMON", UploadSecurityLevel.PUBLIC),
    USER_PUBLIC("USER_PUBLIC", UploadSecurityLevel.PUBLIC),
    USER_PRIVATE("USER_PRIVATE", UploadSecurityLevel.PRIVATE),
    USER_AUTH_DOCUMENT("USER_AUTH_DOCUMENT", UploadSecurityLevel.PRIVATE),
    MERCHANT_DOCUMENT("MERCHANT_DOCUMENT", UploadSecurityLevel.PRIVATE),
    ORDER_DOCUMENT("ORDER_DOCUMENT", UploadSecurityLevel.PRIVATE),
    AFTERSALES_EVIDENCE("AFTERSALES_EVIDENCE", UploadSecurityLevel.PRIVATE),
    CONTENT_IMAGE("CONTENT_IMAGE", UploadSecurityLevel.PUBLIC),
    /**
     * USER_SIGNAL is public and is the default scene for uploadVideoToVod.
     */
    USER_SIGNAL("USER_SIGNAL", UploadSecurityLevel.PUBLIC),
    USER_ACTIVITY("USER_ACTIVITY", UploadSecurityLevel.PUBLIC),
    IM_CHAT_PUBLIC_IMAGE("IM_CHAT_PUBLIC_IMAGE", UploadSecurityLevel.PUBLIC),
}
