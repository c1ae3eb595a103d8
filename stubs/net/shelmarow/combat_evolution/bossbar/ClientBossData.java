// Stand-in for Combat Evolution's ClientBossData: the client's record of the boss bars Combat Evolution draws itself, by boss event id, as its sync packet (below) delivers them.
package net.shelmarow.combat_evolution.bossbar;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;

public final class ClientBossData {
    private static final Map<UUID, ClientBossData> DATA = new ConcurrentHashMap<>();

    public final ResourceLocation bossBarTexture;

    public ClientBossData(ResourceLocation bossBarTexture) {
        this.bossBarTexture = bossBarTexture;
    }

    public static boolean hasBossData(UUID id) {
        return DATA.containsKey(id);
    }

    public static ClientBossData getBossData(UUID id) {
        return DATA.get(id);
    }

    /** What Combat Evolution's boss data packet does on arrival. */
    public static void putBossData(UUID id, ClientBossData data) {
        DATA.put(id, data);
    }

    /** The packet that tells a client which texture a boss event's bar has. */
    public record Sync(UUID id, ResourceLocation texture) {
        public void encode(FriendlyByteBuf buffer) {
            buffer.m_130077_(id).m_130070_(texture.toString());
        }

        public static Sync decode(FriendlyByteBuf buffer) {
            return new Sync(buffer.m_130259_(), new ResourceLocation(buffer.m_130277_()));
        }

        public void handle(Supplier<NetworkEvent.Context> context) {
            context.get().enqueueWork(() -> putBossData(id, new ClientBossData(texture)));
            context.get().setPacketHandled(true);
        }
    }
}
