/*
 * Pairs a cancel reason's numeric id with its display text.
 */
package com.belleria.app.repo

data class CancelReasonOption(val id: Int, val text: String)
