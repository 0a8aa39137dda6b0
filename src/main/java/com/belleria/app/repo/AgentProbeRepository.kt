/*
 * Loads, creates and maps agent probes on members, circles and activities for the UI. Each public
 * method wraps its work in runCatching, and every response checked by ensureProbeBody throws on a
 * non-2xx code or an empty body, so network errors reach callers as failed Results. Probe results
 * go through a per-scene mapper. It combines the probe's result payload with extra lookups (member
 * profile and IM brief, circle, activity) into pills, sections and a hero image. Status queries
 * use one batch endpoint, and icebreaker errors are read from the error body with the Moshi
 * adapter built below.
 */
package com.belleria.app.repo

import com.belleria.app.ui.agentlab.probe.ProbeScene
import com.belleria.app.ui.explore.ExploreProbeSupport
import com.belleria.app.ui.explore.ExploreProbeTargetStatus
import com.belleria.app.ui.explore.ExploreVortexResultCard
import com.belleria.app.ui.explore.aiSocialNormalizedExploreType
import com.belleria.core.common.media.MediaUrlUtils
import com.belleria.core.common.store.SessionStore
import com.belleria.core.common.time.formatProbeRelativeActivityStartTime
import com.belleria.core.im.backend.message.ImMessageGateway
import com.belleria.core.network.generated.agent.api.ApisShareAgentProbesApi
import com.belleria.core.network.generated.agent.api.ApisV0UsersAgentProbesApi
import com.belleria.core.network.generated.agent.api.ApisV0UsersMemberProfilesApi
import com.belleria.core.network.generated.agent.model.CreateActivityProbeRequest
import com.belleria.core.network.generated.agent.model.CreateCircleProbeRequest
import com.belleria.core.network.generated.agent.model.CreateMemberProbeRequest
import com.belleria.core.network.generated.agent.model.GetMemberProfileDisplayResponseProfile
import com.belleria.core.network.generated.agent.model.GetProbeTargetStatusBatchRequest
import com.belleria.core.network.generated.agent.model.GiteeComGoGenieStatuserrorStatusErr
import com.belleria.core.network.generated.agent.model.GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceAgentProbeProbeTargetInput
import com.belleria.core.network.generated.agent.model.ProbeDetailResponse
import com.belleria.core.network.generated.agent.model.ShareProbeDetailResponse
import com.belleria.core.network.generated.im.api.ApisV0CirclesApi
import com.belleria.core.network.http.buildNetworkMoshi
import com.belleria.feature.lumi.data.GoPlayActivityDetailDto
import com.belleria.feature.lumi.data.SenseNetGoPlayApi
import com.squareup.moshi.JsonAdapter
import kotlin.math.roundToInt
import retrofit2.Response

/**
 * Builds the adapter that parseIcebreakerErrorMessage uses to read error bodies.
 */
internal fun buildAgentProbeStatusErrAdapter(): JsonAdapter<GiteeComGoGenieStatuserrorStatusErr> {
    return buildNetworkMoshi()
        .adapter(GiteeComGoGenieStatuserrorStatusErr::class.java)
}

