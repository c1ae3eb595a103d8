// Stand-in for Minecraft's TamableAnimal: an animal that is tame once it has an owner.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends PathfinderMob implements OwnableEntity {
    private LivingEntity owner;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    /**
     * Always false: nothing sets the owner.
     */
    public boolean m_21824_() {
        return owner != null;
    }

    @Override
    public Entity m_269323_() {
        return owner;
    }
}
