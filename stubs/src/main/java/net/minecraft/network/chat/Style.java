// Stand-in for Minecraft: immutable text style (colour, formats, click event, font).
package net.minecraft.network.chat;

import org.jetbrains.annotations.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.resources.ResourceLocation;

public record Style(@Nullable Integer color, @Nullable Boolean bold, @Nullable Boolean italic,
                    @Nullable Boolean underlined, @Nullable Boolean strikethrough,
                    @Nullable ClickEvent clickEvent, @Nullable ResourceLocation font) {
    public static final Style EMPTY = new Style(null, null, null, null, null, null, null);

    /** Colour as 0xRRGGBB, or null when unset. */
    @Nullable public Integer getColor() { return color; }
    @Nullable public ClickEvent getClickEvent() { return clickEvent; }
    /** The font id, or null for the default font. */
    @Nullable public ResourceLocation getFont() { return font; }

    public Style withColor(@Nullable ChatFormatting f) { return withColor(f == null ? null : f.getColor()); }
    public Style withColor(@Nullable Integer rgb) { return new Style(rgb, bold, italic, underlined, strikethrough, clickEvent, font); }
    public Style withBold(@Nullable Boolean v) { return new Style(color, v, italic, underlined, strikethrough, clickEvent, font); }
    public Style withItalic(@Nullable Boolean v) { return new Style(color, bold, v, underlined, strikethrough, clickEvent, font); }
    public Style withUnderlined(@Nullable Boolean v) { return new Style(color, bold, italic, v, strikethrough, clickEvent, font); }
    public Style withStrikethrough(@Nullable Boolean v) { return new Style(color, bold, italic, underlined, v, clickEvent, font); }
    public Style withClickEvent(@Nullable ClickEvent e) { return new Style(color, bold, italic, underlined, strikethrough, e, font); }
    public Style withFont(@Nullable ResourceLocation f) { return new Style(color, bold, italic, underlined, strikethrough, clickEvent, f); }

    public Style applyFormat(ChatFormatting f) {
        return switch (f) {
            case BOLD -> withBold(true);
            case ITALIC -> withItalic(true);
            case UNDERLINE -> withUnderlined(true);
            case STRIKETHROUGH -> withStrikethrough(true);
            case OBFUSCATED -> this;
            case RESET -> EMPTY;
            default -> withColor(f);
        };
    }

    /** This style with unset fields taken from the parent. */
    public Style applyTo(Style parent) {
        return new Style(color != null ? color : parent.color, bold != null ? bold : parent.bold,
                italic != null ? italic : parent.italic, underlined != null ? underlined : parent.underlined,
                strikethrough != null ? strikethrough : parent.strikethrough,
                clickEvent != null ? clickEvent : parent.clickEvent, font != null ? font : parent.font);
    }
}
