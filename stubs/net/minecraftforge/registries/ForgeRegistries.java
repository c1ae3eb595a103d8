// Stand-in for Forge's ForgeRegistries: the vanilla registries that the mod registers into.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;

public final class ForgeRegistries {
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = RegistryManager.ACTIVE.getRegistry(new ResourceLocation("minecraft", "mob_effect"));
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = RegistryManager.ACTIVE.getRegistry(new ResourceLocation("minecraft", "sound_event"));

    private ForgeRegistries() {
    }
}
