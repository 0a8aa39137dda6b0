/*
 * Rewrites the draft after a mention is picked, either replacing the pending keyword with the
 * target's insertion text or appending that text.
 */
package com.belleria.feature.msg

/** 将提及目标写入草稿，并替换当前提及关键词。 */
fun applyMentionSelection(
    text: String,
    target: GroupMentionTarget
): GroupMentionInsertion {
    val newText = target.insertionText()
    val triggerIndex = GroupMentionTrigger.triggerAtStartIndex(text)
    // A non-null index means everything from that index to the end of the draft is replaced;
    // otherwise nothing is removed.
    val replaced = if (triggerIndex != null) {
        text.replaceRange(triggerIndex, text.length, newText)
    } else {
        text + newText
    }
    return GroupMentionInsertion(newText = replaced, appendedTarget = target)
}
