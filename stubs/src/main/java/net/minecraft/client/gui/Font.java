// Stand-in for Minecraft: text metrics from a per-character advance table; batch drawing takes the text
// buffer (its glyphs are not drawn) and records the text.
package net.minecraft.client.gui;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;

import org.joml.Matrix4f;

public class Font {

    public enum DisplayMode { NORMAL, SEE_THROUGH, POLYGON_OFFSET }

    /** Horizontal advance of one character in GUI pixels (glyph width plus one pixel of spacing). */
    public int advance(int codePoint) {
        // A fixed table; the game measures each glyph of its loaded font.
        if ("!',.:;i|".indexOf(codePoint) >= 0) return 2;
        if ("`l".indexOf(codePoint) >= 0) return 3;
        if (" I[]t".indexOf(codePoint) >= 0) return 4;
        if ("\"()*<>fk{}".indexOf(codePoint) >= 0) return 5;
        if ("@~".indexOf(codePoint) >= 0) return 7;
        return 6;
    }

    public int width(String text) {
        return text.codePoints().map(this::advance).sum();
    }

    public int width(Component text) {
        return width(text.getString());
    }

    public int drawInBatch(String text, float x, float y, int color, boolean shadow, Matrix4f pose,
                           MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int light) {
        buffers.getBuffer(RenderType.text());
        if (buffers instanceof MultiBufferSource.BufferSource recorder) recorder.drawnText.add(text);
        return (int) x + width(text) + (shadow ? 1 : 0);
    }
}
