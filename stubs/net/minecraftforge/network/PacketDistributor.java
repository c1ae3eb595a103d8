// Stand-in for Forge's PacketDistributor: who a server message goes to: one player, a dimension's players, or everyone.
package net.minecraftforge.network;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

/**
 * Only PLAYER and DIMENSION are given here, while Forge's class also has targets such as ALL and
 * TRACKING_ENTITY.
 */
public final class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>((player, server) -> List.of(player));
    public static final PacketDistributor<ResourceKey<Level>> DIMENSION = new PacketDistributor<>((dimension, server) ->
            server.m_6846_().m_11314_().stream().filter(player -> player.m_9236_().m_46472_() == dimension).toList());

    private final Targets<T> targets;

    private PacketDistributor(Targets<T> targets) {
        this.targets = targets;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(server -> targets.resolve(input.get(), server));
    }

    private interface Targets<T> {
        List<ServerPlayer> resolve(T input, MinecraftServer server);
    }

    public record PacketTarget(Function<MinecraftServer, List<ServerPlayer>> players) {
    }
}
