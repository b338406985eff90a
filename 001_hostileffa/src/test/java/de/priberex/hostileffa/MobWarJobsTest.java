/*
 * Drives the Mob War mod end to end: each test feeds a script of console lines to Console.run on a
 * fresh temporary world and checks the printed chat, "result:", "hurt:" and "list" lines. Joined
 * players and spawned mobs share one counter, so with "join Steve" first Steve is "#1" and the
 * first spawned mob "#2". When a world is loaded from a save, its stored mobs are numbered before
 * anyone who joins. "join Name 2" gives the operator level the mode and alliance commands need.
 * Checks use substrings via assertHas or the latest "#n " line via last, so they read the state
 * from the final list.
 */
package de.priberex.hostileffa;

import static de.priberex.hostileffa.Console.last;
import static de.priberex.hostileffa.Console.run;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One test per job of the Mob War mod, each through the started mod on the stand-in server. */
class MobWarJobsTest {
    @TempDir
    Path world;

    /**
     * Each expected text only has to appear somewhere, so the order between separate arguments is
     * not checked; an expectation that contains "\n" does pin lines next to each other.
     */
    private static void assertHas(String output, String... expected) {
        for (String text : expected) {
            assertTrue(output.contains(text), () -> "missing <" + text + "> in:\n" + output);
        }
    }

    /**
     * Trace: with empty hands, use 2 prints the recruit hint, silverfish #3 has no drop item and
     * villager #4 passes. Flesh in the offhand then recruits #2 into FOLLOW. Alex (#5) is refused
     * for that zombie, but in creative mode he recruits husk #6.
     */
    @Test
    void recruitSpendsTheDropItemAndRefusesOthers() throws Exception {
        String out = run(world, """
                join Steve
                spawn zombie 3 0 0
                spawn silverfish 0 0 3
                spawn villager 0 0 -3
                tick
                use 2
                use 3
                use 4
                give rotten_flesh 1 offhand
                use 2
                list
                join Alex
                use 2
                gamemode creative
                give rotten_flesh 1
                spawn husk 0 0 6
                use 6
                list
                """);
        assertHas(out, "[Steve] [Mob War] Recruit this Zombie with Rotten Flesh.",
                "[Steve] [Mob War] This mob has no configured vanilla drop item and cannot be recruited by item.",
                "use: pass", "[Steve] [Mob War] Recruited Zombie into your personal alliance -> FOLLOW",
                "[Alex] [Mob War] This mob already belongs to Steve's alliance.", "[Alex] [Mob War] Recruited Husk");
        // FOLLOW shows as navigating to #1, Steve, with no target.
        assertTrue(last(out, "#2 ").endsWith("target=- nav=#1"), out);
        // The offhand Rotten Flesh was spent on the recruit.
        assertTrue(last(out, "#1 ").endsWith("hands=empty/empty"), out);
        // In creative mode the item is not used up, so Alex still holds it.
        assertTrue(last(out, "#5 ").endsWith("hands=1 Rotten Flesh/empty"), out);
    }

    /**
     * The first use recruits into FOLLOW. Every further right-click by the owner steps the cycle
     * FOLLOW -> STAY -> ROAM -> FOLLOW, with one list taken in STAY and one back in FOLLOW.
     */
    @Test
    void rightClickCyclesTheOrderOfOwnRecruit() throws Exception {
        String out = run(world, """
                join Steve
                spawn zombie 3 0 0
                give rotten_flesh 1
                use 2
                use 2
                list
                use 2
                use 2
                list
                """);
        assertHas(out, "[Steve] [Mob War] Zombie -> STAY | Right-click again: ROAM",
                "[Steve] [Mob War] Zombie -> ROAM | Right-click again: FOLLOW",
                "[Steve] [Mob War] Zombie -> FOLLOW | Right-click again: STAY");
        // In STAY the zombie has no navigation goal and is still at its spawn point.
        assertHas(out, "#2 minecraft:zombie (3.0, 0.0, 0.0) health=20.0 target=- nav=-\n");
        assertTrue(last(out, "#2 ").endsWith("nav=#1"), out);
    }

