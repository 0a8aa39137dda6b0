/*
 * One invited user row; text fields may be null, and subscribed defaults to false.
 */
package com.belleria.feature.activity

data class InviteUserRecord(
    val avatarUrl: String? = null,
    val name: String? = null,
    val subscribeTime: String? = null,
    val subscribed: Boolean = false
)
