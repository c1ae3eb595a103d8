// Stand-in for Epic Fight's LinkAnimation: the short blend a client animator plays into its next animation; it runs at the next animation's speed and then hands over to it.
package yesman.epicfight.api.animation.types;

import net.minecraft.resources.ResourceLocation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class LinkAnimation extends DynamicAnimation {
    protected AssetAccessor<? extends StaticAnimation> toAnimation;
    private final float totalTime;

    public LinkAnimation(AssetAccessor<? extends StaticAnimation> toAnimation, float totalTime) {
        this.toAnimation = toAnimation;
        this.totalTime = totalTime;
    }

    public AssetAccessor<? extends StaticAnimation> getNextAnimation() {
        return toAnimation;
    }

    @Override
    public float getPlaySpeed(LivingEntityPatch<?> entitypatch, DynamicAnimation animation) {
        return toAnimation.get().getPlaySpeed(entitypatch, animation);
    }

    @Override
    public ResourceLocation getRegistryName() {
        return toAnimation == null ? null : toAnimation.registryName();
    }

    @Override
    public float getTotalTime() {
        return totalTime;
    }

    @Override
    public boolean isLinkAnimation() {
        return true;
    }
}
