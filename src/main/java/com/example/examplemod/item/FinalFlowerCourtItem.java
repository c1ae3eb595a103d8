/*
 * An item that moves a server player into the FINAL_FLOWER_COURT level and back to a point stored
 * on the stack itself. m_7203_ starts a held action only while player.m_6144_() is true. During
 * the hold, m_5929_ keeps calling FinalFlowerCourtArena.ensureTravelReady on the court. When the
 * hold finishes, m_5922_ chooses a direction from the player's current dimension. enterCourt
 * writes the departure point into the stack's tag before teleporting, and returnFromCourt reads
 * that tag back through resolveReturnLevel and resolveReturnPos, so the four tag keys are the
 * state the two directions share.
 */
package com.example.examplemod.item;

import com.example.examplemod.init.ModDimensions;
import com.example.examplemod.world.FinalFlowerCourtArena;

import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class FinalFlowerCourtItem extends Item {
    /**
     * Tag keys under which enterCourt records the departure dimension id and block coordinates.
     * Because they live on the stack, each stack remembers its own return point.
     */
    private static final String RETURN_DIMENSION = "FinalFlowerCourtReturnDimension";
    private static final String RETURN_X = "FinalFlowerCourtReturnX";
    private static final String RETURN_Y = "FinalFlowerCourtReturnY";
    private static final String RETURN_Z = "FinalFlowerCourtReturnZ";

    public FinalFlowerCourtItem(Properties properties) {
        super(properties);
    }

    /**
     * When m_6144_() is false, the stack is wrapped in m_19098_ and m_6672_ is never called. Only
     * the true branch begins the held action, which is wrapped in m_19096_.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!player.m_6144_()) {
            return InteractionResultHolder.m_19098_(stack);
        }
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    /**
     * Acts only when f_46443_ is false, the user is a ServerPlayer still passing m_6144_, and the
     * player is outside the court. It returns quietly if the server has no court level.
     */
    @Override
    public void m_5929_(Level level, LivingEntity user, ItemStack stack, int remainingUseDuration) {
        if (level.f_46443_ || !(user instanceof ServerPlayer player) || !player.m_6144_()) {
            return;
        }

        if (player.m_9236_().m_46472_().equals(ModDimensions.FINAL_FLOWER_COURT)) {
            return;
        }

        ServerLevel arena = player.f_8924_.m_129880_(ModDimensions.FINAL_FLOWER_COURT);
        if (arena == null) {
            return;
        }

        // Throttles preparation to remainingUseDuration values divisible by four. For example, 36
        // triggers ensureTravelReady, while 37, 38 and 39 do not.
        if (remainingUseDuration % 4 == 0) {
            FinalFlowerCourtArena.ensureTravelReady(arena);
        }
    }

    /**
     * Inside FINAL_FLOWER_COURT the player is sent back; from any other dimension the player is
     * sent in. The stack is returned as is, so nothing here shrinks it.
     */
    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity user) {
        if (!level.f_46443_ && user instanceof ServerPlayer player && player.m_6144_()) {
            if (player.m_9236_().m_46472_().equals(ModDimensions.FINAL_FLOWER_COURT)) {
                returnFromCourt(stack, player);
            } else {
                enterCourt(stack, player);
            }
        }
        return stack;
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return 40;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.BOW;
    }

    /**
     * Without a court level, only the message is sent and no tag is written. Otherwise
     * saveReturnPosition must run before m_264318_, because it reads the player's current level
     * and block position; after the move it would record the court instead.
     */
    private void enterCourt(ItemStack stack, ServerPlayer player) {
        ServerLevel arena = player.f_8924_.m_129880_(ModDimensions.FINAL_FLOWER_COURT);
        if (arena == null) {
            player.m_5661_(Component.m_237113_("§4深渊王庭尚未生成"), true);
            return;
        }

        saveReturnPosition(stack, player);
        FinalFlowerCourtArena.ensureTravelReady(arena);
        // Centres on the ENTRY_POS block by adding 0.5 to x and z, and keeps y as is. The first
        // float is fixed at 0.0F; the second is taken from player.m_146909_().
        player.m_264318_(
                arena,
                FinalFlowerCourtArena.ENTRY_POS.m_123341_() + 0.5D,
                FinalFlowerCourtArena.ENTRY_POS.m_123342_(),
                FinalFlowerCourtArena.ENTRY_POS.m_123343_() + 0.5D,
                Set.of(),
                0.0F,
                player.m_146909_()
        );
        playCourtTravelSound(arena, FinalFlowerCourtArena.ENTRY_POS, true);
        // The arena is built after arrival, on top of the travel preparation done above.
        FinalFlowerCourtArena.ensureArenaBuilt(arena);
    }

    /**
     * Leaving is refused while hasLivingBoss reports a boss in the player's current level. The
     * player only gets the message and stays put.
     */
    private void returnFromCourt(ItemStack stack, ServerPlayer player) {
        if (FinalFlowerCourtArena.hasLivingBoss(player.m_284548_())) {
            player.m_5661_(Component.m_237113_("§4落英尚在，深渊王庭已封闭"), true);
            return;
        }

        // The level is resolved first because resolveReturnPos needs it for its m_220360_ fallback
        // when coordinates are missing.
        ServerLevel targetLevel = resolveReturnLevel(stack, player);
        BlockPos targetPos = resolveReturnPos(stack, targetLevel);
        // Unlike entry, y is raised by 1.0 over the stored value, and both floats come from the
        // player's own m_146908_ and m_146909_.
        player.m_264318_(
                targetLevel,
                targetPos.m_123341_() + 0.5D,
                targetPos.m_123342_() + 1.0D,
                targetPos.m_123343_() + 0.5D,
                Set.of(),
                player.m_146908_(),
                player.m_146909_()
        );
        playCourtTravelSound(targetLevel, targetPos, false);
    }

    /**
     * Plays three sounds at center. Leaving adds 0.18 to each final float argument: 0.72 becomes
     * 0.90, 1.45 becomes 1.63, and 0.86 becomes 1.04.
     */
    private void playCourtTravelSound(ServerLevel level, BlockPos center, boolean entering) {
        float offset = entering ? 0.0F : 0.18F;
        level.m_5594_(null, center, SoundEvents.f_144243_, SoundSource.PLAYERS, 1.05F, 0.72F + offset);
        level.m_5594_(null, center, SoundEvents.f_11736_, SoundSource.PLAYERS, 0.75F, 1.45F + offset);
        level.m_5594_(null, center, SoundEvents.f_11757_, SoundSource.PLAYERS, 0.55F, 0.86F + offset);
    }

    /**
     * Overwrites the same four keys on every entry, so only the latest departure point is kept.
     * The dimension is stored as its id string, and the coordinates as ints from m_20183_.
     */
    private void saveReturnPosition(ItemStack stack, ServerPlayer player) {
        CompoundTag tag = stack.m_41784_();
        tag.m_128359_(RETURN_DIMENSION, player.m_9236_().m_46472_().m_135782_().toString());
        tag.m_128405_(RETURN_X, player.m_20183_().m_123341_());
        tag.m_128405_(RETURN_Y, player.m_20183_().m_123342_());
        tag.m_128405_(RETURN_Z, player.m_20183_().m_123343_());
    }

    /**
     * Scans m_129785_ for a level whose id string equals the stored key. If the tag or key is
     * absent, or nothing matches, it falls back to the Level.f_46428_ level, and to the player's
     * current level if that lookup returns null.
     */
    private ServerLevel resolveReturnLevel(ItemStack stack, ServerPlayer player) {
        CompoundTag tag = stack.m_41783_();
        if (tag != null && tag.m_128441_(RETURN_DIMENSION)) {
            String key = tag.m_128461_(RETURN_DIMENSION);
            for (ServerLevel candidate : player.f_8924_.m_129785_()) {
                if (candidate.m_46472_().m_135782_().toString().equals(key)) {
                    return candidate;
                }
            }
        }
        ServerLevel overworld = player.f_8924_.m_129880_(Level.f_46428_);
        return overworld != null ? overworld : player.m_284548_();
    }

    /**
     * All three coordinate keys must be present. If any is missing or there is no tag, it returns
     * fallbackLevel.m_220360_(). The stored coordinates are not tied to the level that
     * resolveReturnLevel chose.
     */
    private BlockPos resolveReturnPos(ItemStack stack, ServerLevel fallbackLevel) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128441_(RETURN_X) || !tag.m_128441_(RETURN_Y) || !tag.m_128441_(RETURN_Z)) {
            return fallbackLevel.m_220360_();
        }
        return new BlockPos(tag.m_128451_(RETURN_X), tag.m_128451_(RETURN_Y), tag.m_128451_(RETURN_Z));
    }

    /**
     * Adds one grey (0x777777) line regardless of level or flag.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("蹲下长摁传送").m_130938_(style -> style.m_178520_(0x777777)));
    }
}
