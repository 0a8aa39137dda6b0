/*
 * Returns true only when cleared is false, a plain negation.
 */
package com.belleria.feature.sidecar.ui

internal fun dispatchAndAwaitPredicate(cleared: Boolean): Boolean =
    !cleared
