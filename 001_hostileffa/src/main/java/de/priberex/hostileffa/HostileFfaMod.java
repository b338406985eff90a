/*
 * Registers a right-click handler on monsters and the /hostileffa, /mobwar, /mobrace and /mobarmy
 * command trees, all of which read and write the per-world HostileFfaState obtained through
 * HostileFfaState.get. Right-clicking an unowned monster while holding its required item from
 * MobRecruitmentItems recruits it into the clicking player's alliance under FOLLOW. Right-clicking
 * a monster you already own cycles its individual order through FOLLOW, STAY and ROAM. Commands
 * set the fight mode, edit species alliances, pick or clear a player's race, and give group orders
 * that wipe per-mob overrides. Mob type arguments become registry ids that must resolve to a type
 * whose method_5891 is class_1311.field_6302, the same filter that tab completion uses.
 */
package de.priberex.hostileffa;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.class_1269;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1311;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2232;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

/**
 * Has no instance state; every handler is static and reaches shared data only through
 * HostileFfaState.get on a world.
 */
public final class HostileFfaMod implements ModInitializer {
	public static final String MOD_ID = "hostileffa";

	@Override
	public void onInitialize() {
		// The checks run in a fixed order. Entities that are not class_1308 or fail
		// MobWarRules.isMonster get field_5811 first. When world.field_9236 is set, field_5812 is
		// returned before any cast to the server types. Non-class_3222 players, non-class_3218
		// worlds and players for which method_7325 is true then get field_5811.
		UseEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
			if (!(entity instanceof class_1308 mob) || !MobWarRules.isMonster(mob)) return class_1269.field_5811;
			if (world.field_9236) return class_1269.field_5812;
			if (!(player instanceof class_3222 serverPlayer) || !(world instanceof class_3218 serverWorld) || serverPlayer.method_7325()) return class_1269.field_5811;

			return handleMobInteraction(serverPlayer, serverWorld, mob);
		});

		// Both /hostileffa and /mobwar carry the same status and mode branches, and 'normal' is an
		// alias for VANILLA. The mode branch and the alliance add and remove branches are gated by
		// canManageWorld, while status and alliance list are open to everyone.
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
			dispatcher.register(class_2170.method_9247("hostileffa")
				.then(class_2170.method_9247("status").executes(context -> showStatus(context.getSource())))
				.then(class_2170.method_9247("mode")
					.requires(HostileFfaMod::canManageWorld)
					.then(class_2170.method_9247("all").executes(context -> setMode(context.getSource(), HostileFfaState.FightMode.ALL)))
					.then(class_2170.method_9247("species").executes(context -> setMode(context.getSource(), HostileFfaState.FightMode.SPECIES)))
					.then(class_2170.method_9247("vanilla").executes(context -> setMode(context.getSource(), HostileFfaState.FightMode.VANILLA)))
					.then(class_2170.method_9247("normal").executes(context -> setMode(context.getSource(), HostileFfaState.FightMode.VANILLA)))
				)
			);

			// Alliance arguments are parsed by class_2232.method_9441 and turned back into
			// strings. addAlliance and removeAlliance then re-validate them with parseMonsterId,
			// so a well-formed id for a type that is not a monster is rejected only when the
			// command executes.
			dispatcher.register(class_2170.method_9247("mobwar")
				.then(class_2170.method_9247("status").executes(context -> showStatus(context.getSource())))
				.then(class_2170.method_9247("mode")
					.requires(HostileFfaMod::canManageWorld)
					.then(class_2170.method_9247("all").executes(context -> setMode(context.getSource(), HostileFfaState.FightMode.ALL)))
					.then(class_2170.method_9247("species").executes(context -> setMode(context.getSource(), HostileFfaState.FightMode.SPECIES)))
					.then(class_2170.method_9247("vanilla").executes(context -> setMode(context.getSource(), HostileFfaState.FightMode.VANILLA)))
					.then(class_2170.method_9247("normal").executes(context -> setMode(context.getSource(), HostileFfaState.FightMode.VANILLA)))
				)
				.then(class_2170.method_9247("alliance")
					.then(class_2170.method_9247("list").executes(context -> listAlliances(context.getSource())))
					.then(class_2170.method_9247("add")
						.requires(HostileFfaMod::canManageWorld)
						.then(class_2170.method_9244("raceA", class_2232.method_9441()).suggests(HostileFfaMod::suggestMonsterTypes)
							.then(class_2170.method_9244("raceB", class_2232.method_9441()).suggests(HostileFfaMod::suggestMonsterTypes)
								.executes(context -> addAlliance(
									context.getSource(),
									class_2232.method_9443(context, "raceA").toString(),
									class_2232.method_9443(context, "raceB").toString()
								))
							)
						)
					)
					.then(class_2170.method_9247("remove")
						.requires(HostileFfaMod::canManageWorld)
						.then(class_2170.method_9244("raceA", class_2232.method_9441()).suggests(HostileFfaMod::suggestMonsterTypes)
							.then(class_2170.method_9244("raceB", class_2232.method_9441()).suggests(HostileFfaMod::suggestMonsterTypes)
								.executes(context -> removeAlliance(
									context.getSource(),
									class_2232.method_9443(context, "raceA").toString(),
									class_2232.method_9443(context, "raceB").toString()
								))
							)
						)
					)
				)
			);

			// /mobrace and /mobarmy get a player from the source through method_9207. The mob
			// argument is a greedy string, so the rest of the input is one raw id; for example,
			// 'zombie' is resolved by parseMonsterId to minecraft:zombie.
			dispatcher.register(class_2170.method_9247("mobrace")
				.executes(context -> showRace(context.getSource().method_9207()))
				.then(class_2170.method_9247("clear").executes(context -> clearRace(context.getSource().method_9207())))
				.then(class_2170.method_9244("mob", StringArgumentType.greedyString()).suggests(HostileFfaMod::suggestMonsterTypes)
					.executes(context -> setRace(context.getSource().method_9207(), StringArgumentType.getString(context, "mob")))
				)
			);

			// Bare /mobarmy and /mobarmy status run the same status handler; follow, stay and roam
			// each set the group order for all mobs the player owns.
			dispatcher.register(class_2170.method_9247("mobarmy")
				.executes(context -> showArmyStatus(context.getSource().method_9207()))
				.then(class_2170.method_9247("status").executes(context -> showArmyStatus(context.getSource().method_9207())))
				.then(class_2170.method_9247("follow").executes(context -> setArmyOrder(context.getSource().method_9207(), HostileFfaState.ArmyOrder.FOLLOW)))
				.then(class_2170.method_9247("stay").executes(context -> setArmyOrder(context.getSource().method_9207(), HostileFfaState.ArmyOrder.STAY)))
				.then(class_2170.method_9247("roam").executes(context -> setArmyOrder(context.getSource().method_9207(), HostileFfaState.ArmyOrder.ROAM)))
			);
		});
	}

	/**
	 * Resolves a right-click on a monster in three stages. An owned mob goes to
	 * cycleIndividualMobOrder when the clicker is the owner and is refused with the owner's name
	 * otherwise. An unowned mob needs a configured required item, and with that item in either
	 * hand it is recruited. Every path through this method returns field_5812.
	 */
	private static class_1269 handleMobInteraction(class_3222 player, class_3218 world, class_1308 mob) {
		HostileFfaState state = HostileFfaState.get(world);
		UUID ownerUuid = state.getMobOwner(mob.method_5667());

		if (ownerUuid != null) {
			if (ownerUuid.equals(player.method_5667())) return cycleIndividualMobOrder(player, world, mob);

			class_3222 owner = world.method_8503().method_3760().method_14602(ownerUuid);
			// When method_14602 finds no player for the owner UUID, the raw UUID string is shown
			// instead of a name.
			String ownerName = owner != null ? owner.method_5477().getString() : ownerUuid.toString();
			player.method_7353(class_2561.method_43470("[Mob War] This mob already belongs to " + ownerName + "'s alliance."), true);
			return class_1269.field_5812;
		}

		class_1792 requiredItem = MobRecruitmentItems.getRequiredItem(mob);
		if (requiredItem == null) {
			player.method_7353(class_2561.method_43470("[Mob War] This mob has no configured vanilla drop item and cannot be recruited by item."), true);
			return class_1269.field_5812;
		}

		class_1799 recruitStack = findRecruitmentStack(player, requiredItem);
		if (recruitStack == null) {
			class_2561 message = class_2561.method_43470("[Mob War] Recruit this ").method_10852(mob.method_5477())
				.method_10852(class_2561.method_43470(" with "))
				.method_10852(new class_1799(requiredItem).method_7964())
				.method_10852(class_2561.method_43470("."));
			player.method_7353(message, true);
			return class_1269.field_5812;
		}

		// One item is taken from the stack that findRecruitmentStack matched, unless method_7337
		// is true for the player.
		if (!player.method_7337()) recruitStack.method_7934(1);

		// Ownership is recorded with FOLLOW as the starting order before the mob is touched. The
		// mob then gets method_5971 and method_5980(null), and method_6335 is called on its
		// method_5942 result with the player and 1.15, the same call cycleIndividualMobOrder makes
		// for FOLLOW.
		state.recruitMob(mob.method_5667(), player.method_5667(), HostileFfaState.ArmyOrder.FOLLOW);
		mob.method_5971();
		mob.method_5980(null);
		mob.method_5942().method_6335(player, 1.15D);

		class_2561 message = class_2561.method_43470("[Mob War] Recruited ")
			.method_10852(mob.method_5477())
			.method_10852(class_2561.method_43470(" into your personal alliance -> FOLLOW"));
		player.method_7353(message, true);
		return class_1269.field_5812;
	}

	/**
	 * The main hand is checked before the off hand, so when both hold the item the main-hand stack
	 * is used; null means neither hand matches.
	 */
	private static class_1799 findRecruitmentStack(class_3222 player, class_1792 requiredItem) {
		class_1799 mainHand = player.method_6047();
		if (mainHand.method_31574(requiredItem)) return mainHand;

		class_1799 offHand = player.method_6079();
		if (offHand.method_31574(requiredItem)) return offHand;

		return null;
	}

	/**
	 * Ownership is re-checked through isMobOwnedBy, and the method refuses with a message if that
	 * check fails. The mob's individual order is used, or the owner's group order when no override
	 * exists, and it is advanced one step around FOLLOW, STAY, ROAM; for example, a mob with no
	 * override under a group STAY becomes ROAM.
	 */
	private static class_1269 cycleIndividualMobOrder(class_3222 player, class_3218 world, class_1308 mob) {
		HostileFfaState state = HostileFfaState.get(world);
		if (!state.isMobOwnedBy(mob.method_5667(), player.method_5667())) {
			player.method_7353(class_2561.method_43470("[Mob War] This mob is not part of your personal alliance."), true);
			return class_1269.field_5812;
		}

		HostileFfaState.ArmyOrder current = state.getMobOrder(mob.method_5667());
		// The switch below throws on a null enum, so getArmyOrder must yield an order here.
		if (current == null) current = state.getArmyOrder(player.method_5667());

		HostileFfaState.ArmyOrder next = switch (current) {
			case FOLLOW -> HostileFfaState.ArmyOrder.STAY;
			case STAY -> HostileFfaState.ArmyOrder.ROAM;
			case ROAM -> HostileFfaState.ArmyOrder.FOLLOW;
		};

		// Only STAY stores an anchor, the mob's method_24515 position; FOLLOW and ROAM pass null.
		// FOLLOW then calls method_6335 toward the player, while STAY and ROAM call method_6340.
		state.setMobOrder(mob.method_5667(), player.method_5667(), next, next == HostileFfaState.ArmyOrder.STAY ? mob.method_24515() : null);
		if (next == HostileFfaState.ArmyOrder.FOLLOW) {
			mob.method_5942().method_6335(player, 1.15D);
		} else {
			mob.method_5942().method_6340();
		}

		String mobName = mob.method_5477().getString();
		String orderName = next.asString().toUpperCase(Locale.ROOT);
		// The hint names the order the next click will produce, matching the cycle in the switch
		// above.
		String hint = switch (next) {
			case FOLLOW -> "Right-click again: STAY";
			case STAY -> "Right-click again: ROAM";
			case ROAM -> "Right-click again: FOLLOW";
		};
		player.method_7353(class_2561.method_43470("[Mob War] " + mobName + " -> " + orderName + " | " + hint), true);
		return class_1269.field_5812;
	}

	// On an integrated server anyone may manage; a dedicated server requires permission level 2.
	private static boolean canManageWorld(class_2168 source) {
		return !source.method_9211().method_3816() || source.method_9259(2);
	}

	/**
	 * Offers every registry entry whose method_5891 equals class_1311.field_6302 and matches the
	 * typed text as a case-insensitive prefix. Ids in the minecraft namespace are also offered by
	 * path alone, so 'zom' suggests 'zombie' while 'minecraft:zom' suggests the full id. Ids in
	 * other namespaces are offered only in full.
	 */
	private static SuggestionsBuilder suggestMatchingMonsters(SuggestionsBuilder builder) {
		String remaining = builder.getRemaining().toLowerCase(Locale.ROOT);

		for (class_2960 id : class_7923.field_41177.method_10235()) {
			class_1299<?> type = class_7923.field_41177.method_10223(id);
			if (type == null || type.method_5891() != class_1311.field_6302) continue;

			String full = id.toString();
			String shortName = id.method_12836().equals("minecraft") ? id.method_12832() : full;

			if (full.toLowerCase(Locale.ROOT).startsWith(remaining)) builder.suggest(full);
			if (!shortName.equals(full) && shortName.toLowerCase(Locale.ROOT).startsWith(remaining)) builder.suggest(shortName);
		}

		return builder;
	}

	/**
	 * Shared suggestion provider for raceA, raceB and the /mobrace argument; the context is
	 * ignored.
	 */
	private static CompletableFuture<Suggestions> suggestMonsterTypes(CommandContext<class_2168> context, SuggestionsBuilder builder) {
		return suggestMatchingMonsters(builder).buildFuture();
	}

	/**
	 * Text without a colon gets 'minecraft:' in front, so 'creeper' and 'minecraft:creeper' give
	 * the same id. Null is returned when parsing fails, when the id is not in the registry, or
	 * when the type is outside class_1311.field_6302, and every caller treats null as invalid
	 * input.
	 */
	private static class_2960 parseMonsterId(String rawId) {
		class_2960 id = class_2960.method_12829(rawId.contains(":") ? rawId : "minecraft:" + rawId);
		if (id == null || !class_7923.field_41177.method_10250(id)) return null;

		class_1299<?> type = class_7923.field_41177.method_10223(id);
		if (type == null || type.method_5891() != class_1311.field_6302) return null;

		return id;
	}

	/**
	 * Stores the mode for the world from method_9225 and sends the explanation with the flag set
	 * to true, returning 1 as the command result.
	 */
	private static int setMode(class_2168 source, HostileFfaState.FightMode mode) {
		HostileFfaState state = HostileFfaState.get(source.method_9225());
		state.setFightMode(mode);
		String explanation = switch (mode) {
			case ALL -> "ALL - every hostile mob may fight other hostile mobs. Explicit and personal alliances still override this.";
			case SPECIES -> "SPECIES - mobs of the same species are friendly. Other species remain enemies unless allied.";
			case VANILLA -> "VANILLA - unrecruited mobs use normal Minecraft AI. Personal recruitment, orders and your recruited alliance remain active.";
		};
		source.method_9226(() -> class_2561.method_43470("[Mob War] Mode: " + explanation), true);
		return 1;
	}

	private static int showStatus(class_2168 source) {
		HostileFfaState state = HostileFfaState.get(source.method_9225());
		// The alliance count is the size of getAllianceList, the same list that /mobwar alliance
		// list prints.
		source.method_9226(() -> class_2561.method_43470("[Mob War] Mode: " + state.getFightMode().asString() + " | Species alliances: " + state.getAllianceList().size()), false);
		return 1;
	}

	/**
	 * Nothing changes and 0 is returned unless both ids pass parseMonsterId. When addAlliance
	 * reports that the pair already exists, the message is sent with flag false and 0 is returned,
	 * so only a newly created alliance counts as success.
	 */
	private static int addAlliance(class_2168 source, String rawA, String rawB) {
		class_2960 a = parseMonsterId(rawA);
		class_2960 b = parseMonsterId(rawB);
		if (a == null || b == null) {
			source.method_9213(class_2561.method_43470("[Mob War] Both values must be hostile mob types."));
			return 0;
		}

		HostileFfaState state = HostileFfaState.get(source.method_9225());
		boolean added = state.addAlliance(a, b);
		if (added) {
			source.method_9226(() -> class_2561.method_43470("[Mob War] Species alliance created: " + a + " <-> " + b), true);
		} else {
			source.method_9226(() -> class_2561.method_43470("[Mob War] This species alliance already exists: " + a + " <-> " + b), false);
		}
		return added ? 1 : 0;
	}

	/**
	 * Follows the same shape as addAlliance; 0 is returned when removeAlliance reports that
	 * nothing was removed.
	 */
	private static int removeAlliance(class_2168 source, String rawA, String rawB) {
		class_2960 a = parseMonsterId(rawA);
		class_2960 b = parseMonsterId(rawB);
		if (a == null || b == null) {
			source.method_9213(class_2561.method_43470("[Mob War] Both values must be hostile mob types."));
			return 0;
		}

		HostileFfaState state = HostileFfaState.get(source.method_9225());
		boolean removed = state.removeAlliance(a, b);
		if (removed) {
			source.method_9226(() -> class_2561.method_43470("[Mob War] Species alliance removed: " + a + " <-> " + b), true);
		} else {
			source.method_9226(() -> class_2561.method_43470("[Mob War] No direct species alliance existed between " + a + " and " + b), false);
		}
		return removed ? 1 : 0;
	}

	private static int listAlliances(class_2168 source) {
		HostileFfaState state = HostileFfaState.get(source.method_9225());
		List<String> alliances = state.getAllianceList();
		if (alliances.isEmpty()) {
			source.method_9226(() -> class_2561.method_43470("[Mob War] No species alliances have been created."), false);
			return 1;
		}

		source.method_9226(() -> class_2561.method_43470("[Mob War] Species alliances:"), false);
		for (String alliance : alliances) {
			// Each entry's '|' separator is replaced for display, so an entry 'a|b' prints as 'a
			// <-> b'.
			source.method_9226(() -> class_2561.method_43470(" - " + alliance.replace("|", " <-> ")), false);
		}
		// The command result is the number of alliances, or 1 when the list is empty.
		return alliances.size();
	}

	/**
	 * An invalid id returns 0 before any state is touched. Otherwise the normalized id is stored,
	 * so '/mobrace zombie' saves minecraft:zombie.
	 */
	private static int setRace(class_3222 player, String rawId) {
		class_2960 id = parseMonsterId(rawId);
		if (id == null) {
			player.method_7353(class_2561.method_43470("[Mob War] Unknown or non-hostile mob type: " + rawId), false);
			return 0;
		}

		HostileFfaState state = HostileFfaState.get(player.method_51469());
		state.setPlayerRace(player.method_5667(), id);
		player.method_7353(class_2561.method_43470("[Mob War] Your race is now " + id + ". Race protection is active, but personal allies must still be recruited individually with drop items."), false);
		return 1;
	}

	/**
	 * Clears only the race entry; recorded ownership of recruited mobs is left as it is.
	 */
	private static int clearRace(class_3222 player) {
		HostileFfaState state = HostileFfaState.get(player.method_51469());
		state.clearPlayerRace(player.method_5667());
		player.method_7353(class_2561.method_43470("[Mob War] Your mob race was cleared. Your personally recruited mobs remain in your alliance."), false);
		return 1;
	}

	private static int showRace(class_3222 player) {
		HostileFfaState state = HostileFfaState.get(player.method_51469());
		class_2960 id = state.getPlayerRace(player.method_5667());
		if (id == null) {
			player.method_7353(class_2561.method_43470("[Mob War] You currently have no mob race. Use /mobrace <mob> if you want race protection."), false);
		} else {
			player.method_7353(class_2561.method_43470("[Mob War] Your race: " + id), false);
		}
		return 1;
	}

	/**
	 * Returns 0 without storing anything when countOwnedMobs is zero or less. Otherwise the group
	 * order is saved, with the player's method_24515 position as its anchor only for STAY.
	 * clearIndividualOrdersForOwner then drops every per-mob override, so each owned mob falls
	 * back to the new group order.
	 */
	private static int setArmyOrder(class_3222 player, HostileFfaState.ArmyOrder order) {
		HostileFfaState state = HostileFfaState.get(player.method_51469());
		int allyCount = state.countOwnedMobs(player.method_5667());
		if (allyCount <= 0) {
			player.method_7353(class_2561.method_43470("[Mob War] You have no personal allies yet. Right-click a hostile mob with its drop item to recruit it."), false);
			return 0;
		}

		state.setArmyOrder(player.method_5667(), order, order == HostileFfaState.ArmyOrder.STAY ? player.method_24515() : null);
		state.clearIndividualOrdersForOwner(player.method_5667());
		String message = switch (order) {
			case FOLLOW -> "All personally recruited mobs without a later individual override will follow you.";
			case STAY -> "All personally recruited mobs will guard this position until individually changed.";
			case ROAM -> "All personally recruited mobs may roam freely until individually changed.";
		};
		player.method_7353(class_2561.method_43470("[Mob War] " + message + " Allies: " + allyCount), false);
		return 1;
	}

	/**
	 * getArmyOrder is expected to return an order even for a player with no recorded one, because
	 * asString is called on it directly.
	 */
	private static int showArmyStatus(class_3222 player) {
		HostileFfaState state = HostileFfaState.get(player.method_51469());
		int allyCount = state.countOwnedMobs(player.method_5667());
		HostileFfaState.ArmyOrder order = state.getArmyOrder(player.method_5667());
		class_2960 race = state.getPlayerRace(player.method_5667());
		String raceText = race == null ? "none" : race.toString();
		player.method_7353(class_2561.method_43470("[Mob War] Personal allies: " + allyCount + " | Group order: " + order.asString() + " | Race protection: " + raceText), false);
		return 1;
	}
}
