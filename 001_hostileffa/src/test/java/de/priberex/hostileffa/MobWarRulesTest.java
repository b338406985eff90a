/*
 * Checks the rules under the Mob War jobs directly on HostileFfaState and MobWarRules, without the
 * console: alliance chains, fallback parsing, tolerant loading from class_2487, and the interplay
 * of group and per-mob orders. One test builds a MinecraftServer and entities to ask MobWarRules
 * about protection and battle targets. The last test goes through Console.run to show that mode
 * and alliance changes need operator level while listing does not.
 */
package de.priberex.hostileffa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.PrintStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.class_1308;
import net.minecraft.class_1439;
import net.minecraft.class_1646;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the Mob War jobs rest on. */
class MobWarRulesTest {
    /**
     * These are built from bare paths, yet the loading test expects the stored "minecraft:husk" to
     * equal HUSK.
     */
    private static final class_2960 ZOMBIE = class_2960.method_12829("zombie");
    private static final class_2960 HUSK = class_2960.method_12829("husk");
    private static final class_2960 SKELETON = class_2960.method_12829("skeleton");
    /**
     * JUnit makes a new instance for each test method, so every test gets fresh random ids.
     */
    private final UUID steve = UUID.randomUUID();
    private final UUID mob = UUID.randomUUID();

    @TempDir
    Path world;

    /**
     * Zombie-husk and skeleton-husk chain skeleton to zombie. A type is allied with itself only
     * after an explicit self pair, a null type is never allied, and removing husk-skeleton breaks
     * the chain.
     */
    @Test
    void alliancesAreTransitiveButATypeNeedsASelfPair() {
        HostileFfaState state = new HostileFfaState();
        state.addAlliance(ZOMBIE, HUSK);
        state.addAlliance(SKELETON, HUSK);
        assertTrue(state.areAllied(SKELETON, ZOMBIE));
        assertFalse(state.areAllied(ZOMBIE, ZOMBIE));
        assertFalse(state.areAllied(ZOMBIE, null));
        state.addAlliance(ZOMBIE, ZOMBIE);
        assertTrue(state.areAllied(ZOMBIE, ZOMBIE));
        state.removeAlliance(HUSK, SKELETON);
        assertFalse(state.areAllied(SKELETON, ZOMBIE));
    }

    /**
     * An empty mode gives ALL, "normal" gives VANILLA and case is ignored. A null order and a
     * player with no order both give ROAM.
     */
    @Test
    void unknownModesAndOrdersFallBack() {
        assertEquals(HostileFfaState.FightMode.ALL, HostileFfaState.FightMode.fromString(""));
        assertEquals(HostileFfaState.FightMode.VANILLA, HostileFfaState.FightMode.fromString("normal"));
        assertEquals(HostileFfaState.FightMode.SPECIES, HostileFfaState.FightMode.fromString("SPECIES"));
        assertEquals(HostileFfaState.ArmyOrder.ROAM, HostileFfaState.ArmyOrder.fromString(null));
        assertEquals(HostileFfaState.ArmyOrder.STAY, HostileFfaState.ArmyOrder.fromString("Stay"));
        assertEquals(HostileFfaState.ArmyOrder.ROAM, new HostileFfaState().getArmyOrder(steve));
    }

    /**
     * The race under a malformed key is dropped and Steve's is kept. Of the two counted alliances,
     * the entry without a "|" separator is skipped. A stay position with only two coordinates is
     * dropped. With no owner map, the commanders are used as owners.
     */
    @Test
    void loadingDropsOnlyTheBadEntries() {
        class_2487 nbt = new class_2487();
        class_2487 races = new class_2487();
        races.method_10582("not-a-uuid", "minecraft:zombie");
        races.method_10582(steve.toString(), "minecraft:husk");
        nbt.method_10566("PlayerRaces", races);
        nbt.method_10569("AllianceCount", 2);
        nbt.method_10582("Alliance0", "minecraft:husk");
        nbt.method_10582("Alliance1", "minecraft:husk|minecraft:zombie");
        class_2487 stay = new class_2487();
        stay.method_10582(steve.toString(), "1,2");
        nbt.method_10566("StayPositions", stay);
        class_2487 commanders = new class_2487();
        commanders.method_10582(mob.toString(), steve.toString());
        nbt.method_10566("MobCommanders", commanders);

        HostileFfaState state = HostileFfaState.fromNbt(nbt);
        assertEquals(HUSK, state.getPlayerRace(steve));
        assertEquals(1, state.getAllianceList().size());
        assertNull(state.getStayPosition(steve));
        // An older save without owners: the commanders become the owners.
        assertEquals(steve, state.getMobOwner(mob));
    }

