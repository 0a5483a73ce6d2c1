// Stand-in for Minecraft: chat text (literal or translatable) with a style and siblings.
package net.minecraft.network.chat;

import java.util.List;
import java.util.function.Function;

import org.jetbrains.annotations.Nullable;

public abstract class Component {
    /** Resolves translation keys; CLIENT's I18n replaces it. Default: the key itself. */
    public static Function<String, String> translator = key -> key;

    public static MutableComponent literal(String text) { return new MutableComponent(text, null, new Object[0]); }
    public static MutableComponent translatable(String key, Object... args) { return new MutableComponent(null, key, args); }
    public static MutableComponent empty() { return literal(""); }

    public abstract Style getStyle();
    public abstract List<Component> getSiblings();
    /** The literal text, or the translation key resolved through {@link #translator} with its args. */
    public abstract String getContentsString();
    /** The translation key, or null for a literal. */
    @Nullable public abstract String getKey();

    /** Plain text of this component and its siblings. */
    public String getString() {
        StringBuilder sb = new StringBuilder(getContentsString());
        for (Component c : getSiblings()) sb.append(c.getString());
        return sb.toString();
    }

    public MutableComponent copy() {
        MutableComponent out = plainCopy().setStyle(getStyle());
        for (Component c : getSiblings()) out.append(c.copy());
        return out;
    }

    public abstract MutableComponent plainCopy();

    @Override public String toString() { return getString(); }
}
