// Stand-in for Curios' CuriosApi: each living entity's curio inventory, with the slots that the mods' data gives its type (curios/entities/*.json naming entities and slots, curios/slots/<slot>.json giving a size); the item tags curios/tags/items/<slot>.json say which items each slot takes; its game-bus handlers tick equipped curios and equip a curio used from the hand.
package top.theillusivec4.curios.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;
import top.theillusivec4.curios.api.type.capability.ICurio;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public final class CuriosApi {
    /**
     * Inventories live in this weak map and are made on first request, not held in an entity
     * capability as in Curios.
     */
    private static final Map<LivingEntity, ICuriosItemHandler> INVENTORIES = Collections.synchronizedMap(new WeakHashMap<>());
    private static Map<String, Map<String, Integer>> slotsByEntityType;
    private static Map<String, Set<String>> itemsBySlot;

    private CuriosApi() {
    }

    public static LazyOptional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        ResourceLocation type = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        Map<String, Integer> slots = type == null ? null : slots().get(type.toString());
        if (slots == null) {
            return LazyOptional.ofNullable(null);
        }
        return LazyOptional.ofNullable(INVENTORIES.computeIfAbsent(entity, wearer -> new ICuriosItemHandler(wearer, slots)));
    }

    @SubscribeEvent
    public static void tickCurios(LivingEvent.LivingTickEvent event) {
        // Only an entity whose inventory was already asked for has one here, so its curios tick
        // only after getCuriosInventory ran for it.
        ICuriosItemHandler handler = INVENTORIES.get(event.getEntity());
        if (handler != null) {
            handler.tick();
        }
    }

    /** A curio that may be equipped from use goes into the first slot that takes it: it leaves the hand, its equip sound plays and the use is cancelled. */
    @SubscribeEvent
    public static void equipFromUse(PlayerInteractEvent.RightClickItem event) {
        Player player = event.getEntity();
        ItemStack stack = event.getItemStack();
        if (!(stack.m_41720_() instanceof ICurioItem curio) || !curio.canEquipFromUse(new SlotContext("", player, 0, false, true), stack)) {
            return;
        }
        String item = String.valueOf(ForgeRegistries.ITEMS.getKey(stack.m_41720_()));
        getCuriosInventory(player).ifPresent(handler -> {
            SlotContext slot = handler.equipFromUse(curio, stack, identifier -> tags().getOrDefault(identifier, Set.of()).contains(item));
            if (slot == null) {
                return;
            }
            player.m_21008_(event.getHand(), ItemStack.f_41583_);
            ICurio.SoundInfo sound = curio.getEquipSound(slot, stack);
            player.m_9236_().m_5594_(null, player.m_20183_(), sound.soundEvent(), SoundSource.PLAYERS, sound.volume(), sound.pitch());
            event.setCancellationResult(InteractionResult.CONSUME);
            event.setCanceled(true);
        });
    }

    private static synchronized Map<String, Set<String>> tags() {
        if (itemsBySlot == null) {
            Map<String, Set<String>> items = new HashMap<>();
            ResourceManager.DATA.m_214159_("tags/items", location -> location.m_135827_().equals("curios") && location.m_135815_().endsWith(".json")).forEach((location, resource) -> {
                String path = location.m_135815_();
                Set<String> values = items.computeIfAbsent(path.substring("tags/items/".length(), path.length() - ".json".length()), key -> new HashSet<>());
                // Each value is read as an item id; unlike vanilla tags, "#" tag references and
                // object entries are not supported and "replace" is ignored.
                read(resource).getAsJsonArray("values").forEach(value -> values.add(new ResourceLocation(value.getAsString()).toString()));
            });
            itemsBySlot = items;
        }
        return itemsBySlot;
    }

    /**
     * Slot and entity data are read once and kept, so unlike Curios a data reload does not change
     * them.
     */
    private static synchronized Map<String, Map<String, Integer>> slots() {
        if (slotsByEntityType == null) {
            Map<String, Integer> sizes = new LinkedHashMap<>();
            ResourceManager.DATA.m_214159_("curios/slots", location -> location.m_135815_().endsWith(".json")).forEach((location, resource) -> {
                JsonObject slot = read(resource);
                String path = location.m_135815_();
                sizes.put(path.substring("curios/slots/".length(), path.length() - ".json".length()), slot.has("size") ? slot.get("size").getAsInt() : 1);
            });
            Map<String, Map<String, Integer>> byType = new LinkedHashMap<>();
            ResourceManager.DATA.m_214159_("curios/entities", location -> location.m_135815_().endsWith(".json")).forEach((location, resource) -> {
                JsonObject entry = read(resource);
                for (JsonElement entityType : entry.getAsJsonArray("entities")) {
                    Map<String, Integer> slots = byType.computeIfAbsent(new ResourceLocation(entityType.getAsString()).toString(), key -> new LinkedHashMap<>());
                    for (JsonElement slot : entry.getAsJsonArray("slots")) {
                        slots.put(slot.getAsString(), sizes.getOrDefault(slot.getAsString(), 1));
                    }
                }
            });
            slotsByEntityType = byType;
        }
        return slotsByEntityType;
    }

    private static JsonObject read(ResourceManager.Resource resource) {
        try (InputStream in = resource.m_215507_()) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
