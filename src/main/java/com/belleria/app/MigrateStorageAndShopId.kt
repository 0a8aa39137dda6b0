/*
 * Migration runs before the check, so a migrated shop id is kept and 16 is set only when none is
 * stored.
 */
package com.belleria.app

import com.belleria.app.storage.StorageMigrationRunner
import com.belleria.core.common.store.AppStorageKeys

internal suspend fun AppGraph.migrateStorageAndShopId() {
    StorageMigrationRunner(_appStorage, _preferencesStore).run()
    if (_appStorage.getString(AppStorageKeys.SHOP_ID).isNullOrBlank()) {
        _appStorage.setString(AppStorageKeys.SHOP_ID, "16")
    }
}
