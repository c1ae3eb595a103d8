// Stand-in for Forge's SimpleChannel: messages by id, each encoded to a FriendlyByteBuf, decoded and handled in this process; a message reaches the local client's player only, as the integrated client is the only client here.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> messages = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    private record Message<M>(int id, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {
    }

    public <M> void registerMessage(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {
        if (messages.values().stream().anyMatch(message -> message.id() == id)) {
            throw new IllegalArgumentException("Duplicate message id " + id + " on " + name);
        }
        messages.put(type, new Message<>(id, encoder, decoder, handler, direction));
    }

    /** From the local client to its player on the integrated server. */
    public <M> void sendToServer(M message) {
        // With no integrated server, as when the client plays on a dedicated server, the message
        // is dropped; Forge's channel sends it to whatever server the client is connected to.
        Minecraft minecraft = Minecraft.m_91087_();
        MinecraftServer server = minecraft.m_91092_();
        if (minecraft.f_91074_ == null || server == null) {
            return;
        }
        ServerPlayer sender = server.m_6846_().m_11259_(minecraft.f_91074_.m_20148_());
        if (sender != null) {
            deliver(message, NetworkDirection.PLAY_TO_SERVER, sender);
        }
    }

    /** To the target's players; only the local client's player has a client to reach. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        Minecraft minecraft = Minecraft.m_91087_();
        MinecraftServer server = minecraft.m_91092_();
        List<ServerPlayer> players = target.players().apply(server);
        for (ServerPlayer player : players) {
            if (minecraft.f_91074_ != null && player.m_20148_().equals(minecraft.f_91074_.m_20148_())) {
                // Only the local client's player is reached, and its handler runs at once on this
                // thread with a null sender; Forge sends the packet over each target player's
                // connection and handles it on the receiving side's network thread.
                deliver(message, NetworkDirection.PLAY_TO_CLIENT, null);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <M> Message<M> registered(M message) {
        Message<M> registered = (Message<M>) messages.get(message.getClass());
        if (registered == null) {
            throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        }
        return registered;
    }

    /** Writes the message's id, then the message; returns the id. */
    public <M> int encodeMessage(M message, FriendlyByteBuf target) {
        Message<M> registered = registered(message);
        target.m_130130_(registered.id());
        registered.encoder().accept(message, target);
        return registered.id();
    }

    private <M> void deliver(M message, NetworkDirection direction, ServerPlayer sender) {
        Message<M> registered = registered(message);
        if (registered.direction().isPresent() && registered.direction().get() != direction) {
            throw new IllegalStateException(message.getClass().getSimpleName() + " may not be sent " + direction);
        }
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        encodeMessage(message, buffer);
        if (buffer.m_130242_() != registered.id()) {
            throw new IllegalStateException("Message id mismatch on " + name);
        }
        M decoded = registered.decoder().apply(buffer);
        NetworkEvent.Context context = new NetworkEvent.Context(direction, sender);
        registered.handler().accept(decoded, () -> context);
    }
}
