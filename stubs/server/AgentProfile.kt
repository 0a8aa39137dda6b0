/*
 * Stand-in for the app's servers, part 5: the agent's digital profile (built from what the user did) and probe reports.
 */
package com.belleria.stubserver

internal fun agentProfileRoutes(agent: Routes) {
}
