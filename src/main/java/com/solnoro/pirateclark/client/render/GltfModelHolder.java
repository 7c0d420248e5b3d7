package com.solnoro.pirateclark.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.solnoro.pirateclark.PirateClark;
import com.solnoro.pirateclark.client.gltf.GltfLoader;
import com.solnoro.pirateclark.client.gltf.GltfModel;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Owns a single loaded glTF model, its cached node world matrices, and the per-frame math needed to
 * skin + draw it. Held by {@link ClarkRenderer}.
 *
 * <p>Bounds-fit is automatic (we read the model's rest-pose vertical extent and scale to
 * {@link #targetHeight} units along UP).
 *
 * <p>Skinning is CPU-side per frame, written straight into a vertex batch. One scratch buffer pair
 * is allocated per primitive and reused across frames.
 */
public final class GltfModelHolder {

    private final String modelPath;
    public final ResourceLocation texture;
    private final float targetHeight;
    /** Yaw offset (degrees) baked into the model — added before the body-yaw rotation. */
    private final float yawOffsetDeg;

    /**
     * The model and the bounds fields below are set together in ensureLoaded and never replaced
     * afterwards.
     */
    private GltfModel model;          // null until first ensureLoaded()
    private Matrix4f[] worldMatrices; // per-frame, nodes.length entries
    private float autoScale;          // computed at first ensureLoaded()
    private float restMinY;           // vertical offset: foot at y=0 after scale

    /** Per-primitive scratch (positions, normals); allocated lazily. Key by primitive identity. */
    private final Map<GltfModel.Primitive, float[][]> skinScratch = new HashMap<>();

    public GltfModelHolder(String modelPath, ResourceLocation texture,
                           float targetHeight, float yawOffsetDeg) {
        this.modelPath = modelPath;
        this.texture = texture;
        this.targetHeight = targetHeight;
        this.yawOffsetDeg = yawOffsetDeg;
    }

    /** Idempotent. Throws on load failure. */
    public synchronized void ensureLoaded() {
        if (model != null) return;
        GltfModel loaded;
        // getResourceAsStream returns null for a missing path instead of throwing, hence the
        // explicit check.
        try (InputStream in = GltfModelHolder.class.getResourceAsStream(modelPath)) {
            if (in == null) throw new IllegalStateException("model not found on classpath: " + modelPath);
            loaded = GltfLoader.load(in);
        } catch (Exception e) {
            PirateClark.LOGGER.error("[PIRATE CLARK] Failed to load model {}", modelPath, e);
            // Every failure is logged and rethrown unchecked. The model stays null, so the next
            // call tries the load again.
            throw new RuntimeException(e);
        }
        this.model = loaded;
        this.worldMatrices = new Matrix4f[model.nodes.length];
        for (int i = 0; i < worldMatrices.length; i++) worldMatrices[i] = new Matrix4f();

        // Compute vertical bounds in rest pose: skinned primitives are skinned with the rest-pose
        // joint matrices, rigid ones are transformed by their node's world matrix.
        model.computeWorldMatrices(null, 0f, false, worldMatrices);
        // With infinite start values, the first vertex seen sets both bounds.
        float minY = Float.POSITIVE_INFINITY;
        float maxY = Float.NEGATIVE_INFINITY;
        Vector3f v = new Vector3f();
        for (int n = 0; n < model.nodes.length; n++) {
            GltfModel.Node node = model.nodes[n];
            if (node.mesh < 0) continue;
            for (GltfModel.Primitive prim : model.meshes[node.mesh]) {
                float[] pos = prim.positions;
                if (node.skin >= 0 && prim.skinned()) {
                    // Joint matrices here use the rest-pose world matrices computed just above.
                    Matrix4f[] jm = model.computeJointMatrices(node.skin, worldMatrices);
                    float[][] scratch = scratchFor(prim);
                    // Bounds need only positions, so passing null skips the normals.
                    GltfModel.skinVertices(prim, jm, scratch[0], null);
                    pos = scratch[0];
                    for (int i = 0; i < pos.length; i += 3) {
                        if (pos[i + 1] < minY) minY = pos[i + 1];
                        if (pos[i + 1] > maxY) maxY = pos[i + 1];
                    }
                } else {
                    for (int i = 0; i < pos.length; i += 3) {
                        v.set(pos[i], pos[i + 1], pos[i + 2]);
                        worldMatrices[n].transformPosition(v);
                        if (v.y < minY) minY = v.y;
                        if (v.y > maxY) maxY = v.y;
                    }
                }
            }
        }
        // Flat or empty bounds fall back to height 1 so the scale stays finite. Example: an extent
        // of -0.2 to 3.3 gives height 3.5, and a target of 7 gives scale 2.
        float height = maxY > minY ? (maxY - minY) : 1f;
        this.autoScale = targetHeight / height;
        // Vertical pivot at the feet (bottom of bounds).
        this.restMinY = minY;
        PirateClark.LOGGER.info("[PIRATE CLARK] Model {} loaded: {} nodes, {} skins, height {} units, scale {}",
                modelPath, model.nodes.length, model.skins.length, height, autoScale);
    }

    /**
     * Primitive doesn't override equals, so each primitive object gets its own pair. Both arrays
     * match positions.length, as skinVertices requires.
     */
    private float[][] scratchFor(GltfModel.Primitive prim) {
        return skinScratch.computeIfAbsent(prim,
                p -> new float[][] {
                    new float[p.positions.length],
                    new float[p.positions.length]
                });
    }

    /**
     * Render the model in the given animation clip.
     *
     * @param poseStack  current pose stack
     * @param buffers    MC vertex source
     * @param light      packed light
     * @param yaw        body yaw (degrees, vanilla-style); the model is rotated by
     *                   {@link #yawOffsetDeg} minus this value
     * @param clipName   animation clip name (or {@code null} for rest pose)
     * @param timeSec    seconds since the clip started
     * @param reversed   if true, plays the named clip backwards
     * @param loop       whether to wrap when {@code timeSec} exceeds duration
     */
    public void render(PoseStack poseStack, MultiBufferSource buffers, int light,
                       float yaw, String clipName, float timeSec, boolean reversed, boolean loop) {
        ensureLoaded();

        // An unknown clip name yields null and renders the rest pose.
        GltfModel.Animation anim = model.getAnimation(clipName);
        float t = timeSec;
        if (anim != null && anim.duration > 0f) {
            // Looping wraps with %, e.g. 5.5 s into a 2 s clip gives 1.5 s. Without looping, time
            // holds on the last frame. Reversal is applied afterwards, inside
            // computeWorldMatrices.
            if (loop) t = t % anim.duration;
            else if (t > anim.duration) t = anim.duration;
        }
        model.computeWorldMatrices(anim, t, reversed, worldMatrices);

        poseStack.m_85836_();
        // Body yaw + per-model offset, so the model turns with the body. Applied to all vertices
        // (skinned or not) below.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(yawOffsetDeg - yaw));
        // The stacked transforms reach vertices in reverse order of these calls: first the foot
        // offset, then scale, then yaw. Example: restMinY = -0.2 lifts by 0.2 model units before
        // scaling.
        poseStack.m_85841_(autoScale, autoScale, autoScale);
        // Pivot: model rests on its feet at y=0.
        poseStack.m_252880_(0f, -restMinY, 0f);

        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Matrix3f norm = poseStack.m_85850_().m_252943_();

        VertexConsumer vc = buffers.m_6299_(RenderType.m_110458_(texture));

        // Reusable scratch vectors for rigid vertex transforms.
        Vector3f p = new Vector3f();
        Vector3f nrm = new Vector3f();

        for (int n = 0; n < model.nodes.length; n++) {
            GltfModel.Node node = model.nodes[n];
            if (node.mesh < 0) continue;
            for (GltfModel.Primitive prim : model.meshes[node.mesh]) {
                if (node.skin >= 0 && prim.skinned()) {
                    Matrix4f[] jm = model.computeJointMatrices(node.skin, worldMatrices);
                    float[][] scratch = scratchFor(prim);
                    GltfModel.skinVertices(prim, jm, scratch[0], scratch[1]);
                    // Skinned normals are passed only when the primitive has them, because
                    // scratch[1] is not written otherwise.
                    emitPrimitive(vc, pose, norm, prim, scratch[0],
                            prim.normals != null ? scratch[1] : null, light);
                } else {
                    // Rigid placement: bypass per-vertex skinning and transform via the node's
                    // world matrix directly. Normals need a directional transform (the upper-left
                    // 3×3 of world, not transformPosition).
                    emitRigid(vc, pose, norm, worldMatrices[n], prim, light, p, nrm);
                }
            }
        }

        poseStack.m_85849_();
    }

    private static void emitPrimitive(VertexConsumer vc,
                                      Matrix4f pose, Matrix3f norm,
                                      GltfModel.Primitive prim, float[] positions, float[] normals,
                                      int light) {
        int[] idx = prim.indices;
        // The t + 2 bound ignores a trailing partial triangle.
        for (int t = 0; t + 2 < idx.length; t += 3) {
            // The render type draws quads, so each triangle is emitted as a degenerate quad:
            // v0,v1,v2,v2.
            emitVertex(vc, pose, norm, prim, positions, normals, idx[t],     light);
            emitVertex(vc, pose, norm, prim, positions, normals, idx[t + 1], light);
            emitVertex(vc, pose, norm, prim, positions, normals, idx[t + 2], light);
            emitVertex(vc, pose, norm, prim, positions, normals, idx[t + 2], light); // degenerate fill
        }
    }

    private static void emitVertex(VertexConsumer vc, Matrix4f pose, Matrix3f norm,
                                   GltfModel.Primitive prim, float[] positions, float[] normals,
                                   int vi, int light) {
        // vi indexes positions and normals at vi*3 and UVs at vi*2.
        int pi = vi * 3;
        float u = 0, v = 0;
        if (prim.uvs != null) {
            int ui = vi * 2;
            u = prim.uvs[ui];
            v = prim.uvs[ui + 1];
        }
        // Missing UVs give (0,0), and missing normals point along +Y.
        float nx = 0, ny = 1, nz = 0;
        if (normals != null) {
            nx = normals[pi];
            ny = normals[pi + 1];
            nz = normals[pi + 2];
        }
        vc.m_252986_(pose, positions[pi], positions[pi + 1], positions[pi + 2])
                .m_6122_(255, 255, 255, 255)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light)
                .m_252939_(norm, nx, ny, nz)
                .m_5752_();
    }

    /**
     * Rigid (non-skinned) emission: transform positions and normals through the node's world
     * matrix instead of the per-vertex skinning path. Walks the index list (triangle list) and
     * duplicates the last vertex for quads as in {@link #emitPrimitive}.
     *
     * @param p    scratch vector reused for positions (allocated by the renderer)
     * @param nrm  scratch vector reused for normals
     */
    private static void emitRigid(VertexConsumer vc, Matrix4f pose, Matrix3f norm,
                                  Matrix4f world,
                                  GltfModel.Primitive prim, int light,
                                  Vector3f p, Vector3f nrm) {
        int[] idx = prim.indices;
        for (int t = 0; t + 2 < idx.length; t += 3) {
            emitRigidVertex(vc, pose, norm, world, prim, idx[t],     light, p, nrm);
            emitRigidVertex(vc, pose, norm, world, prim, idx[t + 1], light, p, nrm);
            emitRigidVertex(vc, pose, norm, world, prim, idx[t + 2], light, p, nrm);
            emitRigidVertex(vc, pose, norm, world, prim, idx[t + 2], light, p, nrm); // degenerate
        }
    }

    private static void emitRigidVertex(VertexConsumer vc, Matrix4f pose, Matrix3f norm,
                                        Matrix4f world,
                                        GltfModel.Primitive prim, int vi, int light,
                                        Vector3f p, Vector3f nrm) {
        int pi = vi * 3;
        p.set(prim.positions[pi], prim.positions[pi + 1], prim.positions[pi + 2]);
        // The node's world matrix carries the vertex into model space before the stack transforms
        // apply.
        world.transformPosition(p);
        if (prim.normals != null) {
            nrm.set(prim.normals[pi], prim.normals[pi + 1], prim.normals[pi + 2]);
            // Direction transform — uses only the 3×3 part, ignores translation.
            world.transformDirection(nrm);
            // Re-normalize in case the world matrix has scale.
            if (nrm.lengthSquared() > 1e-8f) nrm.normalize();
        } else {
            // Missing normals default to +Y, matching emitVertex.
            nrm.set(0f, 1f, 0f);
        }
        float u = 0, v = 0;
        if (prim.uvs != null) {
            int ui = vi * 2;
            u = prim.uvs[ui];
            v = prim.uvs[ui + 1];
        }
        vc.m_252986_(pose, p.x, p.y, p.z)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light)
                .m_252939_(norm, nrm.x, nrm.y, nrm.z)
                .m_5752_();
    }

    /** Duration in seconds of the named clip, or 0 if the model has no such clip. */
    public float clipDuration(String clipName) {
        // Loads on first use, so asking for a duration can throw the same load failure as render.
        ensureLoaded();
        GltfModel.Animation a = model.getAnimation(clipName);
        return a == null ? 0f : a.duration;
    }
}