    /**
     * Both command roots reach the same status. It starts at mode all with zero alliances, and the
     * count rises to 1 after one add.
     */
    @Test
    void statusShowsModeAndAllianceCount() throws Exception {
        String out = run(world, """
                /hostileffa status
                /mobwar alliance add zombie skeleton
                /mobwar status
                """);
        assertHas(out, "[Server] [Mob War] Mode: all | Species alliances: 0", "[Server] [Mob War] Mode: all | Species alliances: 1");
    }

    /**
     * "normal" selects VANILLA, and status prints the mode in lower case, such as "species |".
     */
    @Test
    void modeCommandsSetTheFightMode() throws Exception {
        String out = run(world, """
                /hostileffa mode species
                /hostileffa status
                /mobwar mode normal
                /mobwar status
                /hostileffa mode all
                /mobwar status
                """);
        assertHas(out, "[Server] [Mob War] Mode: SPECIES - mobs of the same species are friendly.", "Mode: species |",
                "[Server] [Mob War] Mode: VANILLA - unrecruited mobs use normal Minecraft AI.", "Mode: vanilla |",
                "[Server] [Mob War] Mode: ALL - every hostile mob may fight other hostile mobs.");
        // The "Mode: ALL - ..." message shares this prefix, but the status line comes after it, so
        // the last match is the lowercase "all |" report.
        assertTrue(last(out, "[Server] [Mob War] Mode: ").startsWith("[Server] [Mob War] Mode: all |"), out);
    }

    /**
     * A bare path gets the "minecraft:" namespace, and each pair is printed with the smaller id
     * first, so "zombie husk" lists as husk <-> zombie. The empty list returns 1; with two pairs
     * the result is 2.
     */
    @Test
    void allianceListShowsPairsOrNone() throws Exception {
        String out = run(world, """
                /mobwar alliance list
                /mobwar alliance add zombie husk
                /mobwar alliance add creeper minecraft:skeleton
                /mobwar alliance list
                """);
        assertHas(out, "[Server] [Mob War] No species alliances have been created.\nresult: 1",
                "[Server] [Mob War] Species alliances:\n[Server]  - minecraft:creeper <-> minecraft:skeleton\n"
                        + "[Server]  - minecraft:husk <-> minecraft:zombie\nresult: 2");
    }

    /**
     * A reversed duplicate is reported as existing with result 0, and villager is rejected as
     * non-hostile. Zombie-skeleton plus skeleton-creeper makes zombie #1 and creeper #2 allied, so
     * shooting #2 does no harm, while husk #3 is hit.
     */
    @Test
    void allianceAddChecksTypesAndIsTransitive() throws Exception {
        String out = run(world, """
                /mobwar alliance add zombie skeleton
                /mobwar alliance add skeleton minecraft:zombie
                /mobwar alliance add zombie villager
                /mobwar alliance add skeleton creeper
                spawn zombie 0 0 0
                spawn creeper 2 0 0
                spawn husk 0 0 2
                shoot 1 2
                shoot 1 3
                """);
        assertHas(out, "[Server] [Mob War] Species alliance created: minecraft:zombie <-> minecraft:skeleton\nresult: 1"
,
                "[Server] [Mob War] This species alliance already exists: minecraft:skeleton <-> minecraft:zombie\nresult: 0",
                "[Server] ERROR [Mob War] Both values must be hostile mob types.\nresult: 0",
                "hurt: false\nhurt: true");
    }

    /**
     * Zombie and creeper are allied only through skeleton, so removing them directly fails with 0.
     * The skeleton-zombie pair goes away even when given reversed and half-prefixed, which leaves
     * one pair.
     */
    @Test
    void allianceRemoveTakesOnlyADirectPair() throws Exception {
        String out = run(world, """
                /mobwar alliance add zombie skeleton
                /mobwar alliance add skeleton creeper
                /mobwar alliance remove zombie creeper
                /mobwar alliance remove minecraft:skeleton zombie
                /mobwar alliance list
                """);
        assertHas(out, "No direct species alliance existed between minecraft:zombie and minecraft:creeper\nresult: 0",
                "Species alliance removed: minecraft:skeleton <-> minecraft:zombie\nresult: 1",
                "Species alliances:\n[Server]  - minecraft:creeper <-> minecraft:skeleton\nresult: 1");
    }

