/*
 * Empty marker interface, implemented by the map, member and online activity wrappers, that types
 * an envelope's payload.
 */
package com.belleria.core.im.card

interface IMCardPayload
