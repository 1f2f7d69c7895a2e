// Part of the stand-in client (not Minecraft): a buffer source that records what a renderer asks for and draws.
package standin;

import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Records each requested render type's texture, each vertex colour as RRGGBB and each vertex
 * position after the pose matrix. Unlike a game buffer, the recorder drops alpha, UV, overlay,
 * light and normal, and it stores a vertex only when that vertex is ended.
 */
public class RecordingBufferSource implements MultiBufferSource {
    public final Set<String> textures = new LinkedHashSet<>();
    /** Vertex colours as RRGGBB. */
    public final Set<String> colours = new LinkedHashSet<>();
    public final List<Vector3f> vertices = new ArrayList<>();

    @Override
    public VertexConsumer m_6299_(RenderType type) {
        textures.add(type.texture.toString());
        return new Recorder();
    }

    /** The least value of a coordinate (0 x, 1 y, 2 z) over the vertices. */
    public float min(int axis) {
        return (float) vertices.stream().mapToDouble(vertex -> vertex.get(axis)).min().orElse(Double.NaN);
    }

    /** The greatest value of a coordinate (0 x, 1 y, 2 z) over the vertices. */
    public float max(int axis) {
        return (float) vertices.stream().mapToDouble(vertex -> vertex.get(axis)).max().orElse(Double.NaN);
    }

    @Override
    public String toString() {
        return String.format(Locale.ROOT, "textures %s, colours %s, %d vertices, x %.3f..%.3f, y %.3f..%.3f, z %.3f..%.3f",
                textures, colours, vertices.size(), min(0), max(0), min(1), max(1), min(2), max(2));
    }

    private final class Recorder implements VertexConsumer {
        private final Vector3f position = new Vector3f();

        @Override
        public VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) {
            matrix.transformPosition(x, y, z, position);
            return this;
        }

        @Override
        public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
            colours.add(String.format("%02X%02X%02X", red, green, blue));
            return this;
        }

        @Override
        public VertexConsumer m_7421_(float u, float v) {
            return this;
        }

        @Override
        public VertexConsumer m_86008_(int overlay) {
            return this;
        }

        @Override
        public VertexConsumer m_85969_(int light) {
            return this;
        }

        @Override
        public VertexConsumer m_252939_(Matrix3f matrix, float x, float y, float z) {
            return this;
        }

        @Override
        public void m_5752_() {
            vertices.add(new Vector3f(position));
        }
    }
}
