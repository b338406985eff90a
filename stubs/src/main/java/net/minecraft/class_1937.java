// Stand-in for Minecraft's World (intermediary class_1937): a flat, empty world holding entities.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.server.MinecraftServer;

public class class_1937 {
    /** isClient: this stand-in is only ever the server. */
    public boolean field_9236;
    private final MinecraftServer server;
    final List<class_1297> entities = new ArrayList<>();
    private int nextId = 1;

    public class_1937(MinecraftServer server) {
        this.server = server;
    }

    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        List<T> result = new ArrayList<>();
        for (class_1297 entity : entities) {
            if (type.isInstance(entity) && entity.method_5829().intersects(box) && predicate.test(type.cast(entity))) {
                result.add(type.cast(entity));
            }
        }
        return result;
    }

    public MinecraftServer method_8503() {
        return server;
    }

    void add(class_1297 entity) {
        // Ids are counted per world from 1 here, while the real game hands them out from one
        // counter shared by all entities.
        entity.id = nextId++;
        entities.add(entity);
    }

    class_1297 byId(String id) {
        for (class_1297 entity : entities) {
            if (String.valueOf(entity.id).equals(id)) {
                return entity;
            }
        }
        throw new IllegalArgumentException("No entity #" + id);
    }
}
