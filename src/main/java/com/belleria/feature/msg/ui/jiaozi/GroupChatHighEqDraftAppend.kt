/*
 * The builder is owned by the caller and must persist across chunks. For example, after "Hi" and
 * then " there", the callback receives "Hi there".
 */
package com.belleria.feature.msg.ui.jiaozi

/** 追加 high EQ 草稿增量，并回调完整草稿文本。 */
internal class GroupChatHighEqDraftAppend(
    private val draftBuilder: StringBuilder,
    private val chunk: String,
    private val onHighEqDraft: (String) -> Unit,
) {
    fun append() {
        draftBuilder.append(chunk)
        onHighEqDraft(draftBuilder.toString())
    }
}
