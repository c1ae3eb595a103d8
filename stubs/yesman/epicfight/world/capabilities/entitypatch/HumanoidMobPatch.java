// Stand-in for Epic Fight's HumanoidMobPatch: a biped mob's patch.
package yesman.epicfight.world.capabilities.entitypatch;

import net.minecraft.world.entity.PathfinderMob;

public abstract class HumanoidMobPatch<T extends PathfinderMob> extends MobPatch<T> {
    protected HumanoidMobPatch(Factions faction) {
        super(faction);
    }
}
