// Stand-in for Minecraft 1.20.1 (not served by any registry): a stack of pose and normal
// matrices.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() { poses.push(new Pose(new Matrix4f(), new Matrix3f())); }

    /** pushPose */
    public void m_85836_() { poses.push(new Pose(new Matrix4f(last().pose), new Matrix3f(last().normal))); }

    /** popPose */
    public void m_85849_() { poses.pop(); }

    /** last */
    public Pose m_85850_() { return last(); }

    /** mulPose */
    public void m_252781_(Quaternionf rotation) {
        last().pose.rotate(rotation);
        last().normal.rotate(rotation);
    }

    /** scale */
    public void m_85841_(float x, float y, float z) {
        last().pose.scale(x, y, z);
        // A uniform scale keeps normals as they are; an uneven one scales them inversely.
        if (x != y || y != z) last().normal.scale(1f / x, 1f / y, 1f / z);
    }

    /** translate */
    public void m_252880_(float x, float y, float z) { last().pose.translate(x, y, z); }

    private Pose last() { return poses.peek(); }

    public static final class Pose {
        private final Matrix4f pose;
        private final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        /** pose */
        public Matrix4f m_252922_() { return pose; }

        /** normal */
        public Matrix3f m_252943_() { return normal; }
    }
}
