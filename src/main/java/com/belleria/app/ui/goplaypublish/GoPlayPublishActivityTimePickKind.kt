/*
 * Three time-pick kinds; the private modifier limits their use to this file.
 */
package com.belleria.app.ui.goplaypublish

private enum class GoPlayPublishActivityTimePickKind { START, END, DEADLINE }
