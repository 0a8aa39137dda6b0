package com.belleria.app.ui.signalpublish

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/** 将发射模式字符串映射为 [SignalVisibility]。 */
val SignalPublishViewModel.signalVisibility: StateFlow<SignalVisibility>
    get() = uiState
        .map { state ->
            when (state.visibility.trim().lowercase()) {
                "circle_only" -> SignalVisibility.CIRCLE
                "friends" -> SignalVisibility.FRIENDS
                else -> SignalVisibility.PUBLIC
            }
        }
        .stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5_000),
            SignalVisibility.PUBLIC,
        )

/**
 * 将选中的可见范围同步到 ViewModel（Visibility 枚举 -> [updateVisibility] 字符串）。
 */
fun SignalPublishViewModel.setSignalVisibility(v: SignalVisibility) {
    // signalVisibility maps this string back, ignoring case and surrounding spaces. Only
    // "circle_only" and "friends" give a non-PUBLIC value, so any other string reads back as
    // PUBLIC.
    updateVisibility(v.toVisibilityString())
}

/** The wire string of a visibility, the reverse of [signalVisibility]. */
internal fun SignalVisibility.toVisibilityString(): String = when (this) {
    SignalVisibility.PUBLIC -> "public"
    SignalVisibility.CIRCLE -> "circle_only"
    SignalVisibility.FRIENDS -> "friends"
}

/** Reads a visibility wire string the way [signalVisibility] does; anything unknown is PUBLIC. */
internal fun String.toSignalVisibility(): SignalVisibility = when (trim().lowercase()) {
    "circle_only" -> SignalVisibility.CIRCLE
    "friends" -> SignalVisibility.FRIENDS
    else -> SignalVisibility.PUBLIC
}
