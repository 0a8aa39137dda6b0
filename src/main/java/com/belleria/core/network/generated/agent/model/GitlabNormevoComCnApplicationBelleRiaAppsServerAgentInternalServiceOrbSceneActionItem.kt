/*
 * Moshi data class for one action of an orb scene, decoded by the @Json key names.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Six properties are required; capabilityKey, iconKey and subtitle default to null when absent,
 * and both maps hold arbitrary JSON objects.
 */
data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceOrbSceneActionItem(

      @Json(name = "actionId") val actionId: String,
      @Json(name = "actionType") val actionType: String,
      @Json(name = "sortOrder") val sortOrder: Int,
      @Json(name = "targetJson") val targetJson: Map<String,Any>,
      @Json(name = "title") val title: String,
      @Json(name = "visibilityJson") val visibilityJson: Map<String,Any>,
      @Json(name = "capabilityKey") val capabilityKey: String? = null,
      @Json(name = "iconKey") val iconKey: String? = null,
      @Json(name = "subtitle") val subtitle: String? = null
      )
