package com.belleria.app.ui.explore

/**
 * Private to this file; declaration order fixes each entry's ordinal.
 */
private enum class ExploreCardTagTone { User, Activity, Content, Group }
