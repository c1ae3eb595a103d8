// Stand-in for Minecraft's GameEvent: a named happening in the world that listeners such as sculk sensors hear, with its context.
package net.minecraft.world.level.gameevent;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

public class GameEvent {
    private final String name;

    public GameEvent(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public record Context(Entity sourceEntity, BlockState affectedState) {
        public static Context m_223717_(Entity sourceEntity) {
            return new Context(sourceEntity, null);
        }
    }
}
