// Stand-in for Epic Fight's EntityPatchProvider and its game-bus handlers: attaches a patch from the registered factories (Epic Fight's own for players) when an entity is made, starts it when the entity joins a level, and ticks it with the entity.
package yesman.epicfight.world.capabilities.provider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.EntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public class EntityPatchProvider implements ICapabilityProvider {
    /** Filled from EntityPatchRegistryEvent. */
    public static final Map<EntityType<?>, Function<Entity, Supplier<EntityPatch<?>>>> CAPABILITIES = new ConcurrentHashMap<>();

    static {
        // Epic Fight's player entry, as its client registers it: the host's players are the local one and those of its integrated server.
        CAPABILITIES.put(EntityType.f_20532_, player -> player instanceof LocalPlayer ? LocalPlayerPatch::new : ServerPlayerPatch::new);
    }

    private final EntityPatch<?> patch;

    private EntityPatchProvider(EntityPatch<?> patch) {
        this.patch = patch;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> LazyOptional<T> getCapability(Capability<T> capability) {
        return capability == EpicFightCapabilities.CAPABILITY_ENTITY ? LazyOptional.ofNullable((T) patch) : LazyOptional.ofNullable(null);
    }

    @SubscribeEvent
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void attach(AttachCapabilitiesEvent<Entity> event) {
        Function<Entity, Supplier<EntityPatch<?>>> factory = CAPABILITIES.get(event.getObject().m_6095_());
        if (factory != null) {
            EntityPatch patch = factory.apply(event.getObject()).get();
            patch.onConstructed(event.getObject());
            event.addCapability(new ResourceLocation("epicfight", "entity_cap"), new EntityPatchProvider(patch));
        }
    }

    @SubscribeEvent
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void join(EntityJoinLevelEvent event) {
        EntityPatch patch = EpicFightCapabilities.getEntityPatch(event.getEntity(), EntityPatch.class);
        if (patch != null) {
            patch.onJoinWorld(event.getEntity());
        }
    }

    @SubscribeEvent
    public static void tick(LivingEvent.LivingTickEvent event) {
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(event.getEntity(), LivingEntityPatch.class);
        if (patch != null) {
            patch.tick(event);
        }
    }
}
