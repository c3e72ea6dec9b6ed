// Stand-in for the game's context map: the stand-in's slot displays need no context.
package net.minecraft.util.context;

public final class ContextMap {
}
