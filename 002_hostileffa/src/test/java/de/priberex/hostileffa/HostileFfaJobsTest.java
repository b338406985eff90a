/*
 * Tests the Hostile FFA mod through Console.run in the same way: scripted console lines on a fresh
 * temporary world, with checks on its German chat text, "result:", "hurt:", "attacked:" and "list"
 * lines. The tests cover the fight mode, the player race, damage and targeting between monsters,
 * and the reload of mode and race from the same world directory. As in the Mob War tests, joined
 * players and spawned mobs share one "#n" counter, and "join Name 2" grants operator level.
 */
package de.priberex.hostileffa;

import static de.priberex.hostileffa.Console.last;
import static de.priberex.hostileffa.Console.run;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One test per job of the Hostile FFA mod, each through the started mod on the stand-in server. */
class HostileFfaJobsTest {
    @TempDir
    Path world;

    private static void assertHas(String output, String... expected) {
        for (String text : expected) {
            assertTrue(output.contains(text), () -> "missing <" + text + "> in:\n" + output);
        }
    }

    /**
     * A fresh world reports mode all, with result 1.
     */
    @Test
    void statusShowsTheMode() throws Exception {
        assertHas(run(world, "join Steve\n/hostileffa status\n"), "[Steve] [Hostile FFA] Aktueller Modus: all\nresult: 1");
    }

    /**
     * Without operator level, "mode" is an unknown command and has no completions. The operator
     * sets species, reads it back and sets all.
     */
    @Test
    void modeNeedsOperatorLevel() throws Exception {
        String out = run(world, """
                join Steve
                /hostileffa mode species
                complete /hostileffa m
                join Op 2
                /hostileffa mode species
                /hostileffa status
                /hostileffa mode all
                """);
        assertHas(out, "[Steve] ERROR Unknown or incomplete command", "suggestions: \n",
                "[Op] [Hostile FFA] Modus gesetzt: SPECIES: gleiche Monsterarten greifen sich NICHT gegenseitig an;",
                "[Op] [Hostile FFA] Aktueller Modus: species", "[Op] [Hostile FFA] Modus gesetzt: ALL:");
    }

    /**
     * "foo" is not a known id, while villager is known but not a monster, and each gets its own
     * message with 0. Clearing is followed by the no-race message again. "minecraft:zombie_v"
     * completes to the full id, while "zombie" gets an empty suggestion line.
     */
    @Test
    void raceIsShownSetAndClearedWithTwoDifferentErrors() throws Exception {
        String out = run(world, """
                join Steve
                /mobrace
                /mobrace foo
                /mobrace villager
                /mobrace minecraft:husk
                /mobrace zombie
                /mobrace
                /mobrace clear
                /mobrace
                complete /mobrace minecraft:zombie_v
                complete /mobrace zombie
                """);
        assertHas(out, "[Steve] [Hostile FFA] Du gehörst aktuell zu keiner Monster-Rasse.",
                "[Steve] [Hostile FFA] Unbekannte Mob-Art: foo\nresult: 0",
                "[Steve] [Hostile FFA] Diese Entity ist keine Monster-Art: minecraft:villager\nresult: 0",
                "[Steve] [Hostile FFA] Deine Rasse ist jetzt minecraft:husk.", "[Steve] [Hostile FFA] Deine Rasse ist jetzt minecraft:zombie.", "[Steve] [Hostile FFA] Deine aktuelle Rasse: minecraft:zombie",
                "[Steve] [Hostile FFA] Deine Rassen-Zugehörigkeit wurde entfernt.\nresult: 1\n[Steve] [Hostile FFA] Du gehörst",
                "suggestions: minecraft:zombie_villager\nsuggestions: \n");

    }

    /**
     * Steve's race is zombie. Zombie #2 cannot hurt him, but husk #3 can. In mode all, zombie #4
     * hurts zombie #2; in species mode it no longer can, while husk #3 still hurts #2.
     */
    @Test
    void monsterDamageToItsRaceAndInSpeciesToItsTypeIsCancelled() throws Exception {
        String out = run(world, """
                join Steve 2
                /mobrace zombie
                spawn zombie 2 0 0
                spawn husk 0 0 2
                spawn zombie 5 0 0
                shoot 2 1
                shoot 3 1
                shoot 4 2
                /hostileffa mode species
                shoot 4 2
                shoot 3 2
                """);
        assertHas(out, "hurt: false\nhurt: true\nhurt: true\n", "result: 1\nhurt: false\nhurt: true\n");
    }

    /**
     * With race zombie in species mode, retargeting zombie #2 to Steve or to zombie #4 is ignored,
     * so it keeps skeleton #3. Of the three attacks, only the one on the skeleton succeeds, and
     * Steve and #4 keep full health.
     */
    @Test
    void setTargetAndTryAttackSpareRaceAndSpecies() throws Exception {
        String out = run(world, """
                join Steve 2
                /mobrace zombie
                /hostileffa mode species
                spawn zombie 1 0 0
                spawn skeleton 2 0 0
                spawn zombie 0 0 1
                target 2 3
                target 2 1
                target 2 4
                attack 2 1
                attack 2 4
                attack 2 3
                list
                """);
        assertTrue(last(out, "#2 ").contains("target=#3"), out);
        assertHas(out, "attacked: false\nattacked: false\nattacked: true\n");
        assertTrue(last(out, "#1 ").contains("health=20.0") && last(out, "#4 ").contains("health=20.0"), out);
    }

    /**
     * The phases are cut at "result: 1". The zombie targets Steve until he takes race zombie, and
     * then drops him. Two zombies fight in mode all and both let go after the switch to species
     * mode. Later zombie #2 takes villager #4, while skeleton #5, 20 blocks up, gets no target.
     */
    @Test
    void monstersDropProtectedTargetsAndPickBattleTargets() throws Exception {
        String[] phase = run(world, """
                join Steve 2
                spawn zombie 0 0 0
                tick
                list
                /mobrace zombie

                tick
                list
                /hostileffa status
                spawn zombie 3 0 0
                tick 10
                list
                /hostileffa mode species
                tick
                list
                /hostileffa status
                spawn villager 0 0 20
                spawn skeleton 0 20 0
                tick 10
                list
                """).split("result: 1\n");
        assertTrue(phase[0].contains("target=#1") && last(phase[1], "#2 ").contains("target=-"), phase[0] + phase[1]);
        assertTrue(last(phase[2], "#2 ").contains("target=#3") && last(phase[2], "#3 ").contains("target=#2"), phase[2]);
        assertTrue(last(phase[3], "#2 ").contains("target=-") && last(phase[3], "#3 ").contains("target=-"), phase[3]);
        assertTrue(last(phase[4], "#2 ").contains("target=#4") && last(phase[4], "#5 ").contains("target=-"), phase[4]);
    }

    /**
     * The second run joins Steve without operator level and reads back the saved species mode and
     * husk race.
     */
    @Test
    void modeAndRacesSurviveARestart() throws Exception {
        run(world, "join Steve 2\n/hostileffa mode species\n/mobrace husk\n");
        assertHas(run(world, "join Steve\n/hostileffa status\n/mobrace\n"),
                "Aktueller Modus: species", "[Steve] [Hostile FFA] Deine aktuelle Rasse: minecraft:husk");
    }
}
