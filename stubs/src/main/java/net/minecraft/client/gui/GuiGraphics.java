// Stand-in for Minecraft: GUI drawing into a BufferedImage (fills, PNG blits, text) through the pose and scissor.
package net.minecraft.client.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

public class GuiGraphics {
    private static final Map<ResourceLocation, Optional<BufferedImage>> TEXTURES = new ConcurrentHashMap<>();
    private static final java.awt.Font GLYPHS = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 9);
    private static boolean awtText = true;

    public final BufferedImage image;
    /** Every string drawn, in drawing order. */
    public final List<String> drawnText = new ArrayList<>();
    private final Graphics2D g;
    private final PoseStack pose = new PoseStack();
    private final Deque<Rectangle2D> scissors = new ArrayDeque<>();

    public GuiGraphics(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        g = image.createGraphics();
        g.setComposite(AlphaComposite.SrcOver);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
    }

    public int guiWidth() {
        return image.getWidth();
    }

    public int guiHeight() {
        return image.getHeight();
    }

    public PoseStack pose() {
        return pose;
    }

    private void applyPose() {
        Matrix4f m = pose.last().pose();
        // Only the 2D part of the pose is kept: x/y scale, shear and translation. The game applies
        // the full 4×4 matrix, so z and perspective have effects there that are lost here.
        g.setTransform(new AffineTransform(m.m00(), m.m01(), m.m10(), m.m11(), m.m30(), m.m31()));
    }

    public void fill(int x0, int y0, int x1, int y1, int argb) {
        applyPose();
        g.setColor(new Color(argb, true));
        g.fillRect(Math.min(x0, x1), Math.min(y0, y1), Math.abs(x1 - x0), Math.abs(y1 - y0));
    }

    /** Draws the (u, v, uWidth, vHeight) part of a texture of the given size into (x, y, width, height). */
    public void blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                     int uWidth, int vHeight, int textureWidth, int textureHeight) {
        BufferedImage tex = TEXTURES.computeIfAbsent(texture, GuiGraphics::load).orElse(null);
        // A texture that is not found draws nothing in this stub; the game draws its
        // missing-texture pattern instead.
        if (tex == null) return;
        float sx = tex.getWidth() / (float) textureWidth, sy = tex.getHeight() / (float) textureHeight;
        applyPose();
        g.drawImage(tex, x, y, x + width, y + height, Math.round(u * sx), Math.round(v * sy),
                Math.round((u + uWidth) * sx), Math.round((v + vHeight) * sy), null);
    }

    private static Optional<BufferedImage> load(ResourceLocation id) {
        String path = "assets/" + id.getNamespace() + "/" + id.getPath();
        try (InputStream in = GuiGraphics.class.getClassLoader().getResourceAsStream(path)) {
            return Optional.ofNullable(in == null ? null : ImageIO.read(in));
        } catch (IOException e) {
            throw new UncheckedIOException(path, e);
        }
    }

    /** Clips later drawing to the rectangle (taken through the current pose), nested within any open scissor. */
    public void enableScissor(int x0, int y0, int x1, int y1) {
        applyPose();
        Rectangle2D box = g.getTransform().createTransformedShape(new Rectangle(x0, y0, x1 - x0, y1 - y0)).getBounds2D();
        if (!scissors.isEmpty()) box = box.createIntersection(scissors.peek());
        scissors.push(box);
        g.setTransform(new AffineTransform());
        g.setClip(box);
    }

    public void disableScissor() {
        scissors.pop();
        g.setTransform(new AffineTransform());
        g.setClip(scissors.peek());
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getString(), x, y, color, shadow);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        drawnText.add(text);
        // As in the game, a colour given without alpha is drawn opaque.
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        if (shadow) glyphs(font, text, x + 1, y + 1, (color & 0xFF000000) | (color & 0xFCFCFC) >> 2);
        glyphs(font, text, x, y, color);
        return x + font.width(text) + (shadow ? 1 : 0);
    }

    /** Draws each character in its cell (advance from the Font); plain boxes if the JVM has no fonts. */
    private void glyphs(Font font, String text, int x, int y, int color) {
        applyPose();
        g.setColor(new Color(color, true));
        int cx = x;
        for (int cp : text.codePoints().toArray()) {
            int adv = font.advance(cp);
            if (!Character.isWhitespace(cp)) {
                if (awtText) {
                    try {
                        g.setFont(GLYPHS);
                        g.drawString(new String(Character.toChars(cp)), cx, y + 7);
                    } catch (RuntimeException | Error e) {
                        awtText = false;
                    }
                }
                if (!awtText) g.fillRect(cx, y, Math.max(1, adv - 1), 7);
            }
            cx += adv;
        }
    }

    /** A dark tooltip box beside the mouse with one line per component. */
    public void renderComponentTooltip(Font font, List<Component> lines, int mouseX, int mouseY) {
        if (lines.isEmpty()) return;
        int w = 0;
        for (Component c : lines) w = Math.max(w, font.width(c));
        // Here every line takes 10 pixels; the game adds 2 more below the first line when there
        // are several.
        int h = lines.size() * 10 - 2;
        // Overflow past the right edge is clamped here, while the game moves the box to the left
        // of the mouse.
        int x = Math.min(mouseX + 12, guiWidth() - w - 4), y = Math.max(4, mouseY - 12);
        fill(x - 3, y - 3, x + w + 3, y + h + 3, 0xF0100010);
        // Only a top strip is drawn as the border; the game draws a gradient border on all four
        // sides.
        fill(x - 3, y - 3, x + w + 3, y - 2, 0x505000FF);
        for (int i = 0; i < lines.size(); i++) drawString(font, lines.get(i), x, y + i * 10, 0xFFFFFFFF, true);
    }

    public void savePng(Path file) throws IOException {
        if (file.getParent() != null) Files.createDirectories(file.getParent());
        ImageIO.write(image, "png", file.toFile());
    }
}
