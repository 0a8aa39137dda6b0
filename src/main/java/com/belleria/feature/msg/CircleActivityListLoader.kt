/*
 * Loads a circle's activities by managed group id and wraps the outcome in a Result.
 */
package com.belleria.feature.msg

interface CircleActivityListLoader {
    suspend fun load(managedGroupId: String): Result<CircleActivityListLoadResult>
}
