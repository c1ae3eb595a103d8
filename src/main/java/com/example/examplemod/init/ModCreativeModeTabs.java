/*
 * Registers one creative tab. Its builder gets a title component, a supplier of a DUE_BOOK stack,
 * and a callback that adds four ModItems entries.
 */
package com.example.examplemod.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class ModCreativeModeTabs
{
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(Registries.f_279569_, "epicfight_falling_blossom");

    /**
     * The stack supplier and the contents callback call get() on ModItems entries only when they
     * run, so those items must already be registered by then.
     */
    public static final RegistryObject<CreativeModeTab> LUOYING_TAB = CREATIVE_MODE_TABS.register("luoying_tab", () -> CreativeModeTab.builder()
        .m_257941_(Component.m_237113_("§c§lFalling Blossom"))
        .m_257737_(() -> new ItemStack(ModItems.DUE_BOOK.get()))
        .m_257501_((parameters, output) ->
        {
            // Entries are added in this order, and the tab shows them in the same order.
            output.m_246326_(ModItems.BOSS_WARRIOR_SPAWN_EGG.get());
            output.m_246326_(ModItems.LESSER_WARRIOR_SPAWN_EGG.get());
            output.m_246326_(ModItems.DUE_BOOK.get());
            output.m_246326_(ModItems.FINAL_FLOWER_COURT.get());
        })
        .m_257652_());

    private ModCreativeModeTabs()
    {
    }

    /**
     * Call this with the mod event bus; without it the tab is never registered.
     */
    public static void register(IEventBus modBus)
    {
        CREATIVE_MODE_TABS.register(modBus);
    }
}
