// Stand-in for Combat Evolution's CEDamageTypeTags: the damage type tags of an execution's hits and of its finishing hit.
package net.shelmarow.combat_evolution.damage_source;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;

public final class CEDamageTypeTags {
    public static final TagKey<DamageType> EXECUTION = TagKey.m_203882_(Registries.f_268580_, new ResourceLocation("combat_evolution", "execution"));
    public static final TagKey<DamageType> EXECUTION_FINISHED = TagKey.m_203882_(Registries.f_268580_, new ResourceLocation("combat_evolution", "execution_finished"));

    private CEDamageTypeTags() {
    }
}
