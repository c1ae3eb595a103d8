// Stand-in for Combat Evolution's TickTaskManager: the pending tasks, each under an entity's UUID, stepped once per server tick until they end.
package net.shelmarow.combat_evolution.tickTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class TickTaskManager {
    private static final List<Map.Entry<UUID, TickTask>> TASKS = new ArrayList<>();

    private TickTaskManager() {
    }

    public static synchronized void addTask(UUID key, TickTask task) {
        TASKS.add(Map.entry(key, task));
    }

    /** The unfinished tasks under the key; every unfinished task when the key is null. */
    public static synchronized List<TickTask> getTasks(UUID key) {
        List<TickTask> tasks = new ArrayList<>();
        for (Map.Entry<UUID, TickTask> entry : TASKS) {
            if ((key == null || entry.getKey().equals(key)) && !entry.getValue().isDone()) {
                tasks.add(entry.getValue());
            }
        }
        return tasks;
    }

    public static List<TickTask> getTasks() {
        return getTasks(null);
    }

    /** Steps every task once; a task added during the step waits for the next tick. */
    public static void tick() {
        List<Map.Entry<UUID, TickTask>> tasks;
        synchronized (TickTaskManager.class) {
            tasks = new ArrayList<>(TASKS);
        }
        List<Map.Entry<UUID, TickTask>> ended = new ArrayList<>();
        for (Map.Entry<UUID, TickTask> entry : tasks) {
            if (entry.getValue().step()) {
                ended.add(entry);
            }
        }
        synchronized (TickTaskManager.class) {
            TASKS.removeAll(ended);
        }
    }
}
