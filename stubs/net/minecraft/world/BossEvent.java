// Stand-in for Minecraft's BossEvent: a boss bar: its id, the name shown over it and how full it is.
package net.minecraft.world;

import java.util.UUID;

import net.minecraft.network.chat.Component;

public abstract class BossEvent {
    private final UUID id;
    protected Component f_18840_;
    protected float f_146638_;

    protected BossEvent(UUID id, Component name) {
        this.id = id;
        this.f_18840_ = name;
        this.f_146638_ = 1.0F;
    }

    public UUID m_18860_() {
        return id;
    }

    public Component m_18861_() {
        return f_18840_;
    }

    public void m_142711_(float progress) {
        this.f_146638_ = progress;
    }
}
