package com.solnoro.pirateclark.client.gltf;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * The parsed, query-ready model: node hierarchy (TRS + mesh/skin refs), mesh primitives
 * (positions, normals, UVs, indices, joint/weight sets), skins (joint lists + inverse bind
 * matrices), and named animations. Built by {@link GltfLoader}; cheap matrix math at render
 * time for pose.
 */
public final class GltfModel {

    // ── Static model data ───────────────────────────────────────────────────

    public static final class Node {
        /**
         * Rest translation is zero, rotation is identity and scale is one, so an untouched node
         * adds no transform.
         */
        public String name = "";
        public int mesh = -1;                      // -1 = no mesh
        public int skin = -1;                      // -1 = rigid
        public int[] children = new int[0];
        public final Vector3f translation = new Vector3f(0, 0, 0);
        public final Quaternionf rotation = new Quaternionf();   // identity
        public final Vector3f scale = new Vector3f(1, 1, 1);
    }

    /**
     * Flat per-vertex arrays indexed by vertex number v: positions and normals at v*3, uvs at v*2,
     * joints and weights at v*4. The indices refer to those vertex numbers, three per triangle.
     */
    public static final class Primitive {
        public final float[] positions;   // x,y,z per vertex
        public final float[] normals;     // x,y,z per vertex (may be null)
        public final float[] uvs;         // u,v per vertex (may be null)
        public final int[] indices;       // triangle list
        public final int[] joints;        // 4 per vertex, nullable if unskinned
        public final float[] weights;     // 4 per vertex, nullable

        public Primitive(float[] positions, float[] normals, float[] uvs, int[] indices,
                         int[] joints, float[] weights) {
            this.positions = positions;
            this.normals = normals;
            this.uvs = uvs;
            this.indices = indices;
            this.joints = joints;
            this.weights = weights;
        }

        /**
         * Both arrays are required because skinVertices reads a joint and a weight for every
         * influence slot.
         */
        public boolean skinned() {
            return joints != null && weights != null;
        }
    }

    /**
     * joints[j] pairs with the 16-float block at j*16 in inverseBindMatrices. A primitive's joint
     * numbers index this list, not nodes.
     */
    public static final class Skin {
        public int[] joints;                 // node indices of the joints
        public float[] inverseBindMatrices;  // 16 floats per joint, column-major
    }

    /**
     * input must be ascending, since sample() binary-searches it. output holds input.length *
     * components floats.
     */
    public static final class Sampler {
        public float[] input;        // key times (seconds), length keys
        public float[] output;       // values, keys*components floats
        public int components;       // 3 (vec3) or 4 (quat)
        public int interpolation;    // 0 LINEAR, 1 STEP
    }

    public static final int PATH_TRANSLATION = 0, PATH_ROTATION = 1, PATH_SCALE = 2;

    public static final class Channel {
        public int node;
        public int path;       // PATH_*
        public Sampler sampler;
    }

    public static final int INTERP_LINEAR = 0, INTERP_STEP = 1;

    public static final class Animation {
        public String name;
        public float duration;       // seconds
        public List<Channel> channels;
    }

    public final Node[] nodes;
    public final Primitive[][] meshes;     // meshes[meshIdx] = primitives
    public final int[] roots;              // root node indices
    public final Skin[] skins;
    public final Map<String, Animation> animations = new HashMap<>();

    public GltfModel(Node[] nodes, Primitive[][] meshes, int[] roots,
                     List<Animation> anims, Skin[] skins) {
        this.nodes = nodes;
        this.meshes = meshes;
        this.roots = roots;
        this.skins = skins;
        // Clips are keyed by name, so a later clip with the same name replaces an earlier one.
        for (Animation a : anims) this.animations.put(a.name, a);
    }

    /**
     * Returns null for an unknown name, which computeWorldMatrices renders as the rest pose.
     */
    public Animation getAnimation(String name) {
        return animations.get(name);
    }

    // ── Runtime pose (cheap per-frame math) ─────────────────────────────────

    /** Scratch node-local transforms, sized to nodes.length. */
    private Vector3f[] poseT;
    private Quaternionf[] poseR;
    private Vector3f[] poseS;

