/*
 * Trims managedGroupID and falls back to the trimmed managedGroupIdCamel when the first is blank,
 * so "  " and " g1 " give "g1".
 */
@file:JvmName("ImGroupsApiKt")

package com.belleria.app.data.remote

fun ImGroupListItemDto.effectiveManagedGroupId(): String =
  managedGroupID.trim().ifBlank { managedGroupIdCamel.trim() }
