/*
 * Parses a binary glTF (GLB) container and turns its JSON scene description plus the binary chunk
 * into a GltfModel. load splits the byte stream into chunks and keeps the first JSON and first BIN
 * chunk. build then walks the JSON arrays in a fixed order: nodes, meshes, skins, animations, and
 * finally the chosen scene's root nodes. Every vertex, index, matrix and keyframe array comes from
 * read, which resolves an accessor through its buffer view into the shared little-endian BIN
 * buffer. The json and bin fields are set once in the constructor and only read afterwards.
 */
package com.solnoro.pirateclark.client.gltf;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

/**
 * Reads a binary glTF 2.0 file (.glb) into a {@link GltfModel}: nodes, triangle-list primitives,
 * skins and translation/rotation/scale animations. Data must live in the GLB's own BIN chunk;
 * materials, cameras, morph targets and external buffers are not read.
 */
public final class GltfLoader {

    private static final int MAGIC = 0x46546C67;       // "glTF"
    private static final int CHUNK_JSON = 0x4E4F534A;  // "JSON"
    private static final int CHUNK_BIN = 0x004E4942;   // "BIN\0"
    /**
     * glTF componentType codes, compared against each accessor's componentType in read to pick the
     * byte size and the decoding for each value.
     */
    private static final int FLOAT = 5126, UBYTE = 5121, USHORT = 5123, UINT = 5125;

    private final JsonObject json;
    /**
     * A little-endian view of the BIN chunk's bytes only, so accessor and buffer-view offsets
     * index it directly. It stays null when the file has no BIN chunk.
     */
    private final ByteBuffer bin;

    private GltfLoader(JsonObject json, ByteBuffer bin) {
        this.json = json;
        this.bin = bin;
    }

    /** Reads the whole stream (without closing it) and builds the model. */
    public static GltfModel load(InputStream in) throws Exception {
        // The whole stream is buffered so chunk offsets can be read with absolute getInt calls.
        // Every multi-byte field in a GLB is little-endian.
        ByteBuffer b = ByteBuffer.wrap(in.readAllBytes()).order(ByteOrder.LITTLE_ENDIAN);
        // The 12-byte header holds the magic, the version and the total length. Only version 2 is
        // accepted.
        if (b.getInt(0) != MAGIC || b.getInt(4) != 2) throw new IOException("not a glTF 2.0 GLB file");
        // The header's total length bounds the chunk walk, so any bytes after it are ignored.
        int end = b.getInt(8);
        JsonObject json = null;
        ByteBuffer bin = null;
        // Each chunk: uint32 length (padding included), uint32 type, data.
        for (int p = 12; p + 8 <= end; ) {
            int len = b.getInt(p), type = b.getInt(p + 4);
            p += 8;
            // Only the first JSON chunk and the first BIN chunk are kept. Later chunks of the same
            // type, and chunks of other types, are stepped over.
            if (type == CHUNK_JSON && json == null) {
                // Indexing b.array() with p works because the buffer wraps the whole byte array
                // starting at offset 0.
                String text = new String(b.array(), p, len, StandardCharsets.UTF_8);
                json = JsonParser.parseString(text).getAsJsonObject();
            } else if (type == CHUNK_BIN && bin == null) {
                // slice resets the byte order to big-endian, so little-endian must be set again.
                // Without it every float and index read would come out byte-swapped.
                bin = b.slice(p, len).order(ByteOrder.LITTLE_ENDIAN);
            }
            // The chunk length already counts its padding, so p lands on the next chunk header.
            p += len;
        }
        if (json == null) throw new IOException("GLB has no JSON chunk");
        // bin may still be null here. The model is built from the JSON either way.
        return new GltfLoader(json, bin).build();
    }

