/*
 * Moshi data class for one orb scene config, nesting its action items and presentation object.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * All seven properties are required and non-null; version is a Long, while ttlSec and each
 * action's sortOrder are Int.
 */
data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceOrbSceneConfigItem(

      @Json(name = "actions") val actions: List<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceOrbSceneActionItem>,
      @Json(name = "enabled") val enabled: Boolean,
      @Json(name = "platform") val platform: String,
      @Json(name = "presentation") val presentation: GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceOrbSceneConfigItemPresentation,
      @Json(name = "sceneId") val sceneId: String,
      @Json(name = "ttlSec") val ttlSec: Int,
      @Json(name = "version") val version: Long
      )
