/*
 * A curio item that can only be equipped in the "singer" slot; equipping or unequipping it while
 * the level's f_46443_ flag is false marks or removes the player's skill through DuESkill and
 * pushes a seal sync through DueEventHandler. Once every 20 player ticks it copies four growth
 * levels from DueEventHandler into the stack's NBT, writing only when a value differs, so the
 * tooltip builder can read them back from the stack. The tooltip adds a lore block gated by Alt
 * and a skill and growth block gated by Shift. Key states and keybinding names are queried only on
 * the client dist through DistExecutor, with fixed fallbacks elsewhere.
 */
package com.example.examplemod.skill;

import com.example.examplemod.client.DueBookClientHelper;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

import org.jetbrains.annotations.Nullable;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurio;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

public class DueBookItem extends Item implements ICurioItem {
    /**
     * One colour is shared by the item name and every lore line, so changing it recolours both.
     */
    private static final TextColor DUE_FLOAT_COLOR = TextColor.m_131266_(0x5C0A0A);

    public DueBookItem() {
        super(new Item.Properties()
                .m_41487_(1)
        );
    }

    @Override
    public List<Component> getAttributesTooltip(List<Component> components, ItemStack stack) {
        // Returning an empty list means this override contributes no attribute lines to the
        // tooltip.
        return List.of();
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        // The name is the same fixed single character for every stack, whatever its NBT holds.
        return Component.m_237113_("\u5143")
                .m_130948_(Style.f_131099_
                        .m_131148_(DUE_FLOAT_COLOR)
                        .m_131136_(true));
    }