    /**
     * Compute world (model-space) matrices for every node into {@code out} for a given animation
     * clip at time {@code t} (seconds). {@code anim} may be null (rest pose). {@code reversed}
     * maps {@code t' = duration - t} so the clip plays backwards on the same sampler.
     *
     * <p>Reuses {@link #poseT}/{@link #poseR}/{@link #poseS} between calls.
     */
    public void computeWorldMatrices(Animation anim, float t, boolean reversed, Matrix4f[] out) {
        int n = nodes.length;
        // Scratch is sized from nodes.length on the first call. The nodes array is final, so that
        // length stays valid.
        if (poseT == null) {
            poseT = new Vector3f[n];
            poseR = new Quaternionf[n];
            poseS = new Vector3f[n];
            for (int i = 0; i < n; i++) {
                poseT[i] = new Vector3f();
                poseR[i] = new Quaternionf();
                poseS[i] = new Vector3f();
            }
        }
        // Reset to rest TRS
        for (int i = 0; i < n; i++) {
            // Every node is reset on each call so that values from a previous clip can't persist
            // on nodes the current clip doesn't animate.
            poseT[i].set(nodes[i].translation);
            poseR[i].set(nodes[i].rotation);
            poseS[i].set(nodes[i].scale);
        }
        // A clip of zero duration is skipped entirely and leaves the rest pose.
        if (anim != null && anim.duration > 0f) {
            // Example: with a duration of 2 s, t = 0.5 reversed gives 1.5. The clamps hold an
            // out-of-range or negative time on the first or last key.
            float ts = reversed ? anim.duration - t : t;
            if (ts < 0f) ts = 0f;
            if (ts > anim.duration) ts = anim.duration;
            // Four slots fit the largest value, a quaternion. Translation and scale read only the
            // first three.
            float[] outV = new float[4]; // sample writes components per channel
            // Channels apply in list order, so when two channels target the same node and path,
            // the later one wins.
            for (Channel ch : anim.channels) {
                sample(ch.sampler, ts, outV);
                switch (ch.path) {
                    case PATH_TRANSLATION -> poseT[ch.node].set(outV[0], outV[1], outV[2]);
                    case PATH_SCALE -> poseS[ch.node].set(outV[0], outV[1], outV[2]);
                    case PATH_ROTATION -> poseR[ch.node].set(outV[0], outV[1], outV[2], outV[3]).normalize();
                    default -> { /* unknown path; ignore */ }
                }
            }
        }
        // Compose local TRS matrices; the hierarchy is applied recursively from each root below.
        for (int i = 0; i < n; i++) {
            // out must already hold nodes.length allocated matrices. They are overwritten here,
            // not allocated.
            out[i].identity().translationRotateScale(poseT[i], poseR[i], poseS[i]);
        }
        // Apply hierarchy: world[child] = world[parent] * local[child]
        // Only nodes reachable from roots get a parent applied. Any other node keeps its local
        // matrix as its world matrix.
        for (int r : roots) applyHierarchy(r, IDENTITY, out);
    }

    /**
     * Build the per-joint skinning matrices jointMat[j] = worldOf(joint) * inverseBindMatrix[j].
     * The returned array is cached per skin and overwritten on each call.
     */
    public Matrix4f[] computeJointMatrices(int skinIndex, Matrix4f[] world) {
        // world must come from computeWorldMatrices for the same frame, because each joint reads
        // its node's world matrix.
        Skin skin = skins[skinIndex];
        // One cached array per skin. A caller must copy the result if it needs it after the next
        // call for the same skin.
        if (jointScratch == null) jointScratch = new Matrix4f[skins.length][];
        Matrix4f[] jm = jointScratch[skinIndex];
        if (jm == null) {
            jm = new Matrix4f[skin.joints.length];
            for (int j = 0; j < jm.length; j++) jm[j] = new Matrix4f();
            jointScratch[skinIndex] = jm;
        }
        Matrix4f ibm = new Matrix4f();
        for (int j = 0; j < skin.joints.length; j++) {
            // inverse bind matrix as column-major floats
            int off = j * 16;
            ibm.set(skin.inverseBindMatrices, off);
            // The inverse bind matrix moves the vertex into the joint's rest space, and the world
            // matrix then carries it to the posed position.
            world[skin.joints[j]].mul(ibm, jm[j]);
        }
        return jm;
    }

    private Matrix4f[][] jointScratch;

    /**
     * Skin a primitive's vertices into a caller-supplied output buffer.
     * The output buffers must hold at least {@link Primitive#positions}.length floats.
     */
    public static void skinVertices(Primitive prim, Matrix4f[] jointMats,
                                    float[] outPos, float[] outNrm) {
        // Requires prim.skinned() and every joint number below jointMats.length. When outNrm is
        // null, normals are neither read nor written.
        int vertCount = prim.positions.length / 3;
        Vector3f acc = new Vector3f();
        Vector3f tmp = new Vector3f();
        Vector3f accN = new Vector3f();
        Vector3f tmpN = new Vector3f();
        boolean hasNrm = prim.normals != null && outNrm != null;

        for (int v = 0; v < vertCount; v++) {
            int pi = v * 3;
            int ji = v * 4;
            float px = prim.positions[pi];
            float py = prim.positions[pi + 1];
            float pz = prim.positions[pi + 2];
            float nx = 0, ny = 0, nz = 0;
            if (hasNrm) { nx = prim.normals[pi]; ny = prim.normals[pi + 1]; nz = prim.normals[pi + 2]; }

            acc.set(0, 0, 0);
            accN.set(0, 0, 0);

            for (int k = 0; k < 4; k++) {
                float w = prim.weights[ji + k];
                // Weights of zero or less are skipped. The rest are used as given, with no
                // renormalization.
                if (w <= 0f) continue;
                Matrix4f m = jointMats[prim.joints[ji + k]];
                m.transformPosition(px, py, pz, tmp);
                acc.add(tmp.x * w, tmp.y * w, tmp.z * w);
                if (hasNrm) {
                    m.transformDirection(nx, ny, nz, tmpN);
                    accN.add(tmpN.x * w, tmpN.y * w, tmpN.z * w);
                }
            }

            // A vertex whose four weights are all zero ends at the origin.
            outPos[pi] = acc.x;
            outPos[pi + 1] = acc.y;
            outPos[pi + 2] = acc.z;
            if (hasNrm) {
                // Blending differently rotated normals shortens the sum, so it is renormalized. A
                // near-zero sum is written unchanged.
                float len = accN.length();
                if (len > 1e-6f) accN.div(len);
                outNrm[pi] = accN.x;
                outNrm[pi + 1] = accN.y;
                outNrm[pi + 2] = accN.z;
            }
        }
    }

