/*
 * Declares a single query reporting whether a particle is time-stopped.
 */
package com.example.examplemod.access;

public interface TimeStoppedParticleAccess {
	boolean epicfight_falling_blossom$isTimeStopped();
}