    /**
     * The replace turns the first line into "join Steve 2", giving the operator level that
     * "/hostileffa mode vanilla" later needs. The race is set to husk and then to zombie, and
     * zombie-husk are allied. Zombie #2 and husk #3 therefore spare Steve while skeleton #4
     * targets him, and in vanilla mode #2's shot hurts him.
     */
    @Test
    void raceProtectsFromItsTypeAndAlliesButNotInVanilla() throws Exception {
        String out = run(world, """
                join Steve
                /mobrace
                /mobrace villager
                /mobrace minecraft:husk
                /mobrace zombie
                /mobrace
                /mobwar alliance add zombie husk
                spawn zombie 2 0 0
                spawn husk -2 0 0
                spawn skeleton 0 0 2
                tick
                list
                shoot 2 1
                /hostileffa mode vanilla
                shoot 2 1
                /mobrace clear
                """.replace("join Steve", "join Steve 2"));
        assertHas(out, "[Steve] [Mob War] You currently have no mob race.",
                "[Steve] [Mob War] Unknown or non-hostile mob type: villager\nresult: 0",
                "[Steve] [Mob War] Your race is now minecraft:husk.", "[Steve] [Mob War] Your race is now minecraft:zombie.", "[Steve] [Mob War] Your race: minecraft:zombie",
                "hurt: false", "hurt: true", "[Steve] [Mob War] Your mob race was cleared.");
        // The own-race zombie does not target Steve.
        assertTrue(last(out, "#2 ").contains("target=-"), out);
        // The husk is spared as well, because it is allied with Steve's race.
        assertTrue(last(out, "#3 ").contains("target=-"), out);
        // The unallied skeleton targets Steve.
        assertTrue(last(out, "#4 ").contains("target=#1"), out);
    }

    /**
     * "/mobarmy follow" without recruits fails with 0. The zombie is recruited and then set to
     * STAY on its own. "/mobarmy stay" after the teleport guards Steve's new spot and wipes that
     * own order, so the next right-click steps on from the group order STAY to ROAM.
     */
    @Test
    void armyOrderNeedsRecruitsAndWipesOwnOrders() throws Exception {
        String out = run(world, """
                join Steve
                /mobarmy follow
                give rotten_flesh 2
                spawn zombie 20 0 0
                use 2
                use 2
                tp 10 0 0
                /mobarmy stay
                /mobarmy
                tick
                list
                use 2
                """);
        assertHas(out, "[Steve] [Mob War] You have no personal allies yet. Right-click a hostile mob with its drop item to recruit it.\nresult: 0",
                "[Steve] [Mob War] All personally recruited mobs will guard this position until individually changed. Allies: 1\nresult: 1",
                "[Steve] [Mob War] Personal allies: 1 | Group order: stay | Race protection: none",
                "[Steve] [Mob War] Zombie -> ROAM | Right-click again: FOLLOW");
        // The guard point is the block Steve stood on, at its centre: x 10 becomes 10.5 and z 0
        // becomes 0.5.
        assertTrue(last(out, "#2 ").endsWith("nav=(10.5, 0.0, 0.5)"), out);
    }

    /**
     * Suggestions keep the form that was typed: a bare prefix gets a bare path, a "minecraft:"
     * prefix gets a full id. "vill" under remove gets an empty suggestion line.
     */
    @Test
    void suggestionsOfferMonsterIdsAndBarePaths() throws Exception {
        String out = run(world, """
                complete /mobrace zombie_v
                complete /mobwar alliance add minecraft:cr
                complete /mobwar alliance add zombie sk
                complete /mobwar alliance remove zombie vill
                """);
        assertHas(out, "suggestions: zombie_villager\n", "suggestions: minecraft:creeper\n",
                "suggestions: skeleton\n", "suggestions: \n");
    }

