/*
 * Checks HostileFfaState.fromNbt on a hand-built class_2487: each bad race entry is skipped on its
 * own, and the fight mode is ALL when the key is missing and read from a "FightMode" string when
 * present.
 */
package de.priberex.hostileffa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.UUID;

import net.minecraft.class_2487;
import net.minecraft.class_2960;

import org.junit.jupiter.api.Test;

class HostileFfaStateTest {
    /**
     * The malformed key and the unparseable "Not An Id" are dropped, while Steve's husk race is
     * kept. Adding "FightMode" to the same compound switches the loaded mode to SPECIES.
     */
    @Test
    void loadingDropsOnlyBadRacesAndFallsBackToAll() {
        UUID steve = UUID.randomUUID();
        UUID alex = UUID.randomUUID();
        class_2487 races = new class_2487();
        races.method_10582("not-a-uuid", "minecraft:zombie");
        races.method_10582(alex.toString(), "Not An Id");
        races.method_10582(steve.toString(), "minecraft:husk");
        class_2487 nbt = new class_2487();
        nbt.method_10566("PlayerRaces", races);

        HostileFfaState state = HostileFfaState.fromNbt(nbt);
        assertEquals(class_2960.method_12829("minecraft:husk"), state.getPlayerRace(steve));
        assertNull(state.getPlayerRace(alex));
        assertEquals(HostileFfaState.FightMode.ALL, state.getFightMode());
        nbt.method_10582("FightMode", "SPECIES");
        assertEquals(HostileFfaState.FightMode.SPECIES, HostileFfaState.fromNbt(nbt).getFightMode());
    }
}
