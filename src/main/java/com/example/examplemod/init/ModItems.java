/*
 * Registers four items: a spawn egg for each warrior type, DUE_BOOK from its own no-argument
 * constructor, and FINAL_FLOWER_COURT with a property call given 1. The eggs take ModEntities
 * RegistryObjects rather than resolved types, so each type is looked up after registration.
 */
package com.example.examplemod.init;

import com.example.examplemod.item.FinalFlowerCourtItem;
import com.example.examplemod.skill.DueBookItem;

import net.minecraft.world.item.Item;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModItems
{
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "epicfight_falling_blossom");

    /**
     * The two integers of each egg are the colours passed to ForgeSpawnEggItem, and the boss egg
     * uses the same value for both.
     */
    public static final RegistryObject<Item> BOSS_WARRIOR_SPAWN_EGG = ITEMS.register("boss_warrior_spawn_egg",
        () -> new ForgeSpawnEggItem(ModEntities.BOSS_WARRIOR, 0xFFFFFF, 0xFFFFFF, new Item.Properties()));

    public static final RegistryObject<Item> LESSER_WARRIOR_SPAWN_EGG = ITEMS.register("lesser_warrior_spawn_egg",
        () -> new ForgeSpawnEggItem(ModEntities.LESSER_WARRIOR, 0x202125, 0xB83030, new Item.Properties()));

    public static final RegistryObject<Item> DUE_BOOK = ITEMS.register("due_book", DueBookItem::new);

    public static final RegistryObject<Item> FINAL_FLOWER_COURT = ITEMS.register("final_flower_court", () -> new FinalFlowerCourtItem(new Item.Properties().m_41487_(1)));

    private ModItems()
    {
    }

    /**
     * ModCreativeModeTabs reads these entries, so this call must attach them to the mod event bus
     * before the tab can fill.
     */
    public static void register(IEventBus modBus)
    {
        ITEMS.register(modBus);
    }
}
