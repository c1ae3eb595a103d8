/*
 * Checks the Due network packets in two ways. First, a byte round trip through each packet's
 * encoder and decoder. Second, a real send over ModNetwork.CHANNEL to the host's client, where
 * DueEventHandler tracks the active domains of each level. The round trip fails if the decoder
 * leaves bytes or if the re-encoded packet differs, so fields must be written and read in the same
 * order. The sizes of the two domain packets pin which fields an ending packet leaves out.
 */
package com.example.examplemod.network;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.HostTest;
import com.example.examplemod.skill.DueEventHandler;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class DuePacketsTest extends HostTest {
    /** Encodes, decodes and encodes again: the decoder must read every byte and give back the same packet. */
    private static <P> byte[] roundTrip(P packet, BiConsumer<P, FriendlyByteBuf> encode, Function<FriendlyByteBuf, P> decode) {
        ByteBuf wire = Unpooled.buffer();
        encode.accept(packet, new FriendlyByteBuf(wire));
        // getBytes copies the readable bytes without moving the reader index, so the decoder below
        // still starts at the first byte.
        byte[] sent = ByteBufUtil.getBytes(wire);
        P decoded = decode.apply(new FriendlyByteBuf(wire));
        // Leftover bytes would mean the encoder wrote a field that the decoder never reads.
        assertEquals(0, wire.readableBytes(), "decoder left bytes unread");
        ByteBuf again = Unpooled.buffer();
        encode.accept(decoded, new FriendlyByteBuf(again));
        // Comparing the bytes of the second encoding, not the packet objects, means the packet
        // classes need no equals method.
        assertArrayEquals(sent, ByteBufUtil.getBytes(again));
        return sent;
    }

    @Test
    void eachPacketDecodesWhatItEncodesAndAnInactiveDomainOmitsCentreAndTicks() {
        roundTrip(new DueAbilityPacket(DueAbilityPacket.DEMISE), DueAbilityPacket::toBytes, DueAbilityPacket::new);
        roundTrip(new DueEffectPacket(300), DueEffectPacket::toBytes, DueEffectPacket::new);
        roundTrip(new DueSealSyncPacket(200, true), DueSealSyncPacket::toBytes, DueSealSyncPacket::new);
        UUID id = UUID.randomUUID();
        byte[] start = roundTrip(new DueDomainSyncPacket(1.5D, -2.0D, 3.25D, 300, true, false, id),
                DueDomainSyncPacket::toBytes, DueDomainSyncPacket::new);
        byte[] end = roundTrip(new DueDomainSyncPacket(1.5D, -2.0D, 3.25D, 300, false, true, id),
                DueDomainSyncPacket::toBytes, DueDomainSyncPacket::new);
        // A starting packet is 44 bytes: 24 for the three doubles of the centre, 16 for the UUID,
        // 2 for the ticks 300, and 2 leading bytes that both packets keep.
        assertEquals(2 + 24 + 2 + 16, start.length);
        // The ending packet keeps only the 2 leading bytes and the UUID, 18 in all.
        assertEquals(2 + 16, end.length);
    }

    private static void toClient(DueDomainSyncPacket packet) {
        // The packet goes to the host player and is handled in the host's local client level,
        // which the assertions below read.
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> host.player), packet);
    }

    @Test
    void anEndWithTheAllZeroActivatorEndsEveryDomainOnTheClient() {
        Level client = host.localPlayer.m_9236_();
        UUID first = UUID.randomUUID();
        UUID second = UUID.randomUUID();
        // Two domains with different activators start on the client level.
        for (UUID id : new UUID[] {first, second}) {
            toClient(new DueDomainSyncPacket(0.0D, 64.0D, 0.0D, 300, true, false, id));
        }
        // An end naming only the first activator leaves the second domain running, so the level
        // stays active.
        toClient(new DueDomainSyncPacket(0.0D, 0.0D, 0.0D, 0, false, false, first));
        assertTrue(DueEventHandler.isDomainActiveForLevel(client), "only the first one ended");

        // A null activator ends each remaining domain at once.
        toClient(new DueDomainSyncPacket(0.0D, 0.0D, 0.0D, 0, false, false, null));
        assertFalse(DueEventHandler.isDomainActiveForLevel(client));
    }
}
