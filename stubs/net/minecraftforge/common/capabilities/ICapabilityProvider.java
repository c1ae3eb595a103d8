// Stand-in for Forge's ICapabilityProvider: answers a capability lookup.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.common.util.LazyOptional;

/**
 * Forge's form also takes a side; this stub has none.
 */
public interface ICapabilityProvider {
    <T> LazyOptional<T> getCapability(Capability<T> capability);
}
