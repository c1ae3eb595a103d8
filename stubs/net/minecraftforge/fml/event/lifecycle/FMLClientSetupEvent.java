// Stand-in for Forge's FMLClientSetupEvent: client setup, after common setup; its enqueued work runs on the main thread.
package net.minecraftforge.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
