// Stand-in for Epic Fight's MobPatch: a mob's patch, in a faction, targeting what its mob targets; its AI is set up when the mob joins a level.
package yesman.epicfight.world.capabilities.entitypatch;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

public abstract class MobPatch<T extends PathfinderMob> extends LivingEntityPatch<T> {
    protected final Factions mobFaction;

    protected MobPatch(Factions faction) {
        this.mobFaction = faction;
    }

    @Override
    public LivingEntity getTarget() {
        return original.m_5448_();
    }

    @Override
    public void onJoinWorld(T original) {
        if (!original.m_9236_().f_46443_) {
            initAI();
        }
    }

    /** Epic Fight's own combat goals are not used here; the combat mod in play adds its own. */
    public void initAI() {
    }
}
