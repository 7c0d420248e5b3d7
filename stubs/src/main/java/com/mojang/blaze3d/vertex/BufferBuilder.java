// Stand-in for Minecraft 1.20.1 (not served by any registry): a vertex buffer that keeps every
// vertex it is given, for the frame to count and draw.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class BufferBuilder implements VertexConsumer {
    /** One vertex: position, colour, uv, overlay, light and normal. */
    public static final class Vertex {
        public final Vector3f position = new Vector3f();
        public final Vector3f normal = new Vector3f();
        public int color, overlay, light;
        public float u, v;
    }

    public final List<Vertex> vertices = new ArrayList<>();
    private Vertex current = new Vertex();

    @Override public VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) {
        pose.transformPosition(x, y, z, current.position);
        return this;
    }

    @Override public VertexConsumer m_6122_(int r, int g, int b, int a) {
        current.color = (a << 24) | (r << 16) | (g << 8) | b;
        return this;
    }

    @Override public VertexConsumer m_7421_(float u, float v) {
        current.u = u;
        current.v = v;
        return this;
    }

    @Override public VertexConsumer m_86008_(int overlay) {
        current.overlay = overlay;
        return this;
    }

    @Override public VertexConsumer m_85969_(int light) {
        current.light = light;
        return this;
    }

    @Override public VertexConsumer m_252939_(Matrix3f normal, float x, float y, float z) {
        normal.transform(x, y, z, current.normal);
        return this;
    }

    @Override public void m_5752_() {
        vertices.add(current);
        current = new Vertex();
    }
}
