// Stand-in for Epic Fight's EpicFightCapabilities: the capability an entity's patch is attached under, and its typed lookup.
package yesman.epicfight.world.capabilities;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.capabilities.Capability;
import yesman.epicfight.world.capabilities.entitypatch.EntityPatch;

public final class EpicFightCapabilities {
    @SuppressWarnings("rawtypes")
    public static final Capability<EntityPatch> CAPABILITY_ENTITY = new Capability<>("epicfight:entity_patch");

    private EpicFightCapabilities() {
    }

    /** Null when the entity has no patch or its patch is not of the asked type. */
    @SuppressWarnings("unchecked")
    public static <T extends EntityPatch<?>> T getEntityPatch(Entity entity, Class<T> type) {
        if (entity == null) {
            return null;
        }
        EntityPatch<?> patch = entity.getCapability(CAPABILITY_ENTITY).orElse(null);
        return type.isInstance(patch) ? (T) patch : null;
    }
}
