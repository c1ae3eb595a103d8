// Stand-in for Forge's ForgeRegistries: the vanilla registries that the mod registers into or looks up, with the vanilla entries the mod names.
package net.minecraftforge.registries;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * Only these seven registries exist, and the static block fills in only air, the diamond sword and
 * three entity types; Forge's registries hold every vanilla entry, so any other vanilla name here
 * gives air for items and null elsewhere.
 */
public final class ForgeRegistries {
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = RegistryManager.ACTIVE.getRegistry(new ResourceLocation("minecraft", "mob_effect"));
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = RegistryManager.ACTIVE.getRegistry(new ResourceLocation("minecraft", "sound_event"));
    public static final IForgeRegistry<Item> ITEMS = RegistryManager.ACTIVE.getRegistry(new ResourceLocation("minecraft", "item"));
    public static final IForgeRegistry<Block> BLOCKS = RegistryManager.ACTIVE.getRegistry(new ResourceLocation("minecraft", "block"));
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = RegistryManager.ACTIVE.getRegistry(new ResourceLocation("minecraft", "block_entity_type"));
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = RegistryManager.ACTIVE.getRegistry(new ResourceLocation("minecraft", "entity_type"));
    public static final IForgeRegistry<ParticleType<?>> PARTICLE_TYPES = RegistryManager.ACTIVE.getRegistry(new ResourceLocation("minecraft", "particle_type"));

    static {
        ((ForgeRegistry<Item>) ITEMS).registerDefault(new ResourceLocation("minecraft", "air"), Items.f_41852_);
        ((ForgeRegistry<Item>) ITEMS).register(new ResourceLocation("minecraft", "diamond_sword"), Items.f_42383_);
        ((ForgeRegistry<EntityType<?>>) ENTITY_TYPES).register(new ResourceLocation("minecraft", "player"), EntityType.f_20532_);
        ((ForgeRegistry<EntityType<?>>) ENTITY_TYPES).register(new ResourceLocation("minecraft", "lightning_bolt"), EntityType.f_20465_);
        ((ForgeRegistry<EntityType<?>>) ENTITY_TYPES).register(new ResourceLocation("minecraft", "wither"), EntityType.f_20496_);
    }

    private ForgeRegistries() {
    }
}
