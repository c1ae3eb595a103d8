/*
 * A server-to-client snapshot of a Due domain: its center, remaining ticks, active flag,
 * isActivator flag and activator UUID. toBytes writes the two flags first, then the center and
 * ticks only when active, then a UUID. The buffer constructor reads the fields in the same order.
 * On the client the decoded fields are passed unchanged to DueDomainRenderer.onDomainSync.
 */
package com.example.examplemod.network;

import com.example.examplemod.client.DueDomainRenderer;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public final class DueDomainSyncPacket {

    private final double centerX;
    private final double centerY;
    private final double centerZ;
    private final int remainingTicks;
    private final boolean active;
    private final boolean isActivator;
    private final UUID activatorId;

    public DueDomainSyncPacket(double cx, double cy, double cz, int ticks,
                               boolean active, boolean isActivator, UUID activatorId) {
        this.centerX = cx;
        this.centerY = cy;
        this.centerZ = cz;
        this.remainingTicks = ticks;
        this.active = active;
        this.isActivator = isActivator;
        this.activatorId = activatorId;
    }

    /**
     * Decodes a domain-sync packet from the wire format written by {@link #toBytes}.
     * Center and remaining ticks are only present when active. The activator UUID is
     * always present; an all-zero UUID decodes as a null {@code activatorId}.
     */
    public DueDomainSyncPacket(FriendlyByteBuf buf) {
        this.active = buf.readBoolean();
        this.isActivator = buf.readBoolean();
        if (active) {
            this.centerX = buf.readDouble();
            this.centerY = buf.readDouble();
            this.centerZ = buf.readDouble();
            this.remainingTicks = buf.m_130242_();
        } else {
            // Inactive packets carry no center or ticks, so these fields default to zero on the
            // receiving side.
            this.centerX = 0.0;
            this.centerY = 0.0;
            this.centerZ = 0.0;
            this.remainingTicks = 0;
        }
        UUID raw = buf.m_130259_();
        this.activatorId = (raw.getMostSignificantBits() == 0L && raw.getLeastSignificantBits() == 0L) ? null : raw;
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.writeBoolean(active);
        buf.writeBoolean(isActivator);
        // This must mirror the read order in the buffer constructor; writing the center for an
        // inactive packet would misalign the UUID read that follows.
        if (active) {
            buf.writeDouble(centerX);
            buf.writeDouble(centerY);
            buf.writeDouble(centerZ);
            buf.m_130130_(remainingTicks);
        }
        buf.m_130077_(activatorId != null ? activatorId : new UUID(0, 0));
    }

    public void handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // DistExecutor runs the nested supplier only on the client, so a dedicated server never
        // touches DueDomainRenderer.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                com.example.examplemod.client.DueDomainRenderer.onDomainSync(
                        active, isActivator, remainingTicks, centerX, centerY, centerZ, activatorId)
        ));
        context.setPacketHandled(true);
    }
}
