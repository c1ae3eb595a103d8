/*
 * Per-level saved record of which Lesser Warrior UUID is active and the tick for the next spawn
 * attempt, kept in the level's data storage under DATA_NAME. get loads or creates the instance,
 * load reads its tags and m_7176_ writes them. Every mutator calls m_77762_ only when a stored
 * value changes.
 */
package com.example.examplemod.entity;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class LesserWarriorSpawnData extends SavedData {
    private static final String DATA_NAME = "epicfight_falling_blossom_lesser_warrior_spawn";
    private static final String ACTIVE_WARRIOR_TAG = "ActiveWarrior";
    private static final String NEXT_SPAWN_ATTEMPT_TAG = "NextSpawnAttemptTick";

    @Nullable
    private UUID activeWarriorId;
    private long nextSpawnAttemptTick;

    public static LesserWarriorSpawnData get(ServerLevel level) {
        return level.m_8895_().m_164861_(LesserWarriorSpawnData::load, LesserWarriorSpawnData::new, DATA_NAME);
    }

    public static LesserWarriorSpawnData load(CompoundTag tag) {
        LesserWarriorSpawnData data = new LesserWarriorSpawnData();
        if (tag.m_128403_(ACTIVE_WARRIOR_TAG)) {
            data.activeWarriorId = tag.m_128342_(ACTIVE_WARRIOR_TAG);
        }
        data.nextSpawnAttemptTick = tag.m_128454_(NEXT_SPAWN_ATTEMPT_TAG);
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // No ActiveWarrior tag is written when empty, so load leaves the id null.
        if (activeWarriorId != null) {
            tag.m_128362_(ACTIVE_WARRIOR_TAG, activeWarriorId);
        }
        tag.m_128356_(NEXT_SPAWN_ATTEMPT_TAG, nextSpawnAttemptTick);
        return tag;
    }

    public boolean hasActiveWarrior() {
        return activeWarriorId != null;
    }

    /**
     * A null argument throws; returns false when no warrior is recorded.
     */
    public boolean isActiveWarrior(UUID warriorId) {
        return warriorId.equals(activeWarriorId);
    }

    @Nullable
    public UUID getActiveWarriorId() {
        return activeWarriorId;
    }

    /**
     * Succeeds when nothing is recorded or the same UUID is, and re-claiming the same id skips
     * m_77762_. A different recorded UUID makes it return false without change.
     */
    public boolean claimActiveWarrior(UUID warriorId) {
        if (activeWarriorId != null && !activeWarriorId.equals(warriorId)) {
            return false;
        }
        if (!warriorId.equals(activeWarriorId)) {
            this.activeWarriorId = warriorId;
            this.m_77762_();
        }
        return true;
    }

    /**
     * Does nothing unless the given UUID is the recorded one.
     */
    public void clearActiveWarrior(UUID warriorId) {
        if (warriorId.equals(activeWarriorId)) {
            this.activeWarriorId = null;
            this.m_77762_();
        }
    }

    public long getNextSpawnAttemptTick() {
        return nextSpawnAttemptTick;
    }

    public void setNextSpawnAttemptTick(long nextSpawnAttemptTick) {
        if (this.nextSpawnAttemptTick != nextSpawnAttemptTick) {
            this.nextSpawnAttemptTick = nextSpawnAttemptTick;
            this.m_77762_();
        }
    }
}
