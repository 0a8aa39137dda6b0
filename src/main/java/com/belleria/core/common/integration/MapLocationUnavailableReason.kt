/*
 * Reasons why no map location is available; the policy itself only returns LOCATION_STALE or
 * ACCURACY_INSUFFICIENT.
 */
package com.belleria.core.common.integration

enum class MapLocationUnavailableReason {
    PERMISSION_DENIED,
    SERVICES_DISABLED,
    LOCATION_MISSING,
    LOCATION_STALE,
    ACCURACY_INSUFFICIENT,
}
