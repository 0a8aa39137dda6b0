package com.belleria.feature.msg.ui

/** Host bot display name for user, circle and activity hosted groups. */
const val HOSTED_BOT_DISPLAY_NAME = "交子"

/** @see [HOSTED_BOT_DISPLAY_NAME] */
const val CIRCLE_AGENT_BOT_DISPLAY_NAME = HOSTED_BOT_DISPLAY_NAME

const val SHADOW_BOT_DISPLAY_NAME = "影子"

fun HostedGroupScope.botDisplayName(): String = when (this) {
    HostedGroupScope.SYSTEM -> "DJ"
    HostedGroupScope.USER -> HOSTED_BOT_DISPLAY_NAME
    HostedGroupScope.CIRCLE -> CIRCLE_AGENT_BOT_DISPLAY_NAME
    HostedGroupScope.ACTIVITY -> HOSTED_BOT_DISPLAY_NAME
}

/**
 * A null, blank or unrecognised scope falls back to DJ, the same name SYSTEM gets in
 * botDisplayName.
 */
fun hostedBotDisplayNameForManagedScope(scope: String?): String =
    when (scope?.trim()?.uppercase()) {
        "ACTIVITY", "USER", "CIRCLE" -> HOSTED_BOT_DISPLAY_NAME
        else -> "DJ"
    }

/**
 * Only a non-blank bot user id enables the orb. Null, empty and whitespace-only ids give false.
 */
fun supportsHostedGroupJiaoziOrb(hostBotUserId: String?): Boolean = !hostBotUserId.isNullOrBlank()

/** Composer @mention label; the same for every scope. */
fun hostedGroupMentionLabelForScope(scope: String?): String =
    when (scope?.trim()?.uppercase()) {
        "ACTIVITY", "USER", "CIRCLE" -> HOSTED_BOT_DISPLAY_NAME
        else -> HOSTED_BOT_DISPLAY_NAME
    }

fun buildHostedGroupMentionInsert(scope: String?, suffix: String = ""): String {
    val label = hostedGroupMentionLabelForScope(scope)
    val tail = suffix.trim()
    // With no tail the result keeps a trailing space so typing continues after the mention, e.g.
    // "@label " versus "@label hi".
    return if (tail.isEmpty()) "@$label " else "@$label $tail"
}

/** True when [existing] already starts with the managed mention. */
fun hasLeadingHostedGroupMention(existing: String, scope: String?): Boolean =
    leadingHostedGroupMentionCoreRegex(scope).containsMatchIn(existing)

/** Strip one leading @label from the input start (one following space included). */
private fun stripOneLeadingHostedGroupMention(text: String, scope: String?): String {
    val core = leadingHostedGroupMentionCoreRegex(scope)
    val match = core.find(text) ?: return text
    // range.last is inclusive, so end becomes exclusive. At most one space right after the mention
    // is also removed.
    var end = match.range.last + 1
    if (end < text.length && text[end] == ' ') {
        end += 1
    }
    return text.removeRange(match.range.first, end)
}

/**
 * COMPOSER mention toggle: if the leading mention for [scope] is already present, remove it
 * (prevents repeated taps from stacking identical `@label` prefixes); otherwise prepend one.
 */
fun toggleHostedGroupMentionInComposer(existing: String, scope: String?): String {
    if (!hasLeadingHostedGroupMention(existing, scope)) {
        // The existing text is trimmed before it goes after the mention, so its outer whitespace
        // is dropped.
        return buildHostedGroupMentionInsert(scope, existing.trim())
    }
    var work = existing
    // Loops until no compatible mention leads, so stacked prefixes such as two USER labels are all
    // removed, not just the first.
    while (hasLeadingHostedGroupMention(work, scope)) {
        work = stripOneLeadingHostedGroupMention(work, scope)
    }
    return work.trimStart()
}

@Deprecated(
    message = "使用 toggleHostedGroupMentionInComposer",
    replaceWith = ReplaceWith("toggleHostedGroupMentionInComposer(existing, scope)"),
)
fun appendHostedGroupMentionToComposer(existing: String, scope: String?): String =
    toggleHostedGroupMentionInComposer(existing, scope)

/** 群摘要仅支持 ACTIVITY / CIRCLE / USER。 */
fun managedScopeSupportsSummarize(scope: String?): Boolean =
    when (scope?.trim()?.uppercase()) {
        "ACTIVITY", "USER", "CIRCLE" -> true
        else -> false
    }

/**
 * Null or unrecognised scopes map to the activity scene id, like ACTIVITY itself.
 */
fun jiaoziSceneIdForManagedScope(scope: String?): String =
    when (scope?.trim()?.uppercase()) {
        "CIRCLE" -> "im.group.circle"
        "USER" -> "im.group.user"
        else -> "im.group.activity"
    }

fun groupComposerMentionElementId(scope: String?): String =
    "group_composer_mention_jiaozi"

fun shouldRenderGroupJiaoziOrb(
    supportsHostedGroupJiaoziOrb: Boolean,
    cameraOverlayVisible: Boolean,
): Boolean = supportsHostedGroupJiaoziOrb && !cameraOverlayVisible
