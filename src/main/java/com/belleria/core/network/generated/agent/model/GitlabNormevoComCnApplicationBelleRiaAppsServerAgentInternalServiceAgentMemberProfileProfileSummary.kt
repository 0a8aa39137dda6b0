/*
 * Holds one summary of member profile statistics as received from a JSON response, read through
 * Moshi's @Json naming. Each category is a list of label-count entries, beside the member totals
 * and a coverage value.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceAgentMemberProfileProfileSummary(
    @param:Json(name = "ageGroupStats")
    val ageGroupStats: List<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceAgentMemberProfileLabelCount>,
    @param:Json(name = "cityStats")
    val cityStats: List<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceAgentMemberProfileLabelCount>,
    @param:Json(name = "genderStats")
    val genderStats: List<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceAgentMemberProfileLabelCount>,
    @param:Json(name = "matchingStats")
    val matchingStats: List<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceAgentMemberProfileLabelCount>,
    @param:Json(name = "occupationStats")
    val occupationStats: List<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceAgentMemberProfileLabelCount>,
    @param:Json(name = "preferenceStats")
    val preferenceStats: List<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceAgentMemberProfileLabelCount>,
    @param:Json(name = "profileCoverage")
    val profileCoverage: Double,
    @param:Json(name = "profiledMembers")
    val profiledMembers: Int,
    @param:Json(name = "socialStats")
    val socialStats: List<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceAgentMemberProfileLabelCount>,
    @param:Json(name = "softTraitStats")
    val softTraitStats: List<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceAgentMemberProfileLabelCount>,
    @param:Json(name = "styleStats")
    val styleStats: List<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceAgentMemberProfileLabelCount>,
    @param:Json(name = "totalMembers")
    val totalMembers: Int,
)
