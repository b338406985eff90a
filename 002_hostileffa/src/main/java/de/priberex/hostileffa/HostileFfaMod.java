/*
 * Registers two command trees when the dispatcher is built. One reads or switches the shared fight
 * mode. The other lets the calling player read, set or clear a monster type they count as
 * belonging to. Every handler fetches the one HostileFfaState through HostileFfaState.get, then
 * reads or changes it and replies in German text. The mixins read the same state to decide which
 * hits and targets to block. Handlers return 1 on success and 0 when a race id is rejected, and
 * that becomes the command's result.
 */
package de.priberex.hostileffa;

import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.Locale;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

public final class HostileFfaMod implements ModInitializer {
    public static final String MOD_ID = "hostileffa";

    @Override
    public void onInitialize() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            // '/hostileffa status' is open to everyone; only the 'mode' branch has a permission
            // check, and its 'all' and 'species' literals map one to one onto the two FightMode
            // values.
            dispatcher.register(class_2170.method_9247("hostileffa")
                .then(class_2170.method_9247("status")
                    .executes(ctx -> showStatus(ctx.getSource())))
                .then(class_2170.method_9247("mode")
                    // On a dedicated server only operators may change the mode
                    .requires(source -> !source.method_9211().method_3816() || source.method_9259(2))
                    .then(class_2170.method_9247("all")
                        .executes(ctx -> setMode(ctx.getSource(), HostileFfaState.FightMode.ALL)))
                    .then(class_2170.method_9247("species")
                        .executes(ctx -> setMode(ctx.getSource(), HostileFfaState.FightMode.SPECIES))))
            );

            // '/mobrace' alone shows the race and 'clear' removes it; any other text is taken
            // whole as the mob id, since the greedy string argument takes the rest of the line,
            // spaces included.
            dispatcher.register(class_2170.method_9247("mobrace")
                .executes(ctx -> showRace(ctx.getSource().method_9207()))
                .then(class_2170.method_9247("clear")
                    .executes(ctx -> clearRace(ctx.getSource().method_9207())))
                .then(class_2170.method_9244("mob", StringArgumentType.greedyString())
                    .suggests((context, builder) -> {
                        // Suggestions match case-insensitively against the full namespaced id, so
                        // 'minecraft:z' narrows the list, while text without a namespace only
                        // matches ids whose namespace begins with it.
                        String remaining = builder.getRemaining().toLowerCase(Locale.ROOT);

                        for (class_2960 id : class_7923.field_41177.method_10235()) {
                            class_1299<?> type = class_7923.field_41177.method_10223(id);
                            // Only types in the same category that setRace accepts are offered,
                            // and they come straight from the registry, so each suggestion passes
                            // both of setRace's checks.
                            if (type == null || type.method_5891() != class_1311.field_6302) {
                                continue;
                            }

                            String value = id.toString();
                            if (value.toLowerCase(Locale.ROOT).startsWith(remaining)) {
                                builder.suggest(value);
                            }
                        }

                        return builder.buildFuture();
                    })
                    .executes(ctx -> setRace(
                        ctx.getSource().method_9207(),
                        StringArgumentType.getString(ctx, "mob")
                    ))
                )
            );
        });
    }

    /**
     * Writes the mode into the shared state, which ignores a repeat of the current mode, and
     * replies with what the chosen mode blocks.
     */
    private static int setMode(class_2168 source, HostileFfaState.FightMode mode) {
        HostileFfaState state = HostileFfaState.get(source.method_9225());
        state.setFightMode(mode);

        String explanation = (mode == HostileFfaState.FightMode.ALL)
            ? "ALL: gleiche und verschiedene Monsterarten greifen sich gegenseitig an."
            : "SPECIES: gleiche Monsterarten greifen sich NICHT gegenseitig an; andere Monsterarten, Villager und Iron Golems bleiben Ziele.";

        source.method_9226(() -> class_2561.method_43470("[Hostile FFA] Modus gesetzt: " + explanation), true);
        return 1;
    }

    private static int showStatus(class_2168 source) {
        HostileFfaState state = HostileFfaState.get(source.method_9225());
        String mode = state.getFightMode() == HostileFfaState.FightMode.ALL ? "all" : "species";
        source.method_9226(() -> class_2561.method_43470("[Hostile FFA] Aktueller Modus: " + mode), false);
        return 1;
    }

    private static int setRace(class_3222 player, String rawId) {
        // Ids without a colon get the 'minecraft' namespace, e.g. 'zombie' becomes
        // 'minecraft:zombie', while 'mymod:thing' is used as typed; an id that fails to parse
        // (null) and a well-formed but unregistered id both get the 'unknown' reply.
        class_2960 id = class_2960.method_12829(rawId.contains(":") ? rawId : "minecraft:" + rawId);
        if (id == null || !class_7923.field_41177.method_10250(id)) {
            player.method_7353(class_2561.method_43470("[Hostile FFA] Unbekannte Mob-Art: " + rawId), false);
            return 0;
        }

        // A registered type outside the monster category is refused, so a stored race is always a
        // monster type id; both mixins compare it with the attacker's registry id.
        class_1299<?> type = class_7923.field_41177.method_10223(id);
        if (type == null || type.method_5891() != class_1311.field_6302) {
            player.method_7353(class_2561.method_43470("[Hostile FFA] Diese Entity ist keine Monster-Art: " + id), false);
            return 0;
        }

        HostileFfaState state = HostileFfaState.get(player.method_51469());
        // Stored under the player's UUID and replaces any earlier race, so a player has at most
        // one race.
        state.setPlayerRace(player.method_5667(), id);
        player.method_7353(class_2561.method_43470("[Hostile FFA] Deine Rasse ist jetzt " + id + ". Diese Monster-Art greift dich nicht mehr an."), false);
        return 1;
    }

    private static int clearRace(class_3222 player) {
        HostileFfaState state = HostileFfaState.get(player.method_51469());
        // The confirmation is sent even when the player had no race; the state only records a
        // change when an entry was actually removed.
        state.clearPlayerRace(player.method_5667());
        player.method_7353(class_2561.method_43470("[Hostile FFA] Deine Rassen-Zugehörigkeit wurde entfernt."), false);
        return 1;
    }

    private static int showRace(class_3222 player) {
        HostileFfaState state = HostileFfaState.get(player.method_51469());
        class_2960 id = state.getPlayerRace(player.method_5667());
        // Null means the player never set a race or has cleared it.
        if (id == null) {
            player.method_7353(class_2561.method_43470("[Hostile FFA] Du gehörst aktuell zu keiner Monster-Rasse."), false);
        } else {
            player.method_7353(class_2561.method_43470("[Hostile FFA] Deine aktuelle Rasse: " + id), false);
        }
        return 1;
    }
}
