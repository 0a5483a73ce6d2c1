// Stand-in for Minecraft: names the kind of buffer vertices are drawn into (no GPU state here).
package net.minecraft.client.renderer;

public class RenderType {
    private static final RenderType DEBUG_QUADS = new RenderType("debug_quads");
    private static final RenderType TEXT = new RenderType("text");

    private final String name;

    protected RenderType(String name) {
        this.name = name;
    }

    public static RenderType debugQuads() {
        return DEBUG_QUADS;
    }

    public static RenderType text() {
        return TEXT;
    }

    @Override
    public String toString() {
        return name;
    }
}
