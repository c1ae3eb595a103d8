/*
 * Carries one entity id from server to client. The int constructor and toBytes write the id, the
 * buffer constructor reads it back in the same order, and handle queues the effect on the
 * receiving side's main thread.
 */
package com.example.examplemod.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server-to-client notice that an entity used a Due ability, so the client plays its effect.
 */
public final class DueEffectPacket {

    private final int entityId;

    public DueEffectPacket(int entityId) {
        this.entityId = entityId;
    }

    public DueEffectPacket(FriendlyByteBuf buf) {
        this.entityId = buf.m_130242_();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130130_(entityId);
    }

    public void handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // DistExecutor runs the inner lambda only on the client dist, so on a dedicated server the
        // client renderer is not reached.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                com.example.examplemod.client.DueAbilityEffectRenderer.activateEffect(entityId)
        ));
        context.setPacketHandled(true);
    }
}
