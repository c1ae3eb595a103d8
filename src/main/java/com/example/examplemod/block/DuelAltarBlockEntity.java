/*
 * Runs the altar's summoning ritual. startRitual sets the active flag. tick then advances a timer
 * once per server tick, draws particles that grow with progress and plays a sound every 20 ticks.
 * At 200 ticks completeRitual spawns a BossWarriorEntity above the altar unless one is alive, then
 * resets. Outside the arena recognised by FinalFlowerCourtArena, tick does nothing at all. The
 * flag and timer are saved, copied into the update tag and pushed by syncState after each start
 * and completion.
 */
package com.example.examplemod.block;

import com.example.examplemod.entity.BossWarriorEntity;
import com.example.examplemod.init.ModBlocks;
import com.example.examplemod.init.ModEntities;
import com.example.examplemod.world.FinalFlowerCourtArena;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.VibrationParticleOption;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.BlockPositionSource;

import org.jetbrains.annotations.Nullable;

public class DuelAltarBlockEntity extends BlockEntity {
	/**
	 * Ticks from start to completion: 200 ticks is 10 seconds at Minecraft's 20 ticks per second.
	 */
	private static final int RITUAL_DURATION = 200;
	/**
	 * Period of the warning sound and vibration ring. Over 200 ticks this gives 10 warnings, the
	 * last on the completing tick.
	 */
	private static final int WARNING_INTERVAL = 20;

	private boolean ritualActive;
	private int ritualTimer;

	public DuelAltarBlockEntity(BlockPos pos, BlockState blockState) {
		super(ModBlocks.DUEL_ALTAR_ENTITY.get(), pos, blockState);
		this.ritualActive = false;
		this.ritualTimer = 0;
	}

	public boolean isRitualActive() {
		return this.ritualActive;
	}

	/**
	 * Both conditions must hold: the level is the arena, and no boss is alive there.
	 */
	public boolean canStartRitual(ServerLevel level) {
		return FinalFlowerCourtArena.isFinalFlowerCourt(level) && !FinalFlowerCourtArena.hasLivingBoss(level);
	}

	/**
	 * A call while the ritual is active is ignored, so the timer is never reset mid-ritual.
	 */
	public void startRitual() {
		if (this.ritualActive) {
			return;
		}

		this.ritualActive = true;
		this.ritualTimer = 0;
		this.syncState();
	}

	public static void tick(ServerLevel level, BlockPos pos, BlockState state, DuelAltarBlockEntity altar) {
		if (!FinalFlowerCourtArena.isFinalFlowerCourt(level)) {
			return;
		}

		// The particle centre sits over the block's middle, 1.1 above its base.
		double x = pos.m_123341_() + 0.5D;
		double y = pos.m_123342_() + 1.1D;
		double z = pos.m_123343_() + 0.5D;

		long gameTime = level.m_46467_();
		if (!altar.ritualActive) {
			tickIdleParticles(level, x, y, z, gameTime);
			return;
		}

		altar.ritualTimer++;
		tickRitualParticles(level, x, y, z, altar.ritualTimer);

		if (altar.ritualTimer % WARNING_INTERVAL == 0) {
			// Pitch rises with the timer as 0.5 + timer / 240: tick 20 gives about 0.58, and tick
			// 200 gives about 1.33.
			level.m_5594_(null, pos, SoundEvents.f_144243_, SoundSource.BLOCKS, 1.0F, 0.5F + altar.ritualTimer / 240.0F);
		}

		// Because the check is >=, completion happens on tick 200, after that tick's particles and
		// sound.
		if (altar.ritualTimer >= RITUAL_DURATION) {
			altar.completeRitual(level, pos);
		}
	}

	/**
	 * Runs only on every fourth game tick. Two motes orbit at 0.035 radians per tick, 120 degrees
	 * apart, with a radius of 0.85 ± 0.12 and a small vertical bob.
	 */
	private static void tickIdleParticles(ServerLevel level, double x, double y, double z, long gameTime) {
		if (gameTime % 4L != 0L) {
			return;
		}

		double angleBase = gameTime * 0.035D;
		for (int i = 0; i < 2; i++) {
			double angle = angleBase + i * (Math.PI * 2.0D / 3.0D);
			double radius = 0.85D + Math.sin(gameTime * 0.025D + i) * 0.12D;
			double offsetX = Math.cos(angle) * radius;
			double offsetZ = Math.sin(angle) * radius;
			double offsetY = -0.15D + Math.sin(gameTime * 0.05D + i) * 0.18D;
			level.m_8767_(ParticleTypes.f_123745_, x + offsetX, y + offsetY, z + offsetZ, 1, 0.0D, 0.02D, 0.0D, 0.0D);
		}

		// Twelve is a multiple of four, so this extra burst fires every 12 ticks on ticks that
		// already passed the first check.
		if (gameTime % 12L == 0L) {
			level.m_8767_(ParticleTypes.f_123762_, x, y - 0.25D, z, 2, 0.35D, 0.05D, 0.35D, 0.01D);
		}
	}

