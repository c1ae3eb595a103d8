// Stand-in for Forge's ClientTooltipComponentManager: the client tooltip factory of each tooltip data class, filled by RegisterClientTooltipComponentFactoriesEvent.
package net.minecraftforge.client.gui;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraftforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.minecraftforge.eventbus.api.IEventBus;

public final class ClientTooltipComponentManager {
    private static final Map<Class<? extends TooltipComponent>, Function<TooltipComponent, ClientTooltipComponent>> FACTORIES = new ConcurrentHashMap<>();

    private ClientTooltipComponentManager() {
    }

    /** Null when no factory was registered for the component's class. */
    public static ClientTooltipComponent createClientTooltipComponent(TooltipComponent component) {
        Function<TooltipComponent, ClientTooltipComponent> factory = FACTORIES.get(component.getClass());
        return factory == null ? null : factory.apply(component);
    }

    /** Posts the registration event on the mod bus, as Forge does during client loading. */
    public static void init(IEventBus modBus) {
        modBus.post(new RegisterClientTooltipComponentFactoriesEvent(FACTORIES));
    }
}
