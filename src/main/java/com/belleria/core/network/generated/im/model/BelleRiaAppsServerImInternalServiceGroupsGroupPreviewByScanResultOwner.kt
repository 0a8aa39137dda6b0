/*
 * Holds the owner of a scanned group preview as Moshi decodes it; memberID and name are required,
 * and avatar defaults to null.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class BelleRiaAppsServerImInternalServiceGroupsGroupPreviewByScanResultOwner(

    @param:Json(name = "memberID")
    val memberID: String,

    @param:Json(name = "name")
    val name: String,

    @param:Json(name = "avatar")
    val avatar: String? = null,

)
