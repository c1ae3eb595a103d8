package com.example.examplemod.mixin;

import com.example.examplemod.skill.DueEventHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerLevel.class)
public class ServerLevelAbsoluteTimeStopMixin {

    /**
     * Skipping tickChunk suppresses that chunk's per-tick work, such as random block ticks at the
     * given randomTickSpeed, for as long as the level is stopped.
     */
    @Inject(method = {"tickChunk(Lnet/minecraft/world/level/chunk/LevelChunk;I)V", "m_8714_"},
            at = @At("HEAD"),
            cancellable = true,
            remap = false,
            require = 0)
    private void epicfight_falling_blossom$freezeChunkTicks(LevelChunk chunk, int randomTickSpeed,
                                                         CallbackInfo ci) {
        if (epicfight_falling_blossom$isTimeStoppedLevel()) {
            ci.cancel();
        }
    }

    /**
     * Each scheduled block tick that reaches this method while the level is stopped is skipped
     * here. Nothing in this handler defers it for later.
     */
    @Inject(method = {"tickBlock(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/Block;)V", "m_184112_"},
            at = @At("HEAD"),
            cancellable = true,
            remap = false,
            require = 0)
    private void epicfight_falling_blossom$freezeScheduledBlockTick(BlockPos pos, Block block,
                                                                    CallbackInfo ci) {
        if (epicfight_falling_blossom$isTimeStoppedLevel()) {
            ci.cancel();
        }
    }

    /**
     * Same as the block case for scheduled fluid ticks, so fluids do not update through this path
     * while the level is stopped.
     */
    @Inject(method = {"tickFluid(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/material/Fluid;)V", "m_184076_"},
            at = @At("HEAD"),
            cancellable = true,
            remap = false,
            require = 0)
    private void epicfight_falling_blossom$freezeScheduledFluidTick(BlockPos pos, Fluid fluid,
                                                                    CallbackInfo ci) {
        if (epicfight_falling_blossom$isTimeStoppedLevel()) {
            ci.cancel();
        }
    }

    /**
     * Cancelling here skips the whole queued block-event batch for this call rather than filtering
     * individual events.
     */
    @Inject(method = {"runBlockEvents()V", "m_8807_"},
            at = @At("HEAD"),
            cancellable = true,
            remap = false,
            require = 0)
    private void epicfight_falling_blossom$freezeBlockEvents(CallbackInfo ci) {
        if (epicfight_falling_blossom$isTimeStoppedLevel()) {
            ci.cancel();
        }
    }

    /**
     * No dispatch happens for the event at vec while stopped, whatever its context.
     */
    @Inject(method = {"gameEvent(Lnet/minecraft/world/level/gameevent/GameEvent;Lnet/minecraft/world/phys/Vec3;Lnet/minecraft/world/level/gameevent/GameEvent$Context;)V", "m_214171_"},
            at = @At("HEAD"),
            cancellable = true,
            remap = false,
            require = 0)
    private void epicfight_falling_blossom$freezeGameEvents(GameEvent event, Vec3 vec,
                                                            GameEvent.Context context, CallbackInfo ci) {
        if (epicfight_falling_blossom$isTimeStoppedLevel()) {
            ci.cancel();
        }
    }

    /**
     * The type and data are not inspected, so every global level event is dropped while the level
     * is stopped.
     */
    @Inject(method = {"globalLevelEvent(ILnet/minecraft/core/BlockPos;I)V", "m_6798_"},
            at = @At("HEAD"),
            cancellable = true,
            remap = false,
            require = 0)
    private void epicfight_falling_blossom$freezeGlobalLevelEvents(int type, BlockPos pos, int data,
                                                                   CallbackInfo ci) {
        if (epicfight_falling_blossom$isTimeStoppedLevel()) {
            ci.cancel();
        }
    }

    /**
     * The same applies to positional level events, whatever the player, type or data.
     */
    @Inject(method = {"levelEvent(Lnet/minecraft/world/entity/player/Player;ILnet/minecraft/core/BlockPos;I)V", "m_5898_"},
            at = @At("HEAD"),
            cancellable = true,
            remap = false,
            require = 0)
    private void epicfight_falling_blossom$freezeLevelEvents(Player player, int type, BlockPos pos,
                                                             int data, CallbackInfo ci) {
        if (epicfight_falling_blossom$isTimeStoppedLevel()) {
            ci.cancel();
        }
    }

    /**
     * This overload returns a count of deliveries. Forcing 0 reports that no player was reached.
     */
    @Inject(method = {"sendParticles(Lnet/minecraft/core/particles/ParticleOptions;DDDIDDDD)I", "m_8767_"},
            at = @At("HEAD"),
            cancellable = true,
            remap = false,
            require = 0)
    private <T extends ParticleOptions> void epicfight_falling_blossom$freezeBroadcastParticles(
            T particle, double x, double y, double z, int count, double xDist, double yDist, double zDist,
            double maxSpeed, CallbackInfoReturnable<Integer> cir) {
        if (epicfight_falling_blossom$isTimeStoppedLevel()) {
            cir.setReturnValue(0);
        }
    }

    /**
     * Returning false reports that the particles were not sent to this player, whatever the force
     * flag says.
     */
    @Inject(method = {"sendParticles(Lnet/minecraft/server/level/ServerPlayer;Lnet/minecraft/core/particles/ParticleOptions;ZDDDIDDDD)Z", "m_8624_"},
            at = @At("HEAD"),
            cancellable = true,
            remap = false,
            require = 0)
    private <T extends ParticleOptions> void epicfight_falling_blossom$freezeTargetedParticles(
            ServerPlayer player, T particle, boolean force, double x, double y, double z, int count,
            double xDist, double yDist, double zDist, double maxSpeed,
            CallbackInfoReturnable<Boolean> cir) {
        if (epicfight_falling_blossom$isTimeStoppedLevel()) {
            cir.setReturnValue(false);
        }
    }

    /**
     * The overload that takes a prebuilt packet is blocked too, so particle packets built
     * elsewhere do not go out through this path either.
     */
    @Inject(method = {"sendParticles(Lnet/minecraft/server/level/ServerPlayer;ZDDDLnet/minecraft/network/protocol/Packet;)Z", "m_8636_"},
            at = @At("HEAD"),
            cancellable = true,
            remap = false,
            require = 0)
    private void epicfight_falling_blossom$freezeParticlePackets(ServerPlayer player, boolean force, double x,
                                                                 double y, double z,
                                                                 Packet<?> packet,
                                                                 CallbackInfoReturnable<Boolean> cir) {
        if (epicfight_falling_blossom$isTimeStoppedLevel()) {
            cir.setReturnValue(false);
        }
    }

    /**
     * The cast is valid because this mixin only applies to ServerLevel. The state is looked up on
     * every call, so the freeze begins and ends with the domain state without any caching here.
     */
    private boolean epicfight_falling_blossom$isTimeStoppedLevel() {
        return DueEventHandler.isDomainActiveForLevel((ServerLevel) (Object) this);
    }
}
