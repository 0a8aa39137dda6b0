package com.belleria.app.ui.bounty

// Longer aliases come first so that e.g. "饺子币" is replaced as a whole.
private val BOUNTY_JIAOZI_ALIAS_REGEX = Regex("([0-9零一二两三四五六七八九十百千万俩]+)\\s*(个)?\\s*(饺子币|焦子币|交子币|饺子|焦子|交纸|脚子|轿子)")

private val BOUNTY_VOICE_CONTEXT_REGEX = Regex("悬赏|赏金|有偿|报酬|奖励|发单")

internal fun normalizeBountyTranscript(rawText: String): String {
    // Aliases are rewritten only when a bounty keyword appears.
    if (!BOUNTY_VOICE_CONTEXT_REGEX.containsMatchIn(rawText)) {
        return rawText.trim()
    }
    // "悬赏5个饺子币" becomes "悬赏5交子", and 个 is dropped.
    return BOUNTY_JIAOZI_ALIAS_REGEX.replace(rawText, "\$1交子").trim()
}
