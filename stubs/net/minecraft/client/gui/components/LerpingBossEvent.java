// Stand-in for Minecraft's LerpingBossEvent: the client's copy of a boss bar the server showed it.
package net.minecraft.client.gui.components;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class LerpingBossEvent extends BossEvent {
    public LerpingBossEvent(UUID id, Component name, float progress) {
        super(id, name);
        m_142711_(progress);
    }
}
