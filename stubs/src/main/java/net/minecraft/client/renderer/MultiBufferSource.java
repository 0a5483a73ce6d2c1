// Stand-in for Minecraft: hands out vertex consumers; BufferSource records the drawn quads and text and,
// like the game's immediate buffer source, ends the batch being built when another type is asked for.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    record Vertex(RenderType type, float x, float y, float z, int argb) {}

    record Quad(RenderType type, List<Vertex> vertices) {
        public int argb() {
            return vertices.get(0).argb();
        }
    }

    /** Records every vertex (in order, four to a quad) and every string drawn in batch. */
    class BufferSource implements MultiBufferSource {
        public final List<Vertex> vertices = new ArrayList<>();
        public final List<String> drawnText = new ArrayList<>();
        private RenderType building;
        private int batch;

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            if (type != building) {
                building = type;
                batch++;
            }
            int mine = batch;
            return new VertexConsumer() {
                @Override
                public VertexConsumer addVertex(float x, float y, float z) {
                    if (mine != batch) throw new IllegalStateException("Not building!");
                    vertices.add(new Vertex(type, x, y, z, 0xFFFFFFFF));
                    return this;
                }

                @Override
                public VertexConsumer setColor(int argb) {
                    Vertex v = vertices.get(vertices.size() - 1);
                    vertices.set(vertices.size() - 1, new Vertex(v.type(), v.x(), v.y(), v.z(), argb));
                    return this;
                }
            };
        }

        public List<Quad> quads() {
            List<Quad> out = new ArrayList<>();
            for (int i = 0; i + 4 <= vertices.size(); i += 4) {
                out.add(new Quad(vertices.get(i).type(), List.copyOf(vertices.subList(i, i + 4))));
            }
            return out;
        }
    }
}
