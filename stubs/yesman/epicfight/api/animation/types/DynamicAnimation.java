// Stand-in for Epic Fight's DynamicAnimation: the base of every animation an animation player runs, with its length in seconds.
package yesman.epicfight.api.animation.types;

import net.minecraft.resources.ResourceLocation;

public abstract class DynamicAnimation {
    public abstract ResourceLocation getRegistryName();

    public abstract float getTotalTime();

    public boolean isLinkAnimation() {
        return false;
    }
}
