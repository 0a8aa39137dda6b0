/*
 * A page implements this to run an orb action, suspending until it has an OrbActionHandlingResult.
 */
package com.belleria.app.ui.orb

interface OrbPageActionHandler {

    suspend fun handle(context: OrbActionExecutionContext): OrbActionHandlingResult
}
