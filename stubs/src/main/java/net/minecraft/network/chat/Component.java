package net.minecraft.network.chat;

/** Stand-in for the game's text component. */
public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    static MutableComponent empty() {
        return new MutableComponent("");
    }

    String getString();

    /** The text with its formatting, as the console shows it: "<green,bold>" where the formatting changes. */
    String styled();
}
