/*
 * Declares one StorageKeySpec per persisted value, pairing its literal key string with a storage
 * level, a category label, an optional expiry in milliseconds and an owning module, then gathers
 * every spec into all. Arguments are passed by name, so their order differs between specs without
 * effect. Level and category vary independently: some profile keys are SECURE and others PLAIN.
 * Only two specs set a TTL; the rest pass null, the same as PreferencesStore's default.
 */
package com.belleria.core.common.store

object AppStorageKeys {
    /**
     * The key string is the literal lookup name, so renaming it points this spec at a different
     * entry; the same holds for every spec below.
     */
    val AUTHORIZATION = StorageKeySpec(
        key = "Authorization",
        level = StorageLevel.SESSION,
        category = "session",
        ttlMillis = null,
        ownerModule = "auth"
    )
    /**
     * The only spec in the "context" category, stored at PLAIN level.
     */
    val SHOP_ID = StorageKeySpec(
        key = "ShopId",
        level = StorageLevel.PLAIN,
        category = "context",
        ttlMillis = null,
        ownerModule = "app"
    )
    /**
     * The SESSION-level specs are this one, AUTHORIZATION and X_WAREHOUSE_ID, all owned by "auth".
     */
    val X_CUSTOMER_ID = StorageKeySpec(
        key = "X-Customer-Id",
        level = StorageLevel.SESSION,
        category = "session",
        ttlMillis = null,
        ownerModule = "auth"
    )
    val X_WAREHOUSE_ID = StorageKeySpec(
        key = "X-Warehouse-Id",
        level = StorageLevel.SESSION,
        category = "session",
        ttlMillis = null,
        ownerModule = "auth"
    )
    /**
     * MEMBER_INFO and LEADER_INFO are the only SECURE-level specs.
     */
    val MEMBER_INFO = StorageKeySpec(
        key = "MEMBER_INFO",
        level = StorageLevel.SECURE,
        category = "profile",
        ttlMillis = null,
        ownerModule = "profile"
    )
    val LEADER_INFO = StorageKeySpec(
        key = "LEADER_INFO",
        level = StorageLevel.SECURE,
        category = "profile",
        ttlMillis = null,
        ownerModule = "profile"
    )
    /**
     * Shares the "profile" category with MEMBER_INFO but is stored at PLAIN level, as is
     * MEMBER_CODE.
     */
    val INVITE_CODE = StorageKeySpec(
        key = "INVITE_CODE",
        level = StorageLevel.PLAIN,
        category = "profile",
        ttlMillis = null,
        ownerModule = "profile"
    )
    val MEMBER_CODE = StorageKeySpec(
        key = "MEMBER_CODE",
        level = StorageLevel.PLAIN,
        category = "profile",
        ttlMillis = null,
        ownerModule = "profile"
    )
    /**
     * The four search histories use separate keys, so each keeps its own list; this one and the
     * signal and circle ones belong to "home", the goods one to "goods".
     */
    val HISTORY_SEARCH = StorageKeySpec(
        key = "historySearch",
        level = StorageLevel.PLAIN,
        category = "experience",
        ttlMillis = null,
        ownerModule = "home"
    )
    val HISTORY_SEARCH_GOODS = StorageKeySpec(
        key = "historySearchGoods",
        level = StorageLevel.PLAIN,
        category = "experience",
        ttlMillis = null,
        ownerModule = "goods"
    )
    val HISTORY_SEARCH_SIGNAL = StorageKeySpec(
        key = "historySearchSignal",
        level = StorageLevel.PLAIN,
        category = "experience",
        ttlMillis = null,
        ownerModule = "home"
    )
    val HISTORY_SEARCH_CIRCLE = StorageKeySpec(
        key = "historySearchCircle",
        level = StorageLevel.PLAIN,
        category = "experience",
        ttlMillis = null,
        ownerModule = "home"
    )
    /**
     * The guide-shown flags here and for bargain are separate keys, so showing one guide leaves
     * the others unaffected.
     */
    val IMMERSE_GUIDE_SHOWN = StorageKeySpec(
        key = "immerseGuideShown",
        level = StorageLevel.PLAIN,
        category = "experience",
        ttlMillis = null,
        ownerModule = "goods"
    )
    val BARGAIN_GUIDE_SHOWN = StorageKeySpec(
        key = "bargainGuideShown",
        level = StorageLevel.PLAIN,
        category = "experience",
        ttlMillis = null,
        ownerModule = "bargain"
    )
    val BARGAIN_DETAIL_GUIDE_SHOWN = StorageKeySpec(
        key = "bargainDetailGuideShown",
        level = StorageLevel.PLAIN,
        category = "experience",
        ttlMillis = null,
        ownerModule = "bargain"
    )
    /**
     * Expires after 24 × 60 × 60 × 1000 = 86,400,000 ms, one day.
     */
    val HAS_SHOW_BARGAIN_DIALOG = StorageKeySpec(
        key = "HAS_SHOW_BARGAIN_DIALOG",
        level = StorageLevel.PLAIN,
        category = "experience",
        ownerModule = "aiChat",
        ttlMillis = 24L * 60L * 60L * 1000L
    )
    /**
     * The permission-category specs, this one, the phone and image flags and the clipboard
     * consent, are PLAIN-level and owned by "common" or "app".
     */
    val AUTHORIZE_LIST = StorageKeySpec(
        key = "authorizeList",
        level = StorageLevel.PLAIN,
        category = "permission",
        ttlMillis = null,
        ownerModule = "common"
    )
    val HAS_CALL_PHONE_AUTH = StorageKeySpec(
        key = "hasCallPhoneAuth",
        level = StorageLevel.PLAIN,
        category = "permission",
        ttlMillis = null,
        ownerModule = "common"
    )
    val HAS_IMG_AUTH = StorageKeySpec(
        key = "hasImgAuth",
        level = StorageLevel.PLAIN,
        category = "permission",
        ttlMillis = null,
        ownerModule = "common"
    )
    /**
     * Expires after 10 × 60 × 1000 = 600,000 ms, ten minutes.
     */
    val CUSTOMER_SERVICE_URL = StorageKeySpec(
        key = "customerServiceUrl",
        level = StorageLevel.PLAIN,
        category = "runtime",
        ownerModule = "service",
        ttlMillis = 10L * 60L * 1000L
    )
    /**
     * The only spec in the "device" category, owned by "push".
     */
    val REGISTRATION_ID = StorageKeySpec(
        key = "registrationId",
        level = StorageLevel.PLAIN,
        category = "device",
        ttlMillis = null,
        ownerModule = "push"
    )
    /**
     * APP_HIDE_TIME and OTA_DISMISSED_VERSION share the "runtime" category with
     * CUSTOMER_SERVICE_URL but set no TTL.
     */
    val APP_HIDE_TIME = StorageKeySpec(
        key = "app_hide_time",
        level = StorageLevel.PLAIN,
        category = "runtime",
        ttlMillis = null,
        ownerModule = "app"
    )
    val OTA_DISMISSED_VERSION = StorageKeySpec(
        key = "otaDismissedVersion",
        level = StorageLevel.PLAIN,
        category = "runtime",
        ttlMillis = null,
        ownerModule = "app"
    )
    /**
     * Paired with ACTIVITY_CONFIG_CODE_DATE below; both are "activity" keys owned by "aiChat" with
     * no TTL.
     */
    val ACTIVITY_CONFIG_CODE = StorageKeySpec(
        key = "ACTIVITY_CONFIG_CODE",
        level = StorageLevel.PLAIN,
        category = "activity",
        ttlMillis = null,
        ownerModule = "aiChat"
    )
    val ACTIVITY_CONFIG_CODE_DATE = StorageKeySpec(
        key = "ACTIVITY_CONFIG_CODE_DATE",
        level = StorageLevel.PLAIN,
        category = "activity",
        ttlMillis = null,
        ownerModule = "aiChat"
    )
    /**
     * The voice speed and voice name are stored under separate keys in the "aiVoice" category.
     */
    val AI_VOICE_SPEED = StorageKeySpec(
        key = "AI_VOICE_SPEED",
        level = StorageLevel.PLAIN,
        category = "aiVoice",
        ttlMillis = null,
        ownerModule = "aiChat"
    )
    val AI_VOICE_NAME = StorageKeySpec(
        key = "AI_VOICE_NAME",
        level = StorageLevel.PLAIN,
        category = "aiVoice",
        ttlMillis = null,
        ownerModule = "aiChat"
    )
    /**
     * Sits in the "activity" category although its owner module is "auth".
     */
    val IS_NEW_USER = StorageKeySpec(
        key = "IS_NEW_USER",
        level = StorageLevel.PLAIN,
        category = "activity",
        ttlMillis = null,
        ownerModule = "auth"
    )
    val PRIVACY_POLICY_CONSENT_ACCEPTED = StorageKeySpec(
        key = "privacyPolicyConsentAccepted",
        level = StorageLevel.PLAIN,
        category = "experience",
        ttlMillis = null,
        ownerModule = "app"
    )
    /**
     * The last handled clipboard fingerprint and the detection consent are separate keys in
     * different categories.
     */
    val CLIPBOARD_SHARE_LAST_HANDLED_FINGERPRINT = StorageKeySpec(
        key = "clipboardShareLastHandledFingerprint",
        level = StorageLevel.PLAIN,
        category = "experience",
        ttlMillis = null,
        ownerModule = "app"
    )
    val CLIPBOARD_SHARE_DETECTION_CONSENT = StorageKeySpec(
        key = "clipboardShareDetectionConsent",
        level = StorageLevel.PLAIN,
        category = "permission",
        ttlMillis = null,
        ownerModule = "app"
    )

