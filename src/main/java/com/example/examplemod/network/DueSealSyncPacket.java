/*
 * Carries a seal number and a hasSkill flag from server to client and hands them to
 * DueSealHud.updateSeal on the client thread.
 */
package com.example.examplemod.network;

import com.example.examplemod.client.DueSealHud;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server-to-client sync of the Due's current seal and whether the player has the skill.
 */
public final class DueSealSyncPacket {

    private final int seal;
    private final boolean hasSkill;

    public DueSealSyncPacket(int seal, boolean hasSkill) {
        this.seal = seal;
        this.hasSkill = hasSkill;
    }

    /**
     * Fields are read in the order toBytes writes them: seal via m_130242_, then hasSkill.
     */
    public DueSealSyncPacket(FriendlyByteBuf buf) {
        this.seal = buf.m_130242_();
        this.hasSkill = buf.readBoolean();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130130_(seal);
        buf.writeBoolean(hasSkill);
    }

    public void handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // DistExecutor limits the HUD call to the client side, so a dedicated server never touches
        // DueSealHud.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                com.example.examplemod.client.DueSealHud.updateSeal(seal, hasSkill)
        ));
        context.setPacketHandled(true);
    }
}
