/*
 * Names the kinds of action a join button can carry.
 */
package com.belleria.feature.lumi.ui

enum class GoPlayJoinButtonAction {
    JOIN,
    LEAVE,
    PAY,
    REFUNDING_TOAST,
    CLOSED,
    NONE,
}
