/*
 * Provides a fixed set of outline icons as Compose ImageVector properties, each built on first use
 * from SVG path strings. Every getter reads its nullable backing variable from NcLucideIconsKt.kt.
 * While that variable is null, the getter calls buildIcon with the icon's paths and stores the
 * result, so later reads return the same instance. All icons share buildIcon's 24-unit viewport
 * and round caps and joins, and only moreHorizontalBold changes the default stroke width of 2.
 */
package com.belleria.core.ui.icon

import androidx.compose.ui.graphics.vector.ImageVector

object NcLucideIcons {
    /**
     * The elvis operator builds only while _plus is null, and also stores the new vector while
     * still returning it. Here M5 12h14 runs from (5,12) to (19,12) and M12 5v14 from (12,5) to
     * (12,19), crossing at the centre (12,12).
     */
    val plus: ImageVector
        get() = _plus ?: buildIcon(
            name = "Plus",
            pathData = arrayOf(
                "M5 12h14",
                "M12 5v14",
            ),
        ).also { _plus = it }

    val messageSquare: ImageVector
        get() = _messageSquare ?: buildIcon(
            name = "MessageSquare",
            pathData = arrayOf(
                "M22 17a2 2 0 0 1-2 2H6.828a2 2 0 0 0-1.414.586l-2.202 2.202A.71.71 0 0 1 2 21.286V5a2 2 0 0 1 2-2h16a2 2 0 0 1 2 2z",
            ),
        ).also { _messageSquare = it }

    /**
     * Segments such as M7 14h.01 move just 0.01 units, so under round caps they render as dots
     * about as wide as the stroke. The first path is a rectangle from (3,4) to (21,22) whose
     * corners are radius-2 arcs.
     */
    val calendarRange: ImageVector
        get() = _calendarRange ?: buildIcon(
            name = "CalendarRange",
            pathData = arrayOf(
                "M5 4H19A2 2 0 0 1 21 6V20A2 2 0 0 1 19 22H5A2 2 0 0 1 3 20V6A2 2 0 0 1 5 4Z",
                "M16 2v4",
                "M3 10h18",
                "M8 2v4",
                "M17 14h-6",
                "M13 18H7",
                "M7 14h.01",
                "M17 18h.01",
            ),
        ).also { _calendarRange = it }

    /**
     * A path that opens with lowercase m still starts at an absolute point. So m6 6 12 12 moves to
     * (6,6), and the extra pair is an implicit relative line to (18,18), crossing the other path
     * to form an X.
     */
    val close: ImageVector
        get() = _close ?: buildIcon(
            name = "Close",
            pathData = arrayOf(
                "M18 6 6 18",
                "m6 6 12 12",
            ),
        ).also { _close = it }

    val refreshCcw: ImageVector
        get() = _refreshCcw ?: buildIcon(
            name = "RefreshCcw",
            pathData = arrayOf(
                "M21 12a9 9 0 0 0-9-9 9.75 9.75 0 0 0-6.74 2.74L3 8",
                "M3 3v5h5",
                "M3 12a9 9 0 0 0 9 9 9.75 9.75 0 0 0 6.74-2.74L21 16",
                "M16 16h5v5",
            ),
        ).also { _refreshCcw = it }

    val image: ImageVector
        get() = _image ?: buildIcon(
            name = "Image",
            pathData = arrayOf(
                "M5 3H19A2 2 0 0 1 21 5V19A2 2 0 0 1 19 21H5A2 2 0 0 1 3 19V5A2 2 0 0 1 5 3Z",
                "M9 7A2 2 0 1 1 9 11A2 2 0 1 1 9 7Z",
                "m21 15-3.086-3.086a2 2 0 0 0-2.828 0L6 21",
            ),
        ).also { _image = it }

    val arrowRight: ImageVector
        get() = _arrowRight ?: buildIcon(
            name = "ArrowRight",
            pathData = arrayOf(
                "M5 12h14",
                "m12 5 7 7-7 7",
            ),
        ).also { _arrowRight = it }

    val sparkles: ImageVector
        get() = _sparkles ?: buildIcon(
            name = "Sparkles",
            pathData = arrayOf(
                "M11.017 2.814a1 1 0 0 1 1.966 0l1.051 5.558a2 2 0 0 0 1.594 1.594l5.558 1.051a1 1 0 0 1 0 1.966l-5.558 1.051a2 2 0 0 0-1.594 1.594l-1.051 5.558a1 1 0 0 1-1.966 0l-1.051-5.558a2 2 0 0 0-1.594-1.594l-5.558-1.051a1 1 0 0 1 0-1.966l5.558-1.051a2 2 0 0 0 1.594-1.594z",
                "M20 2v4",
                "M22 4h-4",
                "M4 18A2 2 0 1 1 4 22A2 2 0 1 1 4 18Z",
            ),
        ).also { _sparkles = it }

