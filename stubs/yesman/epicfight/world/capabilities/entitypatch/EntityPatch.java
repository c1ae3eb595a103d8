// Stand-in for Epic Fight's EntityPatch: the Epic Fight part attached to an entity.
package yesman.epicfight.world.capabilities.entitypatch;

import net.minecraft.world.entity.Entity;

public abstract class EntityPatch<T extends Entity> {
    protected T original;

    public void onConstructed(T original) {
        this.original = original;
    }

    /** Called when the entity joins a level. */
    public void onJoinWorld(T original) {
    }

    public T getOriginal() {
        return original;
    }
}