    /**
     * Lists all 31 declared specs in declaration order; a new spec left out is absent from any
     * iteration over this list. It must stay below the specs, because object properties initialise
     * top-down and earlier placement would capture nulls.
     */
    val all: List<StorageKeySpec> = listOf(
        AUTHORIZATION,
        SHOP_ID,
        X_CUSTOMER_ID,
        X_WAREHOUSE_ID,
        MEMBER_INFO,
        LEADER_INFO,
        INVITE_CODE,
        MEMBER_CODE,
        HISTORY_SEARCH,
        HISTORY_SEARCH_GOODS,
        HISTORY_SEARCH_SIGNAL,
        HISTORY_SEARCH_CIRCLE,
        IMMERSE_GUIDE_SHOWN,
        BARGAIN_GUIDE_SHOWN,
        BARGAIN_DETAIL_GUIDE_SHOWN,
        HAS_SHOW_BARGAIN_DIALOG,
        AUTHORIZE_LIST,
        HAS_CALL_PHONE_AUTH,
        HAS_IMG_AUTH,
        CUSTOMER_SERVICE_URL,
        REGISTRATION_ID,
        APP_HIDE_TIME,
        OTA_DISMISSED_VERSION,
        ACTIVITY_CONFIG_CODE,
        ACTIVITY_CONFIG_CODE_DATE,
        AI_VOICE_SPEED,
        AI_VOICE_NAME,
        IS_NEW_USER,
        PRIVACY_POLICY_CONSENT_ACCEPTED,
        CLIPBOARD_SHARE_LAST_HANDLED_FINGERPRINT,
        CLIPBOARD_SHARE_DETECTION_CONSENT
    )
}