    /**
     * Each section is read into arrays indexed like its JSON array, so cross-references such as
     * node.mesh, node.skin, skin joints and channel nodes stay plain indices into these arrays.
     */
    private GltfModel build() {
        JsonArray jn = arr(json, "nodes");
        GltfModel.Node[] nodes = new GltfModel.Node[jn.size()];
        for (int i = 0; i < nodes.length; i++) {
            JsonObject o = jn.get(i).getAsJsonObject();
            GltfModel.Node n = nodes[i] = new GltfModel.Node();
            if (o.has("name")) n.name = o.get("name").getAsString();
            n.mesh = intOr(o, "mesh", -1);
            n.skin = intOr(o, "skin", -1);
            // A node with no children gets an empty array rather than null, because arr returns an
            // empty JsonArray for a missing key.
            n.children = jsonInts(arr(o, "children"));
            float[] f;
            // Missing TRS keys leave the Node's own defaults in place. Present ones are copied
            // component by component, four for the rotation quaternion and three for translation
            // and scale.
            if ((f = jsonFloats(o, "translation")) != null) n.translation.set(f[0], f[1], f[2]);
            if ((f = jsonFloats(o, "rotation")) != null) n.rotation.set(f[0], f[1], f[2], f[3]);
            if ((f = jsonFloats(o, "scale")) != null) n.scale.set(f[0], f[1], f[2]);
        }

        JsonArray jm = arr(json, "meshes");
        GltfModel.Primitive[][] meshes = new GltfModel.Primitive[jm.size()][];
        for (int i = 0; i < meshes.length; i++) {
            List<GltfModel.Primitive> prims = new ArrayList<>();
            for (JsonElement e : arr(jm.get(i).getAsJsonObject(), "primitives")) {
                JsonObject p = e.getAsJsonObject(), at = p.getAsJsonObject("attributes");
                float[] pos = floats(at, "POSITION");
                // The vertex count is taken from POSITION alone. For example, 12 floats give 4
                // vertices.
                int count = pos.length / 3;
                int[] idx = ints(p, "indices");
                // Without an indices accessor the vertices are drawn in order. A 4-vertex
                // primitive gets [0, 1, 2, 3].
                if (idx == null) idx = IntStream.range(0, count).toArray();
                prims.add(new GltfModel.Primitive(pos, floats(at, "NORMAL"), floats(at, "TEXCOORD_0"),
                        idx, ints(at, "JOINTS_0"), floats(at, "WEIGHTS_0")));
            }
            meshes[i] = prims.toArray(new GltfModel.Primitive[0]);
        }

        JsonArray js = arr(json, "skins");
        GltfModel.Skin[] skins = new GltfModel.Skin[js.size()];
        for (int i = 0; i < skins.length; i++) {
            JsonObject o = js.get(i).getAsJsonObject();
            GltfModel.Skin s = skins[i] = new GltfModel.Skin();
            s.joints = jsonInts(arr(o, "joints"));
            s.inverseBindMatrices = floats(o, "inverseBindMatrices");
            if (s.inverseBindMatrices == null) {
                // With no inverseBindMatrices each joint gets an identity matrix. The matrix index
                // k % 16 hits the diagonal at 0, 5, 10 and 15, which are the values divisible by
                // 5. For example, k = 21 gives 21 % 16 = 5 and 5 % 5 = 0, so entry 5 of the second
                // matrix is set to 1.
                float[] ibm = s.inverseBindMatrices = new float[s.joints.length * 16];
                for (int k = 0; k < ibm.length; k++) if (k % 16 % 5 == 0) ibm[k] = 1f;   // identity
            }
        }

        List<GltfModel.Animation> anims = new ArrayList<>();
        JsonArray ja = arr(json, "animations");
        for (int i = 0; i < ja.size(); i++) {
            JsonObject o = ja.get(i).getAsJsonObject();
            JsonArray samplers = arr(o, "samplers");
            GltfModel.Animation a = new GltfModel.Animation();
            a.name = o.has("name") ? o.get("name").getAsString() : "";
            a.channels = new ArrayList<>();
            float[][] times = new float[samplers.size()][];
            for (int s = 0; s < times.length; s++) {
                times[s] = floats(samplers.get(s).getAsJsonObject(), "input");
                // The clip duration is the largest last key time over all samplers. For example,
                // key times [0, 2] give 2.
                if (times[s].length > 0) a.duration = Math.max(a.duration, times[s][times[s].length - 1]);
            }
            for (JsonElement e : arr(o, "channels")) {
                JsonObject c = e.getAsJsonObject(), t = c.getAsJsonObject("target");
                int path = switch (t.get("path").getAsString()) {
                    case "translation" -> GltfModel.PATH_TRANSLATION;
                    case "rotation" -> GltfModel.PATH_ROTATION;
                    case "scale" -> GltfModel.PATH_SCALE;
                    default -> -1;   // morph weights and the like
                };
                int node = intOr(t, "node", -1);
                // Channels for other paths, such as morph weights, and channels without a target
                // node are dropped, so channels.size() can be less than the JSON count.
                if (path < 0 || node < 0) continue;
                int si = c.get("sampler").getAsInt();
                JsonObject so = samplers.get(si).getAsJsonObject();
                GltfModel.Sampler s = new GltfModel.Sampler();
                // Channels that use the same sampler index share one input array, because times is
                // filled once per sampler before the channel loop.
                s.input = times[si];
                s.output = floats(so, "output");
                // Rotation outputs are quaternions with 4 floats per key. Translation and scale
                // outputs have 3.
                s.components = path == GltfModel.PATH_ROTATION ? 4 : 3;
                String interp = so.has("interpolation") ? so.get("interpolation").getAsString() : "LINEAR";
                // Any interpolation other than STEP, including CUBICSPLINE, is treated as linear.
                s.interpolation = "STEP".equals(interp) ? GltfModel.INTERP_STEP : GltfModel.INTERP_LINEAR;
                GltfModel.Channel ch = new GltfModel.Channel();
                ch.node = node;
                ch.path = path;
                ch.sampler = s;
                a.channels.add(ch);
            }
            anims.add(a);
        }

        // The scene named by the top-level "scene" key is used, or scene 0 when the key is absent.
        // Its node list becomes the model's roots.
        JsonObject scene = arr(json, "scenes").get(intOr(json, "scene", 0)).getAsJsonObject();
        return new GltfModel(nodes, meshes, jsonInts(arr(scene, "nodes")), anims, skins);
    }

