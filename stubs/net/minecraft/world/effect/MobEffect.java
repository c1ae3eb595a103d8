// Stand-in for Minecraft's MobEffect: an effect type with its category and particle colour.
package net.minecraft.world.effect;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public boolean m_19486_() {
        return category == MobEffectCategory.BENEFICIAL;
    }

    @Override
    public String toString() {
        return "MobEffect[" + category + ", #" + Integer.toHexString(color) + "]";
    }
}
