package com.belleria.core.ui.components

/** 结果页 Tab：观看 / GO PLAY */
enum class NcWatchPlayResultTab { Watching, GoPlay }
