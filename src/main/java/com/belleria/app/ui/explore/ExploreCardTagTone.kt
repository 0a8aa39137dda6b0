/*
 * Declares four tag tones, with ordinals following the order User, Activity, Content, Group.
 */
package com.belleria.app.ui.explore

internal enum class ExploreCardTagTone { User, Activity, Content, Group }
