/*
 * Defines shared Compose text styles with size, line height and sometimes weight, but no colour.
 * Some entries repeat others' values, and Small is the same object as small.
 */
package com.belleria.core.ui.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Text styles from the smallest (tiny) to the largest (title). Colour is left to the caller.
 */
object NcTypography {
    val tiny = TextStyle(fontSize = 10.sp, lineHeight = 14.sp)
    /**
     * small and Small would both compile to the getter getSmall, which clashes on the JVM, so each
     * getter gets its own JVM name.
     */
    @get:JvmName("smallAlias")
    val small = TextStyle(fontSize = 12.sp, lineHeight = 16.sp)
    @get:JvmName("SmallAlias")
    val Small = small
    val caption = TextStyle(fontSize = 12.sp, lineHeight = 16.sp)
    val sub = TextStyle(fontSize = 13.sp, lineHeight = 18.sp)
    val body = TextStyle(fontSize = 14.sp, lineHeight = 20.sp)
    val bodyMd = body.copy(fontWeight = FontWeight.Medium)
    val medium = TextStyle(fontSize = 15.sp, lineHeight = 21.sp)
    val bodyLarge = TextStyle(fontSize = 16.sp, lineHeight = 22.sp)
    val mediumLarge = TextStyle(fontSize = 16.sp, lineHeight = 22.sp, fontWeight = FontWeight.Medium)
    val title = TextStyle(fontSize = 18.sp, lineHeight = 26.sp, fontWeight = FontWeight.SemiBold)
    val markdownFontFamily: FontFamily = FontFamily.Default
}