    // ── Internals ───────────────────────────────────────────────────────────

    private static final Matrix4f IDENTITY = new Matrix4f();

    private void applyHierarchy(int nodeIndex, Matrix4f parentWorld, Matrix4f[] out) {
        // On entry, out[nodeIndex] holds the local TRS; on exit it holds the world matrix.
        // Depth-first recursion finishes each parent before its children read it.
        Matrix4f local = out[nodeIndex];
        // local currently holds TRS; compose with parent
        Matrix4f tmp = new Matrix4f(local);
        parentWorld.mul(tmp, out[nodeIndex]);
        for (int child : nodes[nodeIndex].children) {
            applyHierarchy(child, out[nodeIndex], out);
        }
    }

    /** Sample an animation sampler at time t. Writes components into out[0..components). */
    private static void sample(Sampler s, float t, float[] out) {
        float[] in = s.input;
        int k = in.length;
        int c = s.components;
        // An empty sampler writes (0,0,0,1) for 4 components and (0,0,0) for 3.
        if (k == 0) {
            // Empty channel — leave at identity-ish defaults.
            for (int j = 0; j < c; j++) out[j] = j == 3 ? 1f : 0f;
            return;
        }
        // Binary search for segment [in[i], in[i+1]] with t in range; clamp at ends.
        if (t <= in[0]) {
            copy(s.output, 0, out, c);
            return;
        }
        if (t >= in[k - 1]) {
            copy(s.output, (k - 1) * c, out, c);
            return;
        }
        // Finds the last key with in[i] <= t. The clamps above ensure in[0] < t < in[k-1], so i1
        // is i+1. Example: keys {0, 0.5, 1} and t = 0.7 give i = 1 and f = 0.4.
        int lo = 0, hi = k - 1, i = 0;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            if (in[mid] <= t) { i = mid; lo = mid + 1; }
            else hi = mid - 1;
        }
        int i1 = Math.min(i + 1, k - 1);
        float t0 = in[i], t1 = in[i1];
        // Equal key times give f = 0 instead of a division by zero.
        float f = t1 > t0 ? (t - t0) / (t1 - t0) : 0f;
        // STEP holds the earlier key's value across the whole segment.
        if (s.interpolation == INTERP_STEP) f = 0f;

        int off0 = i * c;
        int off1 = i1 * c;
        if (c == 4) {
            // Rotations: normalized linear interpolation (nlerp) of quaternions.
            float x0 = s.output[off0], y0 = s.output[off0 + 1], z0 = s.output[off0 + 2], w0 = s.output[off0 + 3];
            float x1 = s.output[off1], y1 = s.output[off1 + 1], z1 = s.output[off1 + 2], w1 = s.output[off1 + 3];
            // Ensure shortest path
            float dot = x0 * x1 + y0 * y1 + z0 * z1 + w0 * w1;
            // q and -q are the same rotation. Flipping the second one when the dot product is
            // negative makes the blend take the short way round.
            if (dot < 0f) { x1 = -x1; y1 = -y1; z1 = -z1; w1 = -w1; }
            float x = x0 + (x1 - x0) * f;
            float y = y0 + (y1 - y0) * f;
            float z = z0 + (z1 - z0) * f;
            float w = w0 + (w1 - w0) * f;
            float len = (float) Math.sqrt(x * x + y * y + z * z + w * w);
            // A near-zero blend falls back to the identity rotation.
            if (len < 1e-6f) { out[0] = 0; out[1] = 0; out[2] = 0; out[3] = 1; }
            else { out[0] = x / len; out[1] = y / len; out[2] = z / len; out[3] = w / len; }
        } else {
            for (int j = 0; j < c; j++) {
                float a = s.output[off0 + j];
                float b = s.output[off1 + j];
                out[j] = a + (b - a) * f;
            }
        }
    }

    private static void copy(float[] src, int srcOff, float[] dst, int count) {
        System.arraycopy(src, srcOff, dst, 0, count);
    }
}
