/*
 * User record stored by AuthManager; both numeric ids are optional.
 */
package com.belleria.core.im.runtime.auth

data class User(
    val username: String,
    val avatar: String,
    val memberId: Long? = null,
    val userId: Long? = null
)
