// Stand-in for Epic Fight's ExtendableEnumManager: collects enum classes by mod id, loads them, and hands each constant the next universal ordinal.
package yesman.epicfight.api.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ExtendableEnumManager<T extends ExtendableEnum> {
    private final String enumName;
    private final Map<String, List<Class<? extends T>>> enumClasses = new TreeMap<>();
    private final List<T> values = new ArrayList<>();

    public ExtendableEnumManager(String enumName) {
        this.enumName = enumName;
    }

    public void registerEnumCls(String modid, Class<? extends T> cls) {
        enumClasses.computeIfAbsent(modid, id -> new ArrayList<>()).add(cls);
    }

    /** Initialises each registered class, by mod id, so its constants take their ordinals in that order. */
    public void loadEnum() {
        enumClasses.values().forEach(classes -> classes.forEach(cls -> {
            try {
                Class.forName(cls.getName(), true, cls.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("Cannot load " + enumName + " class " + cls.getName(), e);
            }
        }));
    }

    public synchronized int assign(T value) {
        values.add(value);
        return values.size() - 1;
    }
}
