/*
 * Item callback that ignores its message argument and always returns null.
 */
package com.belleria.feature.aiChat.ui

private object VoiceMessageListDefaultItem : Function1<Any?, Nothing?> {
    override operator fun invoke(message: Any?): Nothing? = null
}
