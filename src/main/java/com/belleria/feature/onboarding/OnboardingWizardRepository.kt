package com.belleria.feature.onboarding

/**
 * This log tag is kept apart from the gate's own tag.
 */
private const val TAG = "Wizard/Repo"