    /**
     * A group STAY without a position keeps the earlier guard point (z 3), and ROAM clears it. A
     * per-mob STAY without a position clears that mob's guard point instead.
     */
    @Test
    void stayWithoutAPositionKeepsTheArmyGuardButDropsTheMobGuard() {
        HostileFfaState state = new HostileFfaState();
        state.setArmyOrder(steve, HostileFfaState.ArmyOrder.STAY, new class_2338(1, 2, 3));
        state.setArmyOrder(steve, HostileFfaState.ArmyOrder.STAY, null);
        assertEquals(3, state.getStayPosition(steve).method_10260());
        state.setArmyOrder(steve, HostileFfaState.ArmyOrder.ROAM, null);
        assertNull(state.getStayPosition(steve));

        state.setMobOrder(mob, steve, HostileFfaState.ArmyOrder.STAY, new class_2338(1, 2, 3));
        state.setMobOrder(mob, steve, HostileFfaState.ArmyOrder.STAY, null);
        assertNull(state.getMobStayPosition(mob));
    }

    /**
     * Alex gives Steve's mob its own STAY. Clearing Steve's orders removes that order and position
     * and makes Steve its commander again, while Alex's own recruit keeps FOLLOW.
     */
    @Test
    void clearingOrdersHandsOnlyTheOwnersMobsBackToThem() {
        HostileFfaState state = new HostileFfaState();
        UUID alex = UUID.randomUUID();
        UUID alexMob = UUID.randomUUID();
        state.recruitMob(mob, steve, HostileFfaState.ArmyOrder.FOLLOW);
        state.recruitMob(alexMob, alex, HostileFfaState.ArmyOrder.FOLLOW);
        state.setMobOrder(mob, alex, HostileFfaState.ArmyOrder.STAY, new class_2338(0, 0, 0));
        state.clearIndividualOrdersForOwner(steve);
        assertNull(state.getMobOrder(mob));
        assertNull(state.getMobStayPosition(mob));
        assertEquals(steve, state.getMobCommander(mob));
        assertEquals(HostileFfaState.ArmyOrder.FOLLOW, state.getMobOrder(alexMob));
    }

    /**
     * In VANILLA mode, sharing Steve's race does not stop the husk, but his recruited zombie
     * spares him. In ALL mode with zombie-husk allied, the villager and the iron golem are
     * targets, while the cow and the allied husk are not.
     */
    @Test
    void ownershipProtectsEvenInVanillaAndVillagersAreAlwaysTargets() {
        class_3218 overworld = new MinecraftServer(world, new PrintStream(OutputStream.nullOutputStream())).method_30002();
        class_3222 player = new class_3222(overworld, "Steve");
        class_1308 zombie = new class_1308(class_7923.field_41177.method_10223(ZOMBIE), overworld);
        class_1308 husk = new class_1308(class_7923.field_41177.method_10223(HUSK), overworld);
        class_1308 cow = new class_1308(class_7923.field_41177.method_10223(class_2960.method_12829("cow")), overworld);
        HostileFfaState state = new HostileFfaState();
        state.setPlayerRace(player.method_5667(), HUSK);
        state.setFightMode(HostileFfaState.FightMode.VANILLA);
        assertFalse(MobWarRules.isPlayerProtectedFrom(husk, player, state));
        state.recruitMob(zombie.method_5667(), player.method_5667(), HostileFfaState.ArmyOrder.FOLLOW);
        assertTrue(MobWarRules.isPlayerProtectedFrom(zombie, player, state));

        state.setFightMode(HostileFfaState.FightMode.ALL);
        state.addAlliance(ZOMBIE, HUSK);
        assertTrue(MobWarRules.isNormalBattleTarget(zombie, new class_1646(class_7923.field_41177.method_10223(class_2960.method_12829("villager")), overworld), state, overworld));
        assertTrue(MobWarRules.isNormalBattleTarget(zombie, new class_1439(class_7923.field_41177.method_10223(class_2960.method_12829("iron_golem")), overworld), state, overworld));
        assertFalse(MobWarRules.isNormalBattleTarget(zombie, cow, state, overworld));
        assertFalse(MobWarRules.isNormalBattleTarget(zombie, husk, state, overworld));
    }

    @Test
    void modeAndAllianceChangesNeedOperatorLevel() throws Exception {
        String out = Console.run(world, """
                join Steve
                /hostileffa mode all
                /mobwar mode species
                /mobwar alliance add zombie husk
                /mobwar alliance remove zombie husk
                /mobwar alliance list
                complete /mobwar alliance a
                join Op 2
                /mobwar mode species
                """);
        // Splitting on the message and subtracting one counts its occurrences: mode all, mode
        // species, alliance add and alliance remove fail for Steve.
        assertEquals(4, out.split("\\[Steve\\] ERROR Unknown or incomplete command").length - 1, out);
        // Listing still works without operator level, and completion offers nothing under
        // "alliance a".
        assertTrue(out.contains("No species alliances have been created.") && out.contains("suggestions: \n"), out);
        assertTrue(out.contains("[Op] [Mob War] Mode: SPECIES"), out);
    }
}
