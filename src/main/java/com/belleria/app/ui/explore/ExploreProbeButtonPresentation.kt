/*
 * Maps the four probe button states to a label and an enabled flag; only StartProbe and ViewResult
 * are enabled, and Hidden has an empty title.
 */
package com.belleria.app.ui.explore

enum class ExploreProbeButtonPresentation {
    Hidden,
    StartProbe,
    Running,
    ViewResult,
    ;

    val title: String
        get() = when (this) {
            Hidden -> ""
            StartProbe -> "AI探查"
            Running -> "AI探查中..."
            ViewResult -> "AI探查完成"
        }

    val enabled: Boolean
        get() = when (this) {
            Hidden -> false
            StartProbe -> true
            Running -> false
            ViewResult -> true
        }
}
