/*
 * Stops boss-linked fly-sword entities from joining a level. An entity matches only when its
 * registered type is sword_soaring:fly_sword and either its owner is a BossWarriorEntity or its
 * m_7770_ text starts with the marker prefix. A matching join is canceled and m_146870_ is called
 * on the entity. The handler runs at HIGHEST priority, ahead of lower-priority listeners to the
 * same event.
 */
package com.example.examplemod.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "epicfight_falling_blossom", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class LegacyBossFlySwordCleanupHandler {

    private static final String LEGACY_BOSS_FLY_SWORD_MARKER = "eosal:boss_fly_sword:";
    private static final ResourceLocation LEGACY_BOSS_FLY_SWORD_TYPE =
            ResourceLocation.fromNamespaceAndPath("sword_soaring", "fly_sword");

    private LegacyBossFlySwordCleanupHandler() {
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        // The handler returns early on levels where m_5776_ is true.
        if (event.getLevel().m_5776_()) {
            return;
        }

        Entity entity = event.getEntity();
        if (!isLegacyBossFlySword(entity)) {
            return;
        }

        event.setCanceled(true);
        entity.m_146870_();
    }

    private static boolean isLegacyBossFlySword(Entity entity) {
        // getKey may return null for an unregistered type; equals on the constant then gives
        // false.
        ResourceLocation entityTypeId = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        if (!LEGACY_BOSS_FLY_SWORD_TYPE.equals(entityTypeId)) {
            return false;
        }

        if (entity instanceof OwnableEntity ownable && ownable.m_269323_() instanceof BossWarriorEntity) {
            return true;
        }

        // m_7770_ is read only after the null check, since it can return null.
        if (entity.m_7770_() != null && entity.m_7770_().getString().startsWith(LEGACY_BOSS_FLY_SWORD_MARKER)) {
            return true;
        }

        return false;
    }

}
