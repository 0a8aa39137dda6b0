/*
 * Holds composable lambdas for the circle chat room screen, each stored in a mutable property that
 * forwards to exactly one composable function.
 */
package com.belleria.feature.msg.ui

import androidx.compose.runtime.Composable
import androidx.compose.foundation.lazy.LazyItemScope

// Shared composable lambdas used by the circle chat room screen.
internal object ComposableSingletonsCircleChatRoomScreenKt {
    /**
     * The first three lambdas take a Boolean and pass it unchanged to their target. Because they
     * are var, any internal caller can replace them.
     */
    internal var lambda_1: @Composable (Boolean) -> Unit = { it: Boolean ->
        CircleChatRoomScreenLambda1(it)
    }

    internal var lambda_2: @Composable (Boolean) -> Unit = { it: Boolean ->
        CircleChatRoomScreenLambda2(it)
    }

    internal var lambda_3: @Composable (Boolean) -> Unit = { it: Boolean ->
        CircleChatRoomScreenLambda3(it)
    }

    internal var lambda_4: @Composable LazyItemScope.() -> Unit = {
        CircleChatRoomScreenLambda4()
    }

    /**
     * These last two supply the content for the empty-activities list item and the
     * missing-identifier list item.
     */
    internal var lambda_5: @Composable LazyItemScope.() -> Unit = {
        CircleChatRoomScreenActivitiesEmpty()
    }

    internal var lambda_6: @Composable LazyItemScope.() -> Unit = {
        CircleChatRoomScreenMissingCircleId()
    }

}
