/*
 * Runs at the start of the living entity's damage method on the server and cancels the hit,
 * returning false, in two cases. In the first, the attacker is a monster whose registry id equals
 * the victim player's race. In the second, the mode is SPECIES and a monster hits another monster
 * of the same type. Hits from non-monsters, or with no attacking entity, pass through untouched.
 */
package de.priberex.hostileffa.mixin;

import de.priberex.hostileffa.HostileFfaState;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1311;
import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_7923;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1309.class)
public abstract class LivingEntityMixin {
    @Inject(method = "damage", at = @At("HEAD"), cancellable = true)
    private void hostileffa$blockFriendlyFire(class_1282 source, float amount, CallbackInfoReturnable<Boolean> cir) {
        class_1309 victim = (class_1309)(Object)this;
        if (!(victim.method_37908() instanceof class_3218 serverWorld)) {
            return;
        }

        class_1297 attackerEntity = source.method_5529();

        if (!(attackerEntity instanceof class_1308 attacker) || !hostileffa$isMonster(attacker)) {
            return;
        }

        HostileFfaState state = HostileFfaState.get(serverWorld);

        // The race check runs before the mode check, so race protection also applies in ALL mode.
        if (victim instanceof class_1657 player && hostileffa$isPlayerProtectedFrom(attacker, player, state)) {
            cir.setReturnValue(false);
            return;
        }

        if (state.getFightMode() != HostileFfaState.FightMode.SPECIES || !hostileffa$isMonster(victim)) {
            return;
        }

        // Types are compared by identity: in SPECIES mode one zombie hitting another is cancelled,
        // but a zombie hitting a skeleton is not.
        if (attacker.method_5864() == victim.method_5864()) {
            cir.setReturnValue(false);
        }
    }

    @Unique
    private static boolean hostileffa$isMonster(class_1297 entity) {
        return entity instanceof class_1308 && entity.method_5864().method_5891() == class_1311.field_6302;
    }

    @Unique
    private static boolean hostileffa$isPlayerProtectedFrom(class_1308 attacker, class_1657 player, HostileFfaState state) {
        class_2960 race = state.getPlayerRace(player.method_5667());
        if (race == null) {
            return false;
        }

        // A race of 'minecraft:zombie' protects only from attackers registered under exactly that
        // id.
        return race.equals(class_7923.field_41177.method_10221(attacker.method_5864()));
    }
}
