// Stand-in for Minecraft's Registry (intermediary class_2378): values by identifier, in
// registration order.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class class_2378<T> {
    private final Map<class_2960, T> entries = new LinkedHashMap<>();

    void register(class_2960 id, T value) {
        // Re-registering an id silently replaces its value here; the real registry refuses
        // duplicates.
        entries.put(id, value);
    }

    public Set<class_2960> method_10235() {
        return entries.keySet();
    }

    public T method_10223(class_2960 id) {
        return entries.get(id);
    }

    public class_2960 method_10221(T value) {
        for (Map.Entry<class_2960, T> entry : entries.entrySet()) {
            if (entry.getValue() == value) {
                return entry.getKey();
            }
        }
        return null;
    }

    public boolean method_10250(class_2960 id) {
        return entries.containsKey(id);
    }
}
