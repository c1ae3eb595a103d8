// Stand-in for Epic Fight's DynamicAnimation: the base of every animation an animation player runs, with its length in seconds, its play speed and its per-tick work.
package yesman.epicfight.api.animation.types;

import net.minecraft.resources.ResourceLocation;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public abstract class DynamicAnimation {
    public abstract ResourceLocation getRegistryName();

    public abstract float getTotalTime();

    public float getPlaySpeed(LivingEntityPatch<?> entitypatch, DynamicAnimation animation) {
        return 1.0F;
    }

    /** What the animation does in a tick of the player that plays it, after the time advanced. */
    public void tick(LivingEntityPatch<?> entitypatch) {
    }

    public boolean isLinkAnimation() {
        return false;
    }
}