    @Override
    public boolean canEquipFromUse(SlotContext slotContext, ItemStack stack) {
        return true;
    }

    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        // Comparing against the literal keeps this false rather than throwing when the identifier
        // is null.
        return "singer".equals(slotContext.identifier());
    }

    @Override
    public boolean canUnequip(SlotContext slotContext, ItemStack stack) {
        // Non-player wearers can never remove the item, and players can remove it only when
        // m_7500_() is true.
        if (slotContext.entity() instanceof Player player) {
            return player.m_7500_();
        }
        return false;
    }

    @Override
    public ICurio.SoundInfo getEquipSound(SlotContext slotContext, ItemStack stack) {
        return new ICurio.SoundInfo(SoundEvents.f_11679_, 1.0f, 1.0f);
    }

    @Override
    public void onEquip(SlotContext slotContext, ItemStack prevStack, ItemStack stack) {
        if (slotContext.entity() instanceof Player player && !player.m_9236_().f_46443_) {
            // The skill is marked before the seal sync is sent with true; onUnequip does the
            // reverse, removing the skill and syncing false.
            DuESkill.markPlayerHasSkill(player);
            DueEventHandler.syncSealToPlayer(player, true);
        }
    }

    @Override
    public void onUnequip(SlotContext slotContext, ItemStack prevStack, ItemStack stack) {
        if (slotContext.entity() instanceof Player player && !player.m_9236_().f_46443_) {
            DuESkill.removePlayerSkill(player);
            DueEventHandler.syncSealToPlayer(player, false);
        }
    }

    @Override
    public void curioTick(SlotContext slotContext, ItemStack stack) {
        if (!(slotContext.entity() instanceof Player player) || player.m_9236_().f_46443_) {
            return;
        }
        // Throttles the work to one pass in 20: a counter of 40 proceeds and a counter of 41
        // returns.
        if (player.f_19797_ % 20 != 0) {
            return;
        }

        long growthHealth = DueEventHandler.getGrowthHealthLevel(player);
        long growthAttack = DueEventHandler.getGrowthAttackLevel(player);
        long growthToughness = DueEventHandler.getGrowthToughnessLevel(player);
        long growthCycle = DueEventHandler.getGrowthCycleCount(player);
        // Growth values are fetched on every pass, but the stack is touched only when one of them
        // has changed.
        syncDisplayStatsIfChanged(stack, growthHealth, growthAttack, growthToughness, growthCycle);
    }

    // Mirrors the growth levels into the stack NBT so the client tooltip can show them
    private static void syncDisplayStatsIfChanged(
            ItemStack stack,
            long growthHealth,
            long growthAttack,
            long growthToughness,
            long growthCycle
    ) {
        CompoundTag tag = stack.m_41783_();
        // A null tag, or any one of the four values differing, falls through to the write;
        // otherwise the early return leaves the tag untouched.
        if (tag != null
                && tag.m_128454_("GrowthHealth") == growthHealth
                && tag.m_128454_("GrowthAttack") == growthAttack
                && tag.m_128454_("GrowthToughness") == growthToughness
                && tag.m_128454_("GrowthCycle") == growthCycle) {
            return;
        }
        // Writing goes through m_41784_ rather than the tag read above, which may be null.
        CompoundTag writable = stack.m_41784_();
        writable.m_128356_("GrowthHealth", growthHealth);
        writable.m_128356_("GrowthAttack", growthAttack);
        writable.m_128356_("GrowthToughness", growthToughness);
        writable.m_128356_("GrowthCycle", growthCycle);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag advanced) {
        // Any existing line containing "Falling Blossom" is dropped before this item appends its
        // own lines.
        tooltip.removeIf(c -> c.getString().contains("Falling Blossom"));

        boolean altDown = false;
        boolean shiftDown = false;
        // Both flags stay false unless the level is non-null and m_5776_() holds, so in that case
        // only the hint lines are shown.
        if (level != null && level.m_5776_()) {
            // DistExecutor takes a Supplier of a Callable, so the client helper class is
            // referenced only inside the inner lambda, which runs only on the client dist.
            altDown = getClientKeyState(() -> () -> DueBookClientHelper.isAltPressed());
            shiftDown = getClientKeyState(() -> () -> DueBookClientHelper.isShiftPressed());
        }

        tooltip.add(Component.m_237119_());

        if (altDown) {
            // Holding Alt adds all nine lore lines in DUE_FLOAT_COLOR, ahead of the Shift check.
            for (String line : new String[]{
                    "万物始于元，亦归于元。",
                    "天地初开，混沌未判，元即已存。",
                    "执元者，不受生死所缚，",
                    "不为因果所困。",
                    "以伤换伤，以命逆命",
                    "此乃天道之悖论，亦为元之真义。",
                    "凡人求长生，元丈你不死；凡人畏伤痛，元令你无畏。",
                    "然天道有偿，",
                    "元之代价，汝可知否？"
            }) {
                tooltip.add(Component.m_237113_(line)
                        .m_130948_(Style.f_131099_.m_131148_(DUE_FLOAT_COLOR).m_131155_(true)));
            }
        }

        // Without Shift the method ends after the hints; for example, with Alt held and Shift
        // released the result is the lore, a blank line and only the Shift hint.
        if (!shiftDown) {
            tooltip.add(Component.m_237119_());
            if (!altDown) {
                tooltip.add(Component.m_237113_("长按ALT查看元之真义").m_130948_(Style.f_131099_.m_178520_(0x777777)));
            }
            tooltip.add(Component.m_237113_("长按SHIFT查看属性").m_130948_(Style.f_131099_.m_178520_(0x777777)));
            return;
        }

        tooltip.add(Component.m_237119_());

        // Keybinding names replace the letters B, N and G, which are used whenever the client
        // lookup yields null or blank text or throws.
        String priceKey = getClientKeyDisplayName("B", () -> DueBookClientHelper::getPriceKeyDisplayName);
        String domainKey = getClientKeyDisplayName("N", () -> DueBookClientHelper::getDomainKeyDisplayName);
        String demiseKey = getClientKeyDisplayName("G", () -> DueBookClientHelper::getDemiseKeyDisplayName);

        // Each name and description pair is joined with a space into a single grey line.
        for (String[] skill : new String[][]{
                {"元之共鸣", "被动 | 连击每击+5%伤害，最高+50%"},
                {"元之噬", "被动 | 攻击吸血8-20%，刻印越高比例越高"},
                {"元之代价", "主动[" + priceKey + "] | 当前生命-30%，下次攻击3-5倍+破甲"},
                {"元之逆", "被动 | 生命<10%反弹10秒受伤总量"},
                {"元之壁", "被动 | 受伤叠护盾，最多3层，持续8秒"},
                {"元之不屈", "被动 | 致死伤害最多扣当前半血，5生命后不再保护"},
                {"元之生息", "被动 | 每秒恢复5点生命"},
                {"元之域", "主动[" + domainKey + "] | 当前维度时停15秒"},
                {"元之终焉", "主动[" + demiseKey + "] | 血<30%可用，伤害+200-400%，禁疗10秒"},
                {"元之轮回", "被动 | 死亡复活+保护阶段，CD180秒"}
        }) {
            addStatParticleLine(tooltip, skill[0] + " " + skill[1]);
        }

        tooltip.add(Component.m_237119_());
        addStatParticleLine(tooltip, "【元之刻印】 通过战斗积累，影响能力效果");
        addStatParticleLine(tooltip, "  萌芽(0-49) → 觉醒(50-99) → 极意(100-149) → 终焉(150-200)");
        addStatParticleLine(tooltip, "  刻印越高，临时生命、攻击、护甲与攻速越高");

        tooltip.add(Component.m_237119_());
        addStatParticleLine(tooltip, "【战斗成长】 永久属性提升");

        // These values are read back from what syncDisplayStatsIfChanged stored; a null tag gives
        // zeros, and a zero hides that stat's arrow suffix.
        CompoundTag tag = stack.m_41783_();
        long gHealth = tag == null ? 0 : tag.m_128454_("GrowthHealth");
        long gAttack = tag == null ? 0 : tag.m_128454_("GrowthAttack");
        long gDef = tag == null ? 0 : tag.m_128454_("GrowthToughness");
        long gCycle = tag == null ? 0 : tag.m_128454_("GrowthCycle");

        // For example, gAttack 3 gives formatBonus(3, 5) = "15" after the arrow.
        String atkText = gAttack > 0 ? " →+" + DueGrowthRules.formatBonus(gAttack, DueGrowthRules.ATTACK_PER_LEVEL) + "攻击" : "";
        String defText = gDef > 0 ? " →+" + DueGrowthRules.formatBonus(gDef, DueGrowthRules.TOUGHNESS_PER_LEVEL) + "韧性" : "";
        // Cycles use ATTACK_PER_CYCLE, so 2 cycles print 200.
        String cycleText = gCycle > 0 ? " →+" + DueGrowthRules.formatBonus(gCycle, DueGrowthRules.ATTACK_PER_CYCLE) + "攻击" : "";
        String hpText = gHealth > 0 ? " →+" + DueGrowthRules.formatBonus(gHealth, DueGrowthRules.HEALTH_PER_LEVEL) + "生命" : "";

        addStatParticleLine(tooltip, "  承伤成长: 每100伤害 +10生命，无上限" + hpText);
        addStatParticleLine(tooltip, "  攻击成长: 每300实际输出 +5攻击，无上限" + atkText);
        addStatParticleLine(tooltip, "  韧性成长: 每1次元之逆 +5韧性，无上限" + defText);
        addStatParticleLine(tooltip, "  轮回成长: 每次成功元之轮回 +100攻击，无上限" + cycleText);
    }

    /**
     * Every stat and skill line shares the same grey 0x777777 style as the hint lines.
     */
    private static void addStatParticleLine(List<Component> tooltip, String text) {
        tooltip.add(Component.m_237113_(text).m_130948_(Style.f_131099_.m_178520_(0x777777)));
    }

    /**
     * Off the client dist, unsafeCallWhenOn returns null, so the fallback is used; a
     * RuntimeException also yields the fallback.
     */
    private static String getClientKeyDisplayName(String fallback, Supplier<Callable<String>> callable) {
        try {
            String name = DistExecutor.unsafeCallWhenOn(Dist.CLIENT, callable);
            return name != null && !name.isBlank() ? name : fallback;
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /**
     * Boolean.TRUE.equals treats a null result, such as one from the server dist, as false.
     */
    private static boolean getClientKeyState(Supplier<Callable<Boolean>> callable) {
        try {
            Boolean state = DistExecutor.unsafeCallWhenOn(Dist.CLIENT, callable);
            return Boolean.TRUE.equals(state);
        } catch (RuntimeException e) {
            return false;
        }
    }

}
