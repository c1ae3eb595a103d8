// Stand-in for Combat Evolution's CEMobEffects: the full stun immunity effect, one instance handed out by a supplier and named in the mob effect registry on first use.
package net.shelmarow.combat_evolution.effect;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

public final class CEMobEffects {
    public static final Supplier<MobEffect> FULL_STUN_IMMUNITY = new Supplier<>() {
        private MobEffect effect;

        @Override
        public synchronized MobEffect get() {
            if (effect == null) {
                effect = new MobEffect(MobEffectCategory.BENEFICIAL, 0xC8C8C8) {
                };
                ((ForgeRegistry<MobEffect>) ForgeRegistries.MOB_EFFECTS).register(new ResourceLocation("combat_evolution", "full_stun_immunity"), effect);
            }
            return effect;
        }
    };

    private CEMobEffects() {
    }
}