	private static void tickRitualParticles(ServerLevel level, double x, double y, double z, int timer) {
		// Progress is clamped to the range 0 to 1. At timer 100 it is 0.5, which gives a radius of
		// 4.4 and 3 + 4 = 7 accents. At timer 200 the radius is 7.0 and there are 12 accents.
		double progress = Math.min(1.0D, timer / (double) RITUAL_DURATION);
		double radius = 1.8D + progress * 5.2D;
		int accentCount = 3 + (int) (progress * 9.0D);

		for (int i = 0; i < accentCount; i++) {
			double angle = level.f_46441_.m_188500_() * Math.PI * 2.0D;
			// Scaling the radius by a second random factor scatters points across the whole disk,
			// not only along its rim.
			double px = x + Math.cos(angle) * radius * level.f_46441_.m_188500_();
			double pz = z + Math.sin(angle) * radius * level.f_46441_.m_188500_();
			double py = y + level.f_46441_.m_188500_() * (1.0D + progress * 3.0D);

			level.m_8767_(ParticleTypes.f_123755_, px, py, pz, 1, 0.0D, 0.045D, 0.0D, 0.012D);
			// Adds a second particle on accents 0, 3, 6 and 9.
			if (i % 3 == 0) {
				level.m_8767_(ParticleTypes.f_123745_, px, py + 0.08D, pz, 1, 0.0D, 0.035D, 0.0D, 0.01D);
			}
		}

		// Three particles spiral at 0.1 radians per tick. Their orbit widens from 0.6 to 1.8 and
		// their height rises by up to 2.5 as progress grows.
		for (int i = 0; i < 3; i++) {
			double angle = timer * 0.1D + i * (Math.PI * 2.0D / 3.0D);
			double px = x + Math.cos(angle) * (0.6D + progress * 1.2D);
			double pz = z + Math.sin(angle) * (0.6D + progress * 1.2D);
			level.m_8767_(ParticleTypes.f_235898_, px, y + progress * 2.5D, pz, 1, 0.0D, 0.04D, 0.0D, 0.01D);
		}

		if (timer % WARNING_INTERVAL == 0) {
			// The ring targets the block that contains the particle centre and uses an arrival
			// time of 18.
			BlockPos ringPos = new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
			level.m_8767_(new VibrationParticleOption(new BlockPositionSource(ringPos), 18), x, y + 0.1D, z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
		}
	}

	private void completeRitual(ServerLevel level, BlockPos pos) {
		// The boss check is repeated because one may have appeared during the 200-tick ritual. The
		// null check skips spawning when no entity is created.
		if (!FinalFlowerCourtArena.hasLivingBoss(level)) {
			BossWarriorEntity boss = ModEntities.BOSS_WARRIOR.get().m_20615_(level);
			if (boss != null) {
				// The boss is placed on the block centre, one block up, with a random yaw between
				// 0 and 360 degrees.
				boss.m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_() + 1.0D, pos.m_123343_() + 0.5D, level.f_46441_.m_188501_() * 360.0F, 0.0F);
				level.m_7967_(boss);
			}
		}

		level.m_8767_(ParticleTypes.f_123813_, pos.m_123341_() + 0.5D, pos.m_123342_() + 1.4D, pos.m_123343_() + 0.5D, 4, 0.25D, 0.25D, 0.25D, 0.0D);
		level.m_8767_(ParticleTypes.f_235902_, pos.m_123341_() + 0.5D, pos.m_123342_() + 1.7D, pos.m_123343_() + 0.5D, 1, 0.0D, 0.0D, 0.0D, 0.0D);
		level.m_8767_(ParticleTypes.f_235898_, pos.m_123341_() + 0.5D, pos.m_123342_() + 1.8D, pos.m_123343_() + 0.5D, 48, 1.6D, 0.8D, 1.6D, 0.08D);
		level.m_8767_(ParticleTypes.f_123755_, pos.m_123341_() + 0.5D, pos.m_123342_() + 1.4D, pos.m_123343_() + 0.5D, 36, 2.0D, 0.7D, 2.0D, 0.06D);

		level.m_5594_(null, pos, SoundEvents.f_215771_, SoundSource.BLOCKS, 1.7F, 0.62F);
		level.m_5594_(null, pos, SoundEvents.f_11868_, SoundSource.BLOCKS, 1.5F, 0.38F);

		// The ritual resets after the effects play, so the altar can be used again.
		this.ritualActive = false;
		this.ritualTimer = 0;
		this.syncState();
	}

	@Override
	protected void m_183515_(CompoundTag tag) {
		super.m_183515_(tag);
		this.saveRitualData(tag);
	}

	@Override
	public void m_142466_(CompoundTag tag) {
		super.m_142466_(tag);
		this.ritualActive = tag.m_128471_("RitualActive");
		this.ritualTimer = tag.m_128451_("RitualTimer");
	}

	@Override
	public CompoundTag m_5995_() {
		CompoundTag tag = super.m_5995_();
		this.saveRitualData(tag);
		return tag;
	}

	@Nullable
	@Override
	public Packet<ClientGamePacketListener> m_58483_() {
		// Builds the data packet from this block entity.
		return ClientboundBlockEntityDataPacket.m_195640_(this);
	}

	private void saveRitualData(CompoundTag tag) {
		tag.m_128379_("RitualActive", this.ritualActive);
		tag.m_128405_("RitualTimer", this.ritualTimer);
	}

	/**
	 * Calls m_6596_, then, when f_58857_ is set, sends a block update with the unchanged state and
	 * flag 3.
	 */
	private void syncState() {
		this.m_6596_();
		if (this.f_58857_ != null) {
			this.f_58857_.m_7260_(this.f_58858_, this.m_58900_(), this.m_58900_(), 3);
		}
	}
}
