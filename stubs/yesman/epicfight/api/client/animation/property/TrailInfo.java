// Stand-in for Epic Fight's TrailInfo: a weapon trail's joint, hand, texture, time window (seconds of the animation) and lifetime (ticks); unset parts are null or negative.
package yesman.epicfight.api.client.animation.property;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;

public record TrailInfo(String joint, InteractionHand hand, ResourceLocation texturePath, float startTime, float endTime, int trailLifetime) {
    /** This trail's set parts, with the other's where this one leaves a part unset. */
    public TrailInfo overwrite(TrailInfo other) {
        return new TrailInfo(
                joint != null ? joint : other.joint,
                hand != null ? hand : other.hand,
                texturePath != null ? texturePath : other.texturePath,
                startTime >= 0.0F ? startTime : other.startTime,
                endTime >= 0.0F ? endTime : other.endTime,
                trailLifetime >= 0 ? trailLifetime : other.trailLifetime);
    }

    /** A trail can be shown once it has a joint, a texture, a non-empty time window and a lifetime. */
    public boolean playable() {
        return joint != null && texturePath != null && startTime >= 0.0F && endTime > startTime && trailLifetime > 0;
    }
}
