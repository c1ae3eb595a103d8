/*
 * Registers two monster entity types, boss_warrior and lesser_warrior. Their builder settings are
 * identical, and they differ only in constructor and id. Each builder's final string call repeats
 * the registry path.
 */
package com.example.examplemod.init;

import com.example.examplemod.entity.BossWarriorEntity;
import com.example.examplemod.entity.LesserWarriorEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModEntities
{
    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "epicfight_falling_blossom");

    /**
     * The numeric arguments are duplicated in the two entries, so editing one entry does not
     * change the other.
     */
    public static final RegistryObject<EntityType<BossWarriorEntity>> BOSS_WARRIOR = ENTITIES.register("boss_warrior",
        () -> EntityType.Builder.m_20704_(BossWarriorEntity::new, MobCategory.MONSTER).m_20699_(0.8F, 1.8F).m_20702_(64).m_20717_(3).m_20712_("boss_warrior"));

    public static final RegistryObject<EntityType<LesserWarriorEntity>> LESSER_WARRIOR = ENTITIES.register("lesser_warrior",
        () -> EntityType.Builder.m_20704_(LesserWarriorEntity::new, MobCategory.MONSTER).m_20699_(0.8F, 1.8F).m_20702_(64).m_20717_(3).m_20712_("lesser_warrior"));

    private ModEntities()
    {
    }

    /**
     * The spawn eggs in ModItems hold these RegistryObjects, so the types must be registered
     * through this call before those eggs can resolve them.
     */
    public static void register(IEventBus modBus)
    {
        ENTITIES.register(modBus);
    }
}
