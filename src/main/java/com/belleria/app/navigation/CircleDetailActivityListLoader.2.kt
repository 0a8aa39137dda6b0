package com.belleria.app.navigation

import com.belleria.feature.msg.CircleActivityListLoadResult
import com.belleria.feature.msg.CircleActivityListLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs the shared loader on the IO dispatcher, so callers need not switch threads themselves.
 */
internal object CircleDetailActivityListLoader : CircleActivityListLoader {

    override suspend fun load(managedGroupId: String): Result<CircleActivityListLoadResult> =
        withContext(Dispatchers.IO) { loadCircleActivityList(managedGroupId) }
}
