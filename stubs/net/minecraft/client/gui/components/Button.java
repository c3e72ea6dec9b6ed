// Stand-in for the game's button: runs its action when pressed.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    private final Consumer<Button> onPress;

    private Button(Component message, Consumer<Button> onPress) {
        super(message);
        this.onPress = onPress;
    }

    public static Builder builder(Component message, Consumer<Button> onPress) {
        return new Builder(new Button(message, onPress));
    }

    public void onPress() {
        onPress.accept(this);
    }

    public record Builder(Button build) {
        /**
         * Position and size are ignored and the same builder is returned, unlike the game's
         * builder, which sets them.
         */
        public Builder bounds(int x, int y, int width, int height) {
            return this;
        }
    }
}
