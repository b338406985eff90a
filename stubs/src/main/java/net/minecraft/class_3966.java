// Stand-in for Minecraft's EntityHitResult (intermediary class_3966), handed to interaction
// listeners; the mods read nothing from it.
package net.minecraft;

public class class_3966 {
}