    /**
     * The first run stores species mode, race zombie, one alliance and two recruits under a group
     * STAY at x 10, and steps #3's own order to ROAM. After the restart the two zombies load as #1
     * and #2 before Steve joins.
     */
    @Test
    void stateSurvivesARestart() throws Exception {
        run(world, """
                join Steve 2
                /mobwar mode species
                /mobrace zombie
                /mobwar alliance add zombie husk
                give rotten_flesh 2
                spawn zombie 1 0 0
                spawn zombie 0 0 1
                use 2
                use 3
                tp 10 0 0
                /mobarmy stay
                use 3
                """);
        // Steve joins without operator level, so only the saved state shows his race, group order
        // and allies.
        String out = run(world, """
                join Steve
                /mobwar status
                /mobarmy
                use 2
                join Alex
                use 1
                tick
                list
                """);
        // The zombie that was #3 resumes ROAM and steps to FOLLOW; Alex cannot claim the other
        // one.
        assertHas(out, "[Steve] [Mob War] Mode: species | Species alliances: 1",
                "[Steve] [Mob War] Personal allies: 2 | Group order: stay | Race protection: minecraft:zombie",
                "[Steve] [Mob War] Zombie -> FOLLOW | Right-click again: STAY", "[Alex] [Mob War] This mob already belongs to Steve's alliance.");
        // The other zombie still guards the saved group position.
        assertTrue(last(out, "#1 ").endsWith("nav=(10.5, 0.0, 0.5)"), out);
    }

    /**
     * Steve owns zombie #2 and husk #3, so #2's shots at Steve and at #3 do no harm. The wild
     * zombie #4 hurts #2 in mode all, but in species mode zombie against zombie is cancelled.
     */
    @Test
    void monsterDamageToFriendsIsCancelled() throws Exception {
        String out = run(world, """
                join Steve 2
                give rotten_flesh 2
                spawn zombie 2 0 0
                spawn husk 0 0 2
                spawn zombie 5 5 5
                use 2
                use 3
                shoot 2 1
                shoot 2 3
                shoot 4 2
                /hostileffa mode species
                shoot 4 2
                """);
        // In the second expectation, "result: 1" comes from the mode command and the "hurt: false"
        // after it from the species-mode shot.
        assertHas(out, "hurt: false\nhurt: false\nhurt: true\n", "result: 1\nhurt: false\n");
    }

    /**
     * Both zombies are Steve's. When he hits skeleton #4, the zombie 3 blocks away takes it as its
     * target, and the one at 60 blocks, beyond the 48-block reach, does not.
     */
    @Test
    void playerAttackCallsRecruitsWithin48Blocks() throws Exception {
        String out = run(world, """
                join Steve
                give rotten_flesh 2
                spawn zombie 3 0 0
                spawn zombie 60 0 0
                use 2
                use 3
                spawn skeleton 10 0 0
                hit 4
                list
                """);
        assertHas(out, "hurt: true");
        assertTrue(last(out, "#2 ").contains("target=#4"), out);
        assertTrue(last(out, "#3 ").contains("target=-"), out);
    }

    /**
     * Twenty hits kill the recruit, and the ally count falls from 1 to 0, so a dead mob leaves its
     * owner's alliance.
     */
    @Test
    void deadRecruitIsReleased() throws Exception {
        String out = run(world, """
                join Steve
                give rotten_flesh 1
                spawn zombie 3 0 0
                use 2
                /mobarmy
                """ + "hit 2\n".repeat(20) + "/mobarmy\n");
        assertHas(out, "Personal allies: 1 |", "Personal allies: 0 |");
    }

    /**
     * "target 2 1" aims the recruit at its own owner, and the earlier skeleton target stays in
     * place.
     */
    @Test
    void setTargetOnAFriendKeepsTheOldTarget() throws Exception {
        String out = run(world, """
                join Steve
                give rotten_flesh 1
                spawn zombie 3 0 0
                spawn skeleton 9 0 0
                use 2
                target 2 3
                target 2 1
                """);
        assertTrue(last(out, "#2 ").contains("target=#3"), out);
    }

    /**
     * The attack on the owner reports false and leaves Steve at full health, while the skeleton
     * can be attacked.
     */
    @Test
    void tryAttackOnAFriendFails() throws Exception {
        String out = run(world, """
                join Steve
                give rotten_flesh 1
                spawn zombie 1 0 0
                spawn skeleton 2 0 0
                use 2
                attack 2 1
                attack 2 3
                list
                """);
        assertHas(out, "attacked: false\nattacked: true\n");
        assertTrue(last(out, "#1 ").contains("health=20.0"), out);
    }

