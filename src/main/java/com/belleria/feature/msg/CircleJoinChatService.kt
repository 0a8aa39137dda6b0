/*
 * Joins a circle by its path group id, yielding a String on success or a failure.
 */
package com.belleria.feature.msg

interface CircleJoinChatService {
    suspend fun joinCircle(pathGroupId: String): Result<String>
}
