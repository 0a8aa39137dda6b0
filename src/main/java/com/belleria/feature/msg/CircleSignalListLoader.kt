/*
 * Suspending page fetch for a managed group's signals; failure comes back as a failed Result.
 */
package com.belleria.feature.msg

interface CircleSignalListLoader {
    suspend fun load(
        managedGroupId: String,
        page: Int,
        size: Int
    ): Result<CircleSignalListLoadResult>
}
