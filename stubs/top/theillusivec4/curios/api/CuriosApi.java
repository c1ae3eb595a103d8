// Stand-in for Curios' CuriosApi: each living entity's curio inventory, with the slots that the mods' data gives its type (curios/entities/*.json naming entities and slots, curios/slots/<slot>.json giving a size); its game-bus handler ticks equipped curios.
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
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public final class CuriosApi {
    private static final Map<LivingEntity, ICuriosItemHandler> INVENTORIES = Collections.synchronizedMap(new WeakHashMap<>());
    private static Map<String, Map<String, Integer>> slotsByEntityType;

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
        ICuriosItemHandler handler = INVENTORIES.get(event.getEntity());
        if (handler != null) {
            handler.tick();
        }
    }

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
