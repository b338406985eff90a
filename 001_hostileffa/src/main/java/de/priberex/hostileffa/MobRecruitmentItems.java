/*
 * Maps a mob to the item returned for its type, chosen by the type id's path among listed vanilla
 * hostile types.
 */
package de.priberex.hostileffa;

import net.minecraft.class_1308;
import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_2960;

public final class MobRecruitmentItems {
    private MobRecruitmentItems() {
    }

    /**
     * Returns null for a mob whose type id is missing, outside the minecraft namespace, or not
     * listed, e.g. a modded mob or minecraft:bat.
     */
    public static class_1792 getRequiredItem(class_1308 mob) {
        class_2960 id = MobWarRules.getTypeId(mob);
        if (id == null || !"minecraft".equals(id.method_12836())) {
            return null;
        }

        // Several related types share one item, such as all the types in the first case.
        return switch (id.method_12832()) {
            case "zombie", "husk", "drowned", "zombie_villager", "zombified_piglin", "zoglin" -> class_1802.field_8511;
            case "skeleton", "stray", "wither_skeleton" -> class_1802.field_8606;
            case "creeper" -> class_1802.field_8054;
            case "spider", "cave_spider" -> class_1802.field_8276;
            case "blaze" -> class_1802.field_8894;
            case "ghast" -> class_1802.field_8070;
            case "phantom" -> class_1802.field_8614;
            case "wither" -> class_1802.field_8137;
            case "witch" -> class_1802.field_8725;
            case "enderman" -> class_1802.field_8634;
            case "elder_guardian", "guardian" -> class_1802.field_8662;
            case "shulker" -> class_1802.field_8815;
            case "ravager" -> class_1802.field_8175;
            case "piglin" -> class_1802.field_8845;
            case "piglin_brute" -> class_1802.field_8825;
            case "hoglin" -> class_1802.field_8389;
            case "slime" -> class_1802.field_8777;
            case "magma_cube" -> class_1802.field_8135;
            case "pillager" -> class_1802.field_8399;
            case "vindicator" -> class_1802.field_8687;
            case "evoker" -> class_1802.field_8288;
            case "illusioner" -> class_1802.field_8102;
            case "warden" -> class_1802.field_37525;
            default -> null;
        };
    }
}
