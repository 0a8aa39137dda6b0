/*
 * Sorts explore card type strings into person, group, activity or content, and picks the short tag
 * list shown on an explore card. resolveExploreTags trims the DTO tags and drops blank ones, then
 * passes them with the payload to resolveExploreDisplayTags. For person cards, that function tries
 * payload profile tags first, then up to three existing tags, then a match-score percentage tag.
 */
package com.belleria.app.ui.explore

import com.belleria.core.network.api.SenseNetExploreCardDto
import com.belleria.core.network.api.SenseNetExploreCardPayloadDto
import kotlin.math.roundToInt

const val AI_SOCIAL_PROFILE_TAG_DISPLAY_MAX = 5

private const val MATCH_SCORE_TAG_PREFIX = "综合匹配度"

fun List<ExploreVortexResultCard>.explorePersonCardsOnly(): List<ExploreVortexResultCard> =
    filter { it.type.aiSocialNormalizedExploreType() == "person" && it.id.isNotBlank() }

/**
 * Matching ignores case, so "Circle" becomes "group"; any unknown or empty type falls through to
 * "content".
 */
fun String.aiSocialNormalizedExploreType(): String =
    when (lowercase()) {
        "person", "member", "user" -> "person"
        "group", "circle", "socialcircle", "social_circle" -> "group"
        "activity", "event" -> "activity"
        else -> "content"
    }

fun ExploreVortexResultCard.aiSocialDisplayTags(): List<String> =
    tags.take(AI_SOCIAL_PROFILE_TAG_DISPLAY_MAX)

fun resolveExploreDisplayTags(
    type: String,
    tags: List<String>,
    payload: SenseNetExploreCardPayloadDto? = null,
): List<String> {
    if (type.aiSocialNormalizedExploreType() == "person") {
        val profileTags = buildPersonProfileTagsFromPayload(payload)
        if (profileTags.isNotEmpty()) {
            return profileTags
        }
        // This is the second choice: up to three tags, which this branch trims and filters itself.
        val existingTags = tags.map { it.trim() }.filter { it.isNotBlank() }.take(3)
        if (existingTags.isNotEmpty()) {
            return existingTags
        }
        val matchTag = matchScoreDisplayTag(payload)
        return if (matchTag != null) listOf(matchTag) else emptyList()
    }
    // Non-person cards get the first three tags as passed in, with no trimming at this point.
    return tags.take(3)
}

fun resolveExploreTags(card: SenseNetExploreCardDto): List<String> {
    val tags = card.tags.orEmpty().map { it.trim() }.filter { it.isNotBlank() }
    return resolveExploreDisplayTags(card.type.orEmpty(), tags, card.payload)
}

/**
 * Tags are added as age, then MBTI, then each non-blank interest; the list has no cap, so person
 * cards can show more than three tags.
 */
fun buildPersonProfileTagsFromPayload(payload: SenseNetExploreCardPayloadDto?): List<String> {
    if (payload == null) return emptyList()
    val tags = mutableListOf<String>()
    payload.age?.trim()?.takeIf { it.isNotBlank() }?.let(tags::add)
    payload.mbti?.trim()?.takeIf { it.isNotBlank() }?.let(tags::add)
    payload.interests.orEmpty()
        .asSequence()
        .map { it.trim() }
        .filter { it.isNotBlank() }
        .forEach(tags::add)
    return tags
}

private fun matchScoreDisplayTag(payload: SenseNetExploreCardPayloadDto?): String? {
    val score = payload?.matchScore ?: return null
    // A zero or negative score produces no tag.
    if (score <= 0.0) return null
    // For example, 0.876 becomes 87.6 and rounds to 88, giving the prefix followed by "88%";
    // scores above 1.0 are clamped to 100.
    val percent = (score * 100.0).roundToInt().coerceIn(0, 100)
    return "$MATCH_SCORE_TAG_PREFIX $percent%"
}