    /**
     * The script is cut at every "result: 1" line, that is at each status, alliance add and mode
     * command, which gives five phases. After 7 ticks nothing has a target. Two ticks later zombie
     * #1 and husk #2, 3 blocks apart, target each other, while #4 stays idle. Once zombie and husk
     * are allied they drop each other, and later #1 picks iron golem #3. In vanilla mode the new
     * zombie #5 picks no target.
     */
    @Test
    void monstersPickTheNearestBattleTargetEvery10Ticks() throws Exception {
        String[] phase = run(world, """
                spawn zombie 0 0 0
                spawn husk 3 0 0
                spawn iron_golem 0 0 20
                spawn zombie 0 20 0
                tick 7
                list
                /hostileffa status
                tick 2
                list
                /mobwar alliance add zombie husk
                tick
                list
                /hostileffa status
                tick 9
                list
                /hostileffa mode vanilla
                spawn zombie 0 0 -3
                tick 10
                list
                """).split("result: 1\n");
        assertTrue(last(phase[0], "#1 ").endsWith("target=- nav=-") && last(phase[0], "#2 ").endsWith("target=- nav=-"), phase[0]);
        assertTrue(last(phase[1], "#1 ").contains("target=#2") && last(phase[1], "#2 ").contains("target=#1"), phase[1]);
        assertTrue(last(phase[1], "#4 ").contains("target=-"), phase[1]);
        assertTrue(last(phase[2], "#1 ").contains("target=-"), phase[2]);
        assertTrue(last(phase[3], "#1 ").contains("target=#3"), phase[3]);
        assertTrue(last(phase[4], "#5 ").contains("target=-"), phase[4]);
    }

    /**
     * The zombie 10 blocks out is recruited into FOLLOW. With Steve one block away it stays idle;
     * at 20 blocks it follows him. After "/mobarmy follow" a right-click gives its own STAY, so it
     * holds.
     */
    @Test
    void idleRecruitsFollowOrHoldByTheirOwnersOrders() throws Exception {
        String out = run(world, """
                join Steve
                give rotten_flesh 1
                spawn zombie 10 0 0
                use 2
                tick 8
                tp 9 0 0
                tick
                list
                tp -10 0 0
                tick
                list
                /mobarmy follow
                use 2
                tick
                list
                """);
        // Each list begins with Steve's "#1 " line, so lists[k] holds the k-th list, and lists[0]
        // is the text before the first list.
        String[] lists = out.split("\n#1 ");
        assertTrue(last(lists[1], "#2 ").endsWith("nav=-"), out);
        assertTrue(last(lists[2], "#2 ").endsWith("nav=#1"), out);
        assertTrue(out.contains("Zombie -> STAY") && last(lists[3], "#2 ").endsWith("nav=-"), out);

        // A save in which the mob's own order came from a player who no longer owns it.
        Path old = world.resolve("old");
        String mob = "00000000-0000-0000-0000-000000000001";
        // This must equal the id the server gives a joining Steve, so that the save links him as
        // the owner.
        String steve = UUID.nameUUIDFromBytes("OfflinePlayer:Steve".getBytes(StandardCharsets.UTF_8)).toString();
        Files.createDirectories(old.resolve("data"));
        Files.writeString(old.resolve("entities.json"), "[{type:'minecraft:zombie',uuid:'" + mob + "',x:10,y:0,z:0,health:20}]");
        // Steve owns the mob, but its own STAY order names a different commander, while Steve's
        // group order is FOLLOW.
        Files.writeString(old.resolve("data/hostileffa.json"), "{MobOwners:{'" + mob + "':'" + steve + "'},MobCommanders:{'" + mob
                + "':'00000000-0000-0000-0000-000000000002'},MobOrders:{'" + mob + "':'stay'},MobStayPositions:{'" + mob
                + "':'0,0,0'},ArmyOrders:{'" + steve + "':'follow'}}");
        String resumed = run(old, "join Steve\ntick\nlist\nuse 1\n");
        // The mob loads as #1 and Steve as #2. It follows Steve instead of holding at 0,0,0, and a
        // right-click steps it from FOLLOW to STAY.
        assertTrue(last(resumed, "#1 ").endsWith("nav=#2") && resumed.contains("Zombie -> STAY"), resumed);

    }
}
