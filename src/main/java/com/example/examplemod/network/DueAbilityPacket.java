/*
 * A client-to-server request to trigger one of three Due abilities, encoded as a single int and
 * dispatched on the server to DueEventHandler.
 */
package com.example.examplemod.network;

import com.example.examplemod.skill.DueEventHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public final class DueAbilityPacket {

    /**
     * Ability codes carried on the wire; the sending client and handle() must agree on these
     * values.
     */
    public static final int PRICE = 1;
    public static final int DOMAIN = 2;
    public static final int DEMISE = 3;

    private final int abilityType;

    public DueAbilityPacket(int abilityType) { this.abilityType = abilityType; }
    public DueAbilityPacket(FriendlyByteBuf buf) { this.abilityType = buf.m_130242_(); }
    public void toBytes(FriendlyByteBuf buf) { buf.m_130130_(abilityType); }

    public void handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // Dropped when there is no sending player; an abilityType outside 1 to 3 matches no
            // case and does nothing.
            if (player == null) return;
            switch (abilityType) {
                case PRICE -> DueEventHandler.activatePrice(player);
                case DOMAIN -> DueEventHandler.activateDomain(player);
                case DEMISE -> DueEventHandler.activateDemise(player);
            }
        });
        context.setPacketHandled(true);
    }
}