    private float[] floats(JsonObject o, String key) {
        // The JSON value under key is an accessor index. The cast matches read's return type only
        // because asInt is false.
        return o.has(key) ? (float[]) read(o.get(key).getAsInt(), false) : null;
    }

    private int[] ints(JsonObject o, String key) {
        return o.has(key) ? (int[]) read(o.get(key).getAsInt(), true) : null;
    }

    /**
     * Reads accessor {@code index} as a flat array of count * components values: int[] when
     * {@code asInt}, else float[]. Normalized integer data is scaled to 0..1.
     */
    private Object read(int index, boolean asInt) {
        JsonObject a = arr(json, "accessors").get(index).getAsJsonObject();
        int type = a.get("componentType").getAsInt(), count = a.get("count").getAsInt();
        int comps = switch (a.get("type").getAsString()) {
            case "SCALAR" -> 1; case "VEC2" -> 2; case "VEC3" -> 3; case "VEC4" -> 4; case "MAT4" -> 16;
            default -> 0;
        };
        // Byte size per component: 1 for UBYTE, 2 for USHORT, 4 for FLOAT and UINT. Any other
        // componentType gets 0.
        int size = type == UBYTE ? 1 : type == USHORT ? 2 : type == FLOAT || type == UINT ? 4 : 0;
        float[] f = asInt ? null : new float[count * comps];
        int[] n = asInt ? new int[count * comps] : null;
        // An accessor without a bufferView returns arrays still holding their default zeros, and
        // bin is never touched.
        if (!a.has("bufferView")) return asInt ? n : f;   // no data means all zeros
        JsonObject v = arr(json, "bufferViews").get(a.get("bufferView").getAsInt()).getAsJsonObject();
        // Tightly packed data has a stride of one element. A VEC3 float accessor steps 3 × 4 = 12
        // bytes. An explicit byteStride lets several accessors interleave in one view.
        int stride = intOr(v, "byteStride", comps * size);
        // The view's offset and the accessor's own offset add up. For example, 0 + 12 points the
        // normals at the 13th byte of an interleaved vertex.
        int base = intOr(v, "byteOffset", 0) + intOr(a, "byteOffset", 0);
        boolean norm = type != FLOAT && a.has("normalized") && a.get("normalized").getAsBoolean();
        // Only normalized integer data is divided. A normalized UBYTE 255 becomes 1.0 and 128
        // becomes about 0.502. Everything else is divided by 1, which leaves it unchanged.
        double max = !norm ? 1 : type == UBYTE ? 255 : type == USHORT ? 65535 : 4294967295.0;
        for (int e = 0, k = 0; e < count; e++) {
            for (int c = 0; c < comps; c++, k++) {
                // Byte address of component c of element e. For NORMAL in the interleaved test
                // layout, vertex 3 component 2 sits at 12 + 3 × 32 + 2 × 4 = 116.
                int p = base + e * stride + c * size;
                double x = switch (type) {
                    case FLOAT -> bin.getFloat(p);
                    case UBYTE -> bin.get(p) & 0xFF;
                    case USHORT -> bin.getShort(p) & 0xFFFF;
                    // UINT values are widened to long and masked, so values at or above 2^31 stay
                    // positive before the conversion to double.
                    default -> bin.getInt(p) & 0xFFFFFFFFL;
                };
                if (asInt) n[k] = (int) x;
                else f[k] = (float) (x / max);
            }
        }
        return asInt ? n : f;
    }

    private static JsonArray arr(JsonObject o, String key) {
        // A missing key yields a fresh empty array, so callers can loop over or size optional
        // sections without null checks.
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static int intOr(JsonObject o, String key, int def) {
        return o.has(key) ? o.get(key).getAsInt() : def;
    }

    private static int[] jsonInts(JsonArray a) {
        int[] r = new int[a.size()];
        for (int i = 0; i < r.length; i++) r[i] = a.get(i).getAsInt();
        return r;
    }

    private static float[] jsonFloats(JsonObject o, String key) {
        if (!o.has(key)) return null;
        JsonArray a = o.getAsJsonArray(key);
        float[] r = new float[a.size()];
        for (int i = 0; i < r.length; i++) r[i] = a.get(i).getAsFloat();
        return r;
    }
}
