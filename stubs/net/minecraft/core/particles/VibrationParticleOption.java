// Stand-in for Minecraft's VibrationParticleOption: a vibration particle travelling to a target over some ticks.
package net.minecraft.core.particles;

import net.minecraft.world.level.gameevent.PositionSource;

public class VibrationParticleOption implements ParticleOptions {
    private final PositionSource destination;
    private final int arrivalInTicks;

    public VibrationParticleOption(PositionSource destination, int arrivalInTicks) {
        this.destination = destination;
        this.arrivalInTicks = arrivalInTicks;
    }

    @Override
    public String toString() {
        return "vibration to " + destination + " in " + arrivalInTicks;
    }
}
