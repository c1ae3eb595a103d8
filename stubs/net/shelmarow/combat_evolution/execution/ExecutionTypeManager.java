// Stand-in for Combat Evolution's ExecutionTypeManager: the execution types, each with the weapon it suits, how far from the target the executor stands, its length and its finishing damage.
package net.shelmarow.combat_evolution.execution;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public final class ExecutionTypeManager {
    public static final Type DEFAULT_TYPE = new Type(new ResourceLocation("combat_evolution", "default"), "sword", 1.5D, 60, 3.0F);
    public static final Type DAGGER_TYPE = new Type(new ResourceLocation("combat_evolution", "dagger"), "dagger", 1.0D, 40, 2.5F);
    public static final Type TACHI_TYPE = new Type(new ResourceLocation("combat_evolution", "tachi"), "tachi", 1.75D, 60, 3.0F);
    public static final Type GREATSWORD_TYPE = new Type(new ResourceLocation("combat_evolution", "greatsword"), "greatsword", 2.0D, 70, 3.5F);
    public static final Type COLOSSALSWORD_TYPE = new Type(new ResourceLocation("combat_evolution", "colossalsword"), "colossalsword", 2.5D, 80, 4.0F);
    /** Most specific first, so "greatsword" is not taken for "sword". */
    static final List<Type> TYPES = List.of(COLOSSALSWORD_TYPE, GREATSWORD_TYPE, DAGGER_TYPE, TACHI_TYPE, DEFAULT_TYPE);

    private ExecutionTypeManager() {
    }

    /** The first type whose weapon word is in the item's registry path, or null. */
    static Type byWeapon(ResourceLocation item) {
        for (Type type : TYPES) {
            if (item != null && item.m_135815_().contains(type.weapon())) {
                return type;
            }
        }
        return null;
    }

    public record Type(ResourceLocation id, String weapon, double offset, int totalTick, float damageMultiplier) {
        public ResourceLocation executorAnimation() {
            return new ResourceLocation(id.m_135827_(), "biped/execution/" + id.m_135815_());
        }

        public ResourceLocation targetAnimation() {
            return new ResourceLocation(id.m_135827_(), "biped/execution/" + id.m_135815_() + "_executed");
        }
    }
}
