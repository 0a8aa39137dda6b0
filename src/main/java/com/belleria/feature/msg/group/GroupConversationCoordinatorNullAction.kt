/*
 * A reusable function object that takes no arguments and always returns null.
 */
package com.belleria.feature.msg.group

internal object GroupConversationCoordinatorNullAction : () -> Nothing? {
    override fun invoke(): Nothing? = null
}
