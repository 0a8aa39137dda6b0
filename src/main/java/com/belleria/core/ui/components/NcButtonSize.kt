/*
 * Names four button size steps, MINI through LARGE, with no attached dimensions.
 */
package com.belleria.core.ui.components

enum class NcButtonSize { MINI, SMALL, MEDIUM, LARGE }
