// Stand-in for the game's text style: the stand-in draws no styles.
package net.minecraft.network.chat;

public final class Style {
    public static final Style EMPTY = new Style();
}
