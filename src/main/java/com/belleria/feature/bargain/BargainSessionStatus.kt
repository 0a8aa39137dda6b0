/*
 * Unknown covers any status code or name that is not recognized.
 */
package com.belleria.feature.bargain

enum class BargainSessionStatus {
    Active,
    Completed,
    Expired,
    Cancelled,
    GracePeriod,
    Finished,
    Unknown
}