    val mic: ImageVector
        get() = _mic ?: buildIcon(
            name = "Mic",
            pathData = arrayOf(
                "M12 19v3",
                "M19 10v2a7 7 0 0 1-14 0v-2",
                "M12 2H12C13.657 2 15 3.343 15 5V12C15 13.657 13.657 15 12 15H12C10.343 15 9 13.657 9 12V5C9 3.343 10.343 2 12 2Z",
            ),
        ).also { _mic = it }

    val mapPin: ImageVector
        get() = _mapPin ?: buildIcon(
            name = "MapPin",
            pathData = arrayOf(
                "M20 10c0 4.993-5.539 10.193-7.399 11.799a1 1 0 0 1-1.202 0C9.539 20.193 4 14.993 4 10a8 8 0 0 1 16 0",
                "M12 7A3 3 0 1 1 12 13A3 3 0 1 1 12 7Z",
            ),
        ).also { _mapPin = it }

    val chevronRight: ImageVector
        get() = _chevronRight ?: buildIcon(
            name = "ChevronRight",
            pathData = arrayOf(
                "m9 18 6-6-6-6",
            ),
        ).also { _chevronRight = it }

    /**
     * The circle of radius 10 around (12,12) is drawn as two half arcs, (12,2) to (12,22) and
     * back, because a single arc whose start and end coincide draws nothing.
     */
    val clock3: ImageVector
        get() = _clock3 ?: buildIcon(
            name = "Clock3",
            pathData = arrayOf(
                "M12 2A10 10 0 1 1 12 22A10 10 0 1 1 12 2Z",
                "M12 6v6h4",
            ),
        ).also { _clock3 = it }

    val users: ImageVector
        get() = _users ?: buildIcon(
            name = "Users",
            pathData = arrayOf(
                "M16 21v-2a4 4 0 0 0-4-4H6a4 4 0 0 0-4 4v2",
                "M16 3.128a4 4 0 0 1 0 7.744",
                "M22 21v-2a4 4 0 0 0-3-3.87",
                "M9 3A4 4 0 1 1 9 11A4 4 0 1 1 9 3Z",
            ),
        ).also { _users = it }

    val eye: ImageVector
        get() = _eye ?: buildIcon(
            name = "Eye",
            pathData = arrayOf(
                "M2.062 12.348a1 1 0 0 1 0-.696 10.75 10.75 0 0 1 19.876 0 1 1 0 0 1 0 .696 10.75 10.75 0 0 1-19.876 0",
                "M12 9A3 3 0 1 1 12 15A3 3 0 1 1 12 9Z",
            ),
        ).also { _eye = it }

    val moreHorizontal: ImageVector
        get() = _moreHorizontal ?: buildIcon(
            name = "MoreHorizontal",
            pathData = arrayOf(
                "M5 12h.01",
                "M12 12h.01",
                "M19 12h.01",
            ),
        ).also { _moreHorizontal = it }

    /**
     * Same dot paths as moreHorizontal, at x 5, 12 and 19, but strokeLineWidth 3f makes each
     * round-capped dot about 3 units across instead of 2. It has its own backing variable, so both
     * widths are cached separately.
     */
    val moreHorizontalBold: ImageVector
        get() = _moreHorizontalBold ?: buildIcon(
            name = "MoreHorizontalBold",
            pathData = arrayOf(
                "M5 12h.01",
                "M12 12h.01",
                "M19 12h.01",
            ),
            strokeLineWidth = 3f,
        ).also { _moreHorizontalBold = it }

    val arrowLeft: ImageVector
        get() = _arrowLeft ?: buildIcon(
            name = "ArrowLeft",
            pathData = arrayOf(
                "m12 19-7-7 7-7",
                "M19 12H5",
            ),
        ).also { _arrowLeft = it }

    // Names that the callers use for the members above.
    @get:JvmName("CloseAlias")
    val Close get() = close
    @get:JvmName("ImageAlias")
    val Image get() = image
    @get:JvmName("MoreHorizontalAlias")
    val MoreHorizontal get() = moreHorizontal
    @get:JvmName("MoreHorizontalBoldAlias")
    val MoreHorizontalBold get() = moreHorizontalBold
    @get:JvmName("PlusAlias")
    val Plus get() = plus
    @get:JvmName("SparklesAlias")
    val Sparkles get() = sparkles
}
