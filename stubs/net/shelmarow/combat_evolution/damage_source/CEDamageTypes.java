// Stand-in for Combat Evolution's CEDamageTypes: the damage types of an execution's hit and of its finishing hit, in the execution tags.
package net.shelmarow.combat_evolution.damage_source;

import java.util.Set;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;

public final class CEDamageTypes {
    public static final DamageType EXECUTION = new DamageType("combat_evolution.execution", Set.of(CEDamageTypeTags.EXECUTION));
    public static final DamageType EXECUTION_FINISHED = new DamageType("combat_evolution.execution_finished", Set.of(CEDamageTypeTags.EXECUTION, CEDamageTypeTags.EXECUTION_FINISHED));

    private CEDamageTypes() {
    }

    public static DamageSource source(DamageType type, LivingEntity executor) {
        return new DamageSource(type, executor, executor);
    }
}
