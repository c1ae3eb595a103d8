// Stand-in for Combat Evolution's ClientBossData: the client's record of the boss bars Combat Evolution draws itself, by boss event id, as its sync packet delivers them.
package net.shelmarow.combat_evolution.bossbar;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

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

}
