/*
 * Holds one integer player state in a data class, so events with equal states compare equal.
 */
package com.mitero.roov.bus

data class AudioPlayerStateChangedEvent(val state : Int)
