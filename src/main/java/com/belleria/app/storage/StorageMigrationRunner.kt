/*
 * Moves string values stored under legacy raw preference keys into the app storage's named keys.
 * run checks a stored migration version, copies each legacy value across, then records the current
 * version so later calls return early.
 */
package com.belleria.app.storage

import com.belleria.core.common.store.AppStorageKeys
import com.belleria.core.common.store.PreferencesStore
import com.belleria.core.common.store.StorageKeySpec

class StorageMigrationRunner(
    private val appStorage: AppStorageCoordinator,
    private val preferencesStore: PreferencesStore,
) {

    suspend fun run() {
        // A missing version reads as 0, so a store that has never been migrated runs every step.
        val version = preferencesStore.getInt(MIGRATION_VERSION_KEY) ?: 0
        if (version >= CURRENT_VERSION) return

        migrateLegacyRawKey("ShopId", AppStorageKeys.SHOP_ID)
        migrateLegacyRawKey("X-Customer-Id", AppStorageKeys.X_CUSTOMER_ID)
        migrateLegacyRawKey("X-Warehouse-Id", AppStorageKeys.X_WAREHOUSE_ID)
        migrateLegacyRawKey("INVITE_CODE", AppStorageKeys.INVITE_CODE)
        migrateLegacyRawKey("MEMBER_INFO", AppStorageKeys.MEMBER_INFO)
        migrateLegacyRawKey("LEADER_INFO", AppStorageKeys.LEADER_INFO)
        migrateLegacyRawKey("historySearch", AppStorageKeys.HISTORY_SEARCH)
        migrateLegacyRawKey("authorizeList", AppStorageKeys.AUTHORIZE_LIST)
        migrateLegacyRawKey("hasCallPhoneAuth", AppStorageKeys.HAS_CALL_PHONE_AUTH)
        migrateLegacyRawKey("hasImgAuth", AppStorageKeys.HAS_IMG_AUTH)
        migrateLegacyRawKey("customerServiceUrl", AppStorageKeys.CUSTOMER_SERVICE_URL)
        migrateLegacyRawKey("registrationId", AppStorageKeys.REGISTRATION_ID)

        // Reached only after every key is handled; if a step throws, no version is saved and the
        // next run repeats the migration.
        preferencesStore.putInt(MIGRATION_VERSION_KEY, CURRENT_VERSION)
    }

    private suspend fun migrateLegacyRawKey(
        legacyRawKey: String,
        target: StorageKeySpec,
    ) {
        // Keys with no stored string are skipped, leaving the target untouched.
        val legacyValue = preferencesStore.getString(legacyRawKey) ?: return
        appStorage.setString(target, legacyValue)
        // Removing only after the copy means a failing setString keeps the legacy value for the
        // next run.
        preferencesStore.remove(legacyRawKey)
    }

    private companion object {
        /**
         * Raising this makes run execute again where an older version was recorded.
         */
        const val CURRENT_VERSION = 1
        const val MIGRATION_VERSION_KEY = "meta.storage_migration_version"
    }
}
