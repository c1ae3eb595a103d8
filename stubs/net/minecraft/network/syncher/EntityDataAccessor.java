// Stand-in for Minecraft's EntityDataAccessor: the id of one synched entity value.
package net.minecraft.network.syncher;

public class EntityDataAccessor<T> {
    private final int id;

    EntityDataAccessor(int id) {
        this.id = id;
    }

    int id() {
        return id;
    }
}
