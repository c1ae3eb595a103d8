// Stand-in host part: the integrated client's events: its registration events on the mod bus, its tick, and logging out.
package standin;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;

final class ClientEvents {
    private ClientEvents() {
    }

    static void fire(IEventBus modBus) {
    }

    static void tick(Host host) {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    static void loggingOut() {
    }
}
