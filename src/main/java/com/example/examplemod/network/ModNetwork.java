/*
 * Owns the mod's single Forge SimpleChannel and registers its four packet types with their
 * encoders, decoders, handlers and allowed directions; register() has to run before any of them is
 * sent.
 */
package com.example.examplemod.network;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class ModNetwork {
    /**
     * Serves both as the advertised version and as each side's accept test, so a peer with any
     * other string is refused.
     */
    private static final String PROTOCOL_VERSION = "1";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            ResourceLocation.fromNamespaceAndPath("epicfight_falling_blossom", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    /**
     * getAndIncrement hands out ids 0 to 3 in call order, so both sides must register in the same
     * order; moving a registration changes the id each packet uses.
     */
    private static final AtomicInteger PACKET_ID = new AtomicInteger(0);

    private ModNetwork() {}

    public static void register() {
        // Only ability requests travel to the server; the other three packets are accepted only
        // from server to client.
        CHANNEL.registerMessage(PACKET_ID.getAndIncrement(),
                DueAbilityPacket.class,
                DueAbilityPacket::toBytes,
                DueAbilityPacket::new,
                DueAbilityPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));

        CHANNEL.registerMessage(PACKET_ID.getAndIncrement(),
                DueEffectPacket.class,
                DueEffectPacket::toBytes,
                DueEffectPacket::new,
                DueEffectPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));

        CHANNEL.registerMessage(PACKET_ID.getAndIncrement(),
                DueDomainSyncPacket.class,
                DueDomainSyncPacket::toBytes,
                DueDomainSyncPacket::new,
                DueDomainSyncPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));

        CHANNEL.registerMessage(PACKET_ID.getAndIncrement(),
                DueSealSyncPacket.class,
                DueSealSyncPacket::toBytes,
                DueSealSyncPacket::new,
                DueSealSyncPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }
}