class AgentProbeRepository(
    private val probeApi: ApisV0UsersAgentProbesApi,
    private val shareProbeApi: ApisShareAgentProbesApi,
    private val memberProfilesApi: ApisV0UsersMemberProfilesApi,
    private val circlesApi: ApisV0CirclesApi,
    private val goPlayApi: SenseNetGoPlayApi,
    private val sessionStore: SessionStore,
) {
    private val statusErrAdapter: JsonAdapter<GiteeComGoGenieStatuserrorStatusErr> = buildAgentProbeStatusErrAdapter()

    /**
     * Holds a scene's fallback title, its button label and the one target id that scene carries;
     * the other two ids stay null.
     */
    private data class ShareProbeSceneMeta(
        val heroTitle: String,
        val primaryActionLabel: String,
        val targetMemberId: String? = null,
        val targetCircleId: String? = null,
        val targetActivityId: String? = null,
    )

    /**
     * Reads the share endpoint and maps it with fixed labels and no detail sections, unlike
     * loadProbeResult.
     */
    suspend fun loadShareProbeResult(taskId: String, scene: ProbeScene): Result<ProbeResultUiModel> = runCatching {
        val response = ensureProbeBody(shareProbeApi.getShareProbeDetail(taskId))
        mapShareProbeResult(response, scene)
    }

    /**
     * A blank target id becomes null, and a blank display name falls back to the scene's fixed
     * title. A missing hero image becomes an empty string. Member images use the large-avatar
     * size, while circle and activity images use the detail-hero size.
     */
    private fun mapShareProbeResult(detail: ShareProbeDetailResponse, scene: ProbeScene): ProbeResultUiModel {
        val payload = detail.resultPayload ?: emptyMap()
        val pills = buildSharePills(scene, payload)
        val meta = when (scene) {
            ProbeScene.Member -> ShareProbeSceneMeta(
                heroTitle = "探查对象",
                primaryActionLabel = "Ta的主页",
                targetMemberId = detail.targetMemberID?.trim()?.takeIf { it.isNotEmpty() },
            )
            ProbeScene.Circle -> ShareProbeSceneMeta(
                heroTitle = "圈子探查",
                primaryActionLabel = "查看圈子",
                targetCircleId = detail.targetCircleID?.trim()?.takeIf { it.isNotEmpty() },
            )
            ProbeScene.Activity -> ShareProbeSceneMeta(
                heroTitle = "活动探查",
                primaryActionLabel = "查看活动",
                targetActivityId = detail.targetActivityID?.trim()?.takeIf { it.isNotEmpty() },
            )
        }
        val heroTitle = detail.targetDisplayName?.trim()?.takeIf { it.isNotEmpty() } ?: meta.heroTitle
        val heroImage = detail.targetHeroImageURL?.trim()?.takeIf { it.isNotEmpty() }
            .let {
                if (it == null) {
                    ""
                } else {
                    val usage = when (scene) {
                        ProbeScene.Member -> MediaUrlUtils.SignalImageUsage.AvatarLarge
                        else -> MediaUrlUtils.SignalImageUsage.DetailHero
                    }
                    MediaUrlUtils.processedImageUrl(it, usage)
                }
            }
        return ProbeResultUiModel(
            taskId = detail.taskID,
            scene = scene,
            status = detail.status,
            summary = detail.summary.orEmpty(),
            heroTitle = heroTitle,
            profileSubtitle = "",
            heroImageUrl = heroImage,
            agentBubble = probeAgentBubbleText(detail.summary, detail.status),
            summaryPills = pills,
            sections = emptyList(),
            primaryActionLabel = meta.primaryActionLabel,
            secondaryActionLabel = null,
            targetCircleId = meta.targetCircleId,
            targetActivityId = meta.targetActivityId,
            targetMemberId = meta.targetMemberId,
        )
    }

    /**
     * Member shares get up to three score pills, followed by personality tags and then interest
     * tags. Circle and activity shares get at most the single overall score pill.
     */
    private fun buildSharePills(scene: ProbeScene, payload: Map<*, *>): List<ProbeSummaryPill> {
        return buildList {
            if (scene == ProbeScene.Member) {
                addAll(memberMatchScorePills(payload))
            } else {
                matchScorePill(payload)?.let { add(it) }
            }
            if (scene == ProbeScene.Member) {
                payload.stringList("personalityTags").forEach { add(ProbeSummaryPill.Text(it)) }
                payload.stringList("interestTags").forEach { add(ProbeSummaryPill.Text(it)) }
            }
        }
    }

    /**
     * A blank or missing display name is sent as null. The returned status carries the new task
     * id.
     */
    suspend fun createMemberProbe(targetMemberId: Long, displayName: String?): Result<ExploreProbeTargetStatus> = runCatching {
        val title = displayName?.trim()?.takeIf { it.isNotBlank() }
        val response = ensureProbeBody(
            probeApi.createMemberProbe(
                CreateMemberProbeRequest(
                    targetMemberID = targetMemberId,
                    targetDisplayName = title,
                ),
            ),
        )
        ExploreProbeTargetStatus(response.status, response.taskID)
    }

    suspend fun createActivityProbe(targetActivityId: Long, displayName: String?): Result<ExploreProbeTargetStatus> = runCatching {
        val title = displayName?.trim()?.takeIf { it.isNotBlank() }
        val response = ensureProbeBody(
            probeApi.createActivityProbe(
                CreateActivityProbeRequest(
                    targetActivityID = targetActivityId,
                    targetDisplayName = title,
                ),
            ),
        )
        ExploreProbeTargetStatus(response.status, response.taskID)
    }

    /**
     * Cards are deduplicated and filtered first, so an empty or unsupported list returns an empty
     * map without a request.
     */
    suspend fun fetchExploreProbeStatuses(
        cards: List<ExploreVortexResultCard>,
    ): Result<Map<String, ExploreProbeTargetStatus>> = runCatching {
        val targets = buildExploreProbeTargets(cards)
        if (targets.isEmpty()) {
            return@runCatching emptyMap()
        }
        val response = ensureProbeBody(
            probeApi.getProbeTargetStatusBatch(
                GetProbeTargetStatusBatchRequest(targets = targets),
            ),
        )
        // Each response item is keyed by its trimmed probe type and target id. If a key repeats in
        // the response, the last item wins.
        response.items.associate { item ->
            val key = ExploreProbeSupport.statusKey(
                item.probeType.trim(),
                item.targetID.trim(),
            )
            key to ExploreProbeTargetStatus(item.status, item.taskID)
        }
    }

    /**
     * The lookup key comes from memberStatusKey, so a result is found only if that key equals the
     * statusKey built from the response item's type and id.
     */
    suspend fun fetchMemberProbeStatus(memberId: String): Result<ExploreProbeTargetStatus?> = runCatching {
        val trimmed = memberId.trim()
        if (trimmed.isEmpty()) {
            return@runCatching null
        }
        val map = fetchMemberProbeStatuses(listOf(trimmed)).getOrThrow()
        map[ExploreProbeSupport.memberStatusKey(trimmed)]
    }

    suspend fun fetchActivityProbeStatus(activityId: String): Result<ExploreProbeTargetStatus?> = runCatching {
        val trimmed = activityId.trim()
        // An id that is empty or rejected by parseTargetId returns null without a request.
        // Otherwise the first response item, if there is one, becomes the result.
        if (trimmed.isEmpty() || ExploreProbeSupport.parseTargetId(trimmed) == null) {
            return@runCatching null
        }
        val response = ensureProbeBody(
            probeApi.getProbeTargetStatusBatch(
                GetProbeTargetStatusBatchRequest(
                    targets = listOf(
                        GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceAgentProbeProbeTargetInput(
                            probeType = "activity",
                            targetID = trimmed,
                        ),
                    ),
                ),
            ),
        )
        response.items.firstOrNull()?.let { ExploreProbeTargetStatus(it.status, it.taskID) }
    }

    /**
     * Example: [" 12", "12", ""] trims and deduplicates to one member target "12", given that
     * parseTargetId accepts it. A list that is empty after filtering skips the request.
     */
    suspend fun fetchMemberProbeStatuses(memberIds: Collection<String>): Result<Map<String, ExploreProbeTargetStatus>> = runCatching {
        val targets = memberIds
            .map { it.trim() }
            .filter { it.isNotEmpty() && ExploreProbeSupport.parseTargetId(it) != null }
            .distinct()
            .map {
                GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceAgentProbeProbeTargetInput(
                    probeType = "member",
                    targetID = it,
                )
            }
        if (targets.isEmpty()) {
            return@runCatching emptyMap()
        }
        val response = ensureProbeBody(
            probeApi.getProbeTargetStatusBatch(
                GetProbeTargetStatusBatchRequest(targets = targets),
            ),
        )
        response.items.associate { item ->
            val key = ExploreProbeSupport.statusKey(
                item.probeType.trim(),
                item.targetID.trim(),
            )
            key to ExploreProbeTargetStatus(item.status, item.taskID)
        }
    }

    /**
     * The card type is normalized and then mapped to an API probe type. A type with no mapping, or
     * an id that parseTargetId rejects, fails the Result before any request.
     */
    suspend fun createExploreProbe(card: ExploreVortexResultCard): Result<ExploreProbeTargetStatus> = runCatching {
        val type = card.type.aiSocialNormalizedExploreType()
        val probeType = ExploreProbeSupport.apiProbeType(type)
            ?: error("unsupported probe card")
        val targetId = ExploreProbeSupport.parseTargetId(card.id.trim())
            ?: error("invalid target id")
        val title = card.title.trim().takeIf { it.isNotBlank() }
        val response = when (probeType) {
            "member" -> ensureProbeBody(
                probeApi.createMemberProbe(
                    CreateMemberProbeRequest(targetMemberID = targetId, targetDisplayName = title),
                ),
            )
            "circle" -> ensureProbeBody(
                probeApi.createCircleProbe(
                    CreateCircleProbeRequest(targetCircleID = targetId, targetDisplayName = title),
                ),
            )
            "activity" -> ensureProbeBody(
                probeApi.createActivityProbe(
                    CreateActivityProbeRequest(targetActivityID = targetId, targetDisplayName = title),
                ),
            )
            else -> error("unsupported probe type")
        }
        ExploreProbeTargetStatus(response.status, response.taskID)
    }

    /**
     * The scene comes from the caller, not from the response, and it decides which mapper and
     * which extra lookups run.
     */
    suspend fun loadProbeResult(taskId: String, scene: ProbeScene): Result<ProbeResultUiModel> = runCatching {
        val detail = ensureProbeBody(probeApi.getProbeDetail(taskId))
        when (scene) {
            ProbeScene.Member -> mapMemberResult(detail)
            ProbeScene.Circle -> mapCircleResult(detail)
            ProbeScene.Activity -> mapActivityResult(detail)
        }
    }

    /**
     * A non-2xx response fails with the server's message or a default that depends on the status
     * code.
     */
    suspend fun generateIcebreakerOpening(taskId: String): Result<String> = runCatching {
        val response = probeApi.generateIcebreakerOpening(taskId)
        if (!response.isSuccessful) {
            throw IllegalStateException(parseIcebreakerErrorMessage(response))
        }
        // The line is trimmed before the emptiness check, so an opening line of only spaces also
        // fails.
        response.body()?.openingLine?.trim().orEmpty().ifEmpty {
            throw IllegalStateException("暂时无法生成开场白")
        }
    }

    /**
     * A failed profile request or a missing login fails the whole result, while a failed IM brief
     * lookup only gives null. The name prefers the profile, then the IM name, then a fixed title.
     * The avatar comes only from the IM brief.
     */
    private suspend fun mapMemberResult(detail: ProbeDetailResponse): ProbeResultUiModel {
        val payload = detail.resultPayload.orEmpty()
        val profile = loadTargetMemberProfileDisplay(detail.targetMemberID)
        val pills = buildMemberPills(profile, payload)
        val memberIdLong = detail.targetMemberID?.trim()?.toLongOrNull()?.takeIf { it > 0 }
        // Only a positive numeric member id triggers the IM lookup.
        val imBrief = memberIdLong?.let { loadMemberImBrief(it) }
        val name = profile?.displayName?.takeIf { it.isNotBlank() }
            ?: imBrief?.name?.takeIf { it.isNotBlank() }
            ?: "探查对象"
        val avatar = imBrief?.avatar?.takeIf { it.isNotBlank() }
            ?.let { MediaUrlUtils.processedImageUrl(it, MediaUrlUtils.SignalImageUsage.AvatarLarge) }
            .orEmpty()
        // The preference text is shown whole as the subtitle, and buildMemberPills also splits it
        // into tags.
        val preferenceLine = profile?.preferences?.trim().orEmpty()
        return ProbeResultUiModel(
            taskId = detail.taskID,
            scene = ProbeScene.Member,
            status = detail.status,
            summary = detail.summary.orEmpty(),
            heroTitle = name,
            profileSubtitle = preferenceLine,
            heroImageUrl = avatar,
            agentBubble = probeAgentBubbleText(detail.summary, detail.status),
            summaryPills = pills,
            sections = listOfNotNull(
                section("共同点", payload.string("commonPoints")),
                section("Ta的兴趣", payload.string("targetInterests")),
                section("性格感觉", payload.string("personalityImpression")),
                section("破冰建议", payload.string("icebreakSuggestions")),
            ),
            primaryActionLabel = "Ta的主页",
            secondaryActionLabel = "帮我开场",
            targetMemberId = detail.targetMemberID?.trim()?.takeIf { it.isNotEmpty() },
        )
    }

    private suspend fun mapCircleResult(detail: ProbeDetailResponse): ProbeResultUiModel {
        val payload = detail.resultPayload.orEmpty()
        val circleId = detail.targetCircleID.orEmpty()
        // Any failure fetching the circle is swallowed, which leaves the title, tags and image on
        // their defaults.
        val item = if (circleId.isBlank()) null else runCatching {
            ensureProbeBody(circlesApi.getCircle(circleId))
        }.getOrNull()
        val tags = item?.tags.orEmpty().filter { it.isNotBlank() }
        // Circle tags come before the match-score pill.
        val pills = buildList {
            tags.forEach { add(ProbeSummaryPill.Text(it)) }
            matchScorePill(payload)?.let { add(it) }
        }
        // With no circle the hero URL is null, and heroImageUrl becomes an empty string.
        val heroUrl = item?.let {
            resolveCircleHeroUrl(
                coverUrls = it.bannerImages,
                primaryIndex = it.primaryBannerIndex,
                faceUrl = it.faceURL,
            )
        }
        return ProbeResultUiModel(
            taskId = detail.taskID,
            scene = ProbeScene.Circle,
            status = detail.status,
            summary = detail.summary.orEmpty(),
            heroTitle = item?.groupName?.takeIf { it.isNotBlank() } ?: "圈子探查",
            heroImageUrl = heroUrl
                ?.let { MediaUrlUtils.processedImageUrl(it, MediaUrlUtils.SignalImageUsage.DetailHero) }
                .orEmpty(),
            agentBubble = probeAgentBubbleText(detail.summary, detail.status),
            summaryPills = pills,
            sections = listOfNotNull(
                section("成员画像", payload.string("memberPortrait")),
                section("近期话题", payload.string("recentTopics")),
                section("圈内内容", payload.string("circleContent")),
                section("近期活动", payload.string("recentActivities")),
                section("适合你", payload.string("fitForYou")),
            ),
            primaryActionLabel = "查看圈子",
            secondaryActionLabel = null,
            targetCircleId = circleId.takeIf { it.isNotBlank() },
        )
    }

    private suspend fun mapActivityResult(detail: ProbeDetailResponse): ProbeResultUiModel {
        val payload = detail.resultPayload.orEmpty()
        val activityId = detail.targetActivityID.orEmpty()
        // As with circles, a failed activity fetch only leaves activity null. The start-time pill
        // then falls back to the payload, and the hero image stays empty.
        val activity = if (activityId.isBlank()) null else runCatching {
            ensureProbeBody(goPlayApi.getActivityDetail(activityId))
        }.getOrNull()
        val pills = buildActivityPills(activity, payload)
        val heroUrl = resolveActivityHeroUrl(activity)
        return ProbeResultUiModel(
            taskId = detail.taskID,
            scene = ProbeScene.Activity,
            status = detail.status,
            summary = detail.summary.orEmpty(),
            heroTitle = activity?.name?.takeIf { it.isNotBlank() } ?: "活动探查",
            heroImageUrl = heroUrl.takeIf { it.isNotBlank() }
                ?.let { MediaUrlUtils.processedImageUrl(it, MediaUrlUtils.SignalImageUsage.DetailHero) }
                .orEmpty(),
            agentBubble = probeAgentBubbleText(detail.summary, detail.status),
            summaryPills = pills,
            sections = listOfNotNull(
                section("发起人", payload.string("organizerExperience")),
                section("性别比例", payload.string("historicalGenderRatio")),
                section("年龄分布", payload.string("ageDistribution")),
                section("活动氛围", payload.string("activityAtmosphere")),
                section("适合你", payload.string("fitForYou")),
            ),
            primaryActionLabel = "查看活动",
            secondaryActionLabel = null,
            targetActivityId = activityId.takeIf { it.isNotBlank() },
        )
    }

    private suspend fun loadTargetMemberProfileDisplay(targetMemberId: String?): GetMemberProfileDisplayResponseProfile? {
        // A non-numeric or non-positive id returns null without a request. A found=false response
        // also gives null, while an HTTP failure throws.
        val memberId = targetMemberId?.trim()?.toLongOrNull()?.takeIf { it > 0 } ?: return null
        val callerUserId = requireCallerUserIdLong()
        val response = ensureProbeBody(memberProfilesApi.getDisplay(memberId, callerUserId))
        if (!response.found) {
            return null
        }
        return response.profile
    }

    private data class MemberImBrief(val name: String, val avatar: String)

    /**
     * A failed lookup and an empty list both give null. The name and avatar are trimmed.
     */
    private suspend fun loadMemberImBrief(memberId: Long): MemberImBrief? {
        val profiles = ImMessageGateway.getMemberProfilesByMemberIds(listOf(memberId))
        val profile = profiles.getOrNull()?.firstOrNull() ?: return null
        return MemberImBrief(
            name = profile.name.trim(),
            avatar = profile.avatar?.trim().orEmpty(),
        )
    }

    /**
     * Prefers the session's member id and falls back to the user id only when the member id is
     * null or blank. A missing session or a non-numeric id throws, which fails the caller's
     * Result.
     */
    private fun requireCallerUserIdLong(): Long {
        val session = sessionStore.currentSession() ?: error("未登录")
        val raw = session.memberId.takeIf { !it.isNullOrBlank() } ?: session.userId
        return raw.trim().toLongOrNull() ?: error("无效的用户 ID")
    }

    /**
     * Pill order: age, style, split preference tags, up to three match scores, labelled extra
     * labels, the first interest tag, then all personality tags.
     */
    private fun buildMemberPills(
        profile: GetMemberProfileDisplayResponseProfile?,
        payload: Map<*, *>,
    ): List<ProbeSummaryPill> = buildList {
        profile?.ageGroup?.takeIf { it.isNotBlank() }?.let { add(ProbeSummaryPill.Text("年龄: $it")) }
        profile?.style?.takeIf { it.isNotBlank() }?.let { add(ProbeSummaryPill.Text("标签: $it")) }
        splitPreferenceTags(profile?.preferences).forEach { add(ProbeSummaryPill.Text(it)) }
        addAll(memberMatchScorePills(payload))
        profile?.extraLabels.orEmpty()
            .filter { it.isNotBlank() }
            .forEach { add(ProbeSummaryPill.Text("性格: $it")) }
        // Only the first interest tag becomes a labelled pill here, whereas share results list all
        // of them.
        payload.stringList("interestTags").firstOrNull()?.let { add(ProbeSummaryPill.Text("共同爱好: $it")) }
        payload.stringList("personalityTags").forEach { add(ProbeSummaryPill.Text(it)) }
    }

    /**
     * Example: "hiking, music/hiking" splits on ',' and '/' into "hiking", " music", "hiking", and
     * ends as ["hiking", "music"]. Full-width commas and bars and the ideographic comma also
     * split.
     */
    private fun splitPreferenceTags(raw: String?): List<String> {
        val text = raw?.trim()?.takeIf { it.isNotEmpty() } ?: return emptyList()
        return text.split(',', '，', '、', '/', '|', '｜')
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .distinct()
    }

    private fun buildActivityPills(
        activity: GoPlayActivityDetailDto?,
        payload: Map<*, *>,
    ): List<ProbeSummaryPill> = buildList {
        // The activity's own start time wins. Otherwise the first non-empty value among four
        // payload keys is used, and numbers are accepted as text. Nothing is added when the
        // formatter returns null.
        val startRaw = activity?.startTime?.takeIf { it.isNotBlank() }
            ?: payload.scalarString("startTime")
            ?: payload.scalarString("activityStartTime")
            ?: payload.scalarString("start_time")
            ?: payload.scalarString("activity_start_time")
        formatProbeRelativeActivityStartTime(startRaw)?.let { add(ProbeSummaryPill.Text(it)) }
        activity?.geoName?.takeIf { it.isNotBlank() }?.let { add(ProbeSummaryPill.Text(it)) }
        matchScorePill(payload)?.let { add(it) }
    }

    /**
     * Circles and activities show only the overall score, under its fixed label.
     */
    private fun matchScorePill(payload: Map<*, *>): ProbeSummaryPill.MatchScore? =
        dimensionMatchScorePill(payload, "matchScore", "匹配度")

    /**
     * Each of the three scores adds a pill only when its payload key holds a number or a numeric
     * string.
     */
    private fun memberMatchScorePills(payload: Map<*, *>): List<ProbeSummaryPill.MatchScore> = buildList {
        dimensionMatchScorePill(payload, "matchScore", "匹配度")?.let { add(it) }
        dimensionMatchScorePill(payload, "commonPointsMatchScore", "共同点匹配度")?.let { add(it) }
        dimensionMatchScorePill(payload, "topicMatchScore", "话题匹配度")?.let { add(it) }
    }

    private fun dimensionMatchScorePill(
        payload: Map<*, *>,
        key: String,
        label: String,
    ): ProbeSummaryPill.MatchScore? {
        // The value is scaled by 100 and rounded. So 0.734 becomes 73, 1.2 is capped at 100, a
        // negative value becomes 0 and the text "0.5" gives 50. A missing or non-numeric value
        // gives no pill.
        val score = payload.double(key)?.let { value ->
            (value * 100).roundToInt().coerceIn(0, 100)
        } ?: return null
        return ProbeSummaryPill.MatchScore(score, label)
    }

    /**
     * Returning null lets listOfNotNull drop a section that has no text.
     */
    private fun section(title: String, body: String?): ProbeResultSection? {
        val text = body?.trim().orEmpty()
        if (text.isEmpty()) return null
        return ProbeResultSection(title = title, body = text)
    }

    /**
     * Only String values count here; numbers under this key are ignored, unlike in scalarString.
     */
    private fun Map<*, *>.string(key: String): String? =
        (this[key] as? String)?.trim()?.takeIf { it.isNotEmpty() }

    /**
     * Example: a numeric 1700000000 becomes "1700000000", while lists, maps and booleans give
     * null.
     */
    private fun Map<*, *>.scalarString(key: String): String? =
        when (val value = this[key]) {
            is String -> value.trim().takeIf { it.isNotEmpty() }
            is Number -> value.toString().trim().takeIf { it.isNotEmpty() }
            else -> null
        }

    private fun Map<*, *>.double(key: String): Double? = when (val value = this[key]) {
        is Number -> value.toDouble()
        is String -> value.toDoubleOrNull()
        else -> null
    }

    /**
     * A value that is not a list gives an empty list. Non-string and blank entries are dropped,
     * and duplicates are removed in first-seen order.
     */
    private fun Map<*, *>.stringList(key: String): List<String> =
        (this[key] as? List<*>).orEmpty()
            .mapNotNull { (it as? String)?.trim()?.takeIf { text -> text.isNotEmpty() } }
            .distinct()

    private fun resolveCircleHeroUrl(
        coverUrls: List<String>?,
        primaryIndex: Int?,
        faceUrl: String?,
    ): String {
        val covers = coverUrls.orEmpty()
        // Example: covers ["", " b "] with primaryIndex 0 skip the blank primary and return "b".
        // An index out of range falls through to the same first non-blank cover. With no usable
        // cover, the trimmed face URL or "" is returned.
        val primary = primaryIndex?.takeIf { it in covers.indices }?.let { covers[it].trim().takeIf { s -> s.isNotEmpty() } }
        if (primary != null) return primary
        covers.firstOrNull { it.isNotBlank() }?.trim()?.let { return it }
        return faceUrl?.trim().orEmpty()
    }

    private fun resolveActivityHeroUrl(activity: GoPlayActivityDetailDto?): String {
        // Tries the first non-blank title image, then the first non-blank picture, then the member
        // avatar. A null activity gives "".
        activity?.titleImages?.firstOrNull { it.isNotBlank() }?.trim()?.let { return it }
        activity?.pictures?.firstOrNull { it.isNotBlank() }?.trim()?.let { return it }
        return activity?.memberAvatar?.trim().orEmpty()
    }

    /**
     * The message carries only the status code, such as "HTTP 404", or "empty body" when a
     * successful response has no body.
     */
    private fun <T : Any> ensureProbeBody(response: Response<T>): T {
        if (!response.isSuccessful) {
            throw IllegalStateException("HTTP ${response.code()}")
        }
        return response.body() ?: throw IllegalStateException("empty body")
    }

    /**
     * A non-blank summary always wins. Otherwise the status is trimmed and lowercased, so "
     * Succeeded " picks the completed text and any unknown status picks the in-progress text.
     */
    private fun probeAgentBubbleText(summary: String?, status: String): String {
        val summaryText = summary.orEmpty().trim()
        if (summaryText.isNotEmpty()) {
            return summaryText
        }
        return when (status.trim().lowercase()) {
            "failed" -> "探查失败，请稍后重试"
            "succeeded" -> "探查已完成，正在整理展示内容。"
            else -> "探查进行中，完成后将展示摘要。"
        }
    }

    /**
     * Duplicate status keys are checked before the type mapping. Cards with no key or no supported
     * type are skipped, and the id sent is the trimmed card id.
     */
    private fun buildExploreProbeTargets(
        cards: List<ExploreVortexResultCard>,
    ): List<GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceAgentProbeProbeTargetInput> = buildList {
        val seen = mutableSetOf<String>()
        for (card in cards) {
            val key = ExploreProbeSupport.statusKey(card) ?: continue
            if (!seen.add(key)) {
                continue
            }
            val type = ExploreProbeSupport.apiProbeType(card.type.aiSocialNormalizedExploreType()) ?: continue
            add(
                GitlabNormevoComCnApplicationBelleRiaAppsServerAgentInternalServiceAgentProbeProbeTargetInput(
                    probeType = type,
                    targetID = card.id.trim(),
                ),
            )
        }
    }

    /**
     * A 409 gets its own default text. An empty error body, a parse error, a null result or a
     * blank msg all fall back to that default.
     */
    private fun parseIcebreakerErrorMessage(response: Response<*>): String {
        val defaultMessage = when (response.code()) {
            409 -> "探查信息不足无法生成开场白"
            else -> "暂时无法生成开场白"
        }
        val raw = response.errorBody()?.string()?.trim()?.takeIf { it.isNotEmpty() } ?: return defaultMessage
        return runCatching {
            statusErrAdapter.fromJson(raw)?.msg?.trim().orEmpty()
        }.getOrDefault("").ifEmpty { defaultMessage }
    }
}
