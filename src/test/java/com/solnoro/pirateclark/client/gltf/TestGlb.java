/*
 * Builds a GLB byte array whose BIN layout matches the JSON's bufferViews and accessors byte for
 * byte, and can write it to a file for tools that take a path. build fills a 416-byte buffer in
 * bufferView order. glb then wraps the JSON and BIN into one container with its header and two
 * chunks. The tests for the loader, the diagnostic tool and the renderer all use this one model.
 */
package com.solnoro.pirateclark.client.gltf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Builds a small skinned, animated GLB in memory. Node 0 "Body" holds a quad skinned to joints
 * node 1 "Root" (at the origin) and its child node 2 "Tip" (at 0,2,0): vertices 0,1 at y=0
 * follow Root, vertices 2,3 at y=3 follow Tip. Clip "Wave" (2 s) turns Root from identity to
 * 90° about +Z and moves Tip from (0,2,0) to (0,4,0).
 */
public final class TestGlb {
    private TestGlb() {}

    /**
     * sqrt(0.5) is both the sine and the cosine of 45°, so (0, 0, S, S) is the quaternion for a
     * 90° turn about +Z.
     */
    private static final float S = (float) Math.sqrt(0.5);

    private static final String JSON = """
        {"asset":{"version":"2.0"},"scene":0,"scenes":[{"nodes":[0,1]}],
         "nodes":[{"name":"Body","mesh":0,"skin":0},{"name":"Root","children":[2]},
                  {"name":"Tip","translation":[0,2,0]}],
         "meshes":[{"primitives":[{"attributes":{"POSITION":0,"NORMAL":1,"TEXCOORD_0":2,
                    "JOINTS_0":3,"WEIGHTS_0":4},"indices":5}]}],
         "skins":[{"joints":[1,2],"inverseBindMatrices":6}],
         "animations":[{"name":"Wave",
           "channels":[{"sampler":0,"target":{"node":1,"path":"rotation"}},
                       {"sampler":1,"target":{"node":2,"path":"translation"}}],
           "samplers":[{"input":7,"output":8},{"input":7,"output":9,"interpolation":"LINEAR"}]}],
         "buffers":[{"byteLength":416}],
         "bufferViews":[{"buffer":0,"byteLength":128,"byteStride":32},
           {"buffer":0,"byteOffset":128,"byteLength":16},{"buffer":0,"byteOffset":144,"byteLength":64},
           {"buffer":0,"byteOffset":208,"byteLength":12},{"buffer":0,"byteOffset":224,"byteLength":128},
           {"buffer":0,"byteOffset":352,"byteLength":64}],
         "accessors":[{"bufferView":0,"componentType":5126,"count":4,"type":"VEC3"},
           {"bufferView":0,"byteOffset":12,"componentType":5126,"count":4,"type":"VEC3"},
           {"bufferView":0,"byteOffset":24,"componentType":5126,"count":4,"type":"VEC2"},
           {"bufferView":1,"componentType":5121,"count":4,"type":"VEC4"},
           {"bufferView":2,"componentType":5126,"count":4,"type":"VEC4"},
           {"bufferView":3,"componentType":5123,"count":6,"type":"SCALAR"},
           {"bufferView":4,"componentType":5126,"count":2,"type":"MAT4"},
           {"bufferView":5,"componentType":5126,"count":2,"type":"SCALAR"},
           {"bufferView":5,"byteOffset":8,"componentType":5126,"count":2,"type":"VEC4"},
           {"bufferView":5,"byteOffset":40,"componentType":5126,"count":2,"type":"VEC3"}]}
        """;

    public static byte[] build() {
        // The buffer size equals the JSON's buffer byteLength. Each section below starts at its
        // bufferView's byteOffset.
        ByteBuffer b = ByteBuffer.allocate(416).order(ByteOrder.LITTLE_ENDIAN);
        for (int v = 0; v < 4; v++) {
            // 0: POSITION, NORMAL, TEXCOORD_0 interleaved, 32 bytes per vertex
            float x = v % 2, y = v < 2 ? 0 : 3;
            // Vertex v has x = v % 2 and y = 0 or 3. The normal is +Z and the UV is (x, 1 − y/3).
            // For example, vertex 3 is position (1, 3, 0) with UV (1, 0).
            put(b, x, y, 0, 0, 0, 1, x, 1 - y / 3);
        }
        // Unsigned byte joints, four per vertex: vertices 0 and 1 use skin joint 0 (Root),
        // vertices 2 and 3 use skin joint 1 (Tip).
        for (int v = 0; v < 4; v++) b.put(new byte[] {(byte) (v < 2 ? 0 : 1), 0, 0, 0}); // 128: JOINTS_0
        for (int v = 0; v < 4; v++) put(b, 1, 0, 0, 0);                                  // 144: WEIGHTS_0
        // Six ushort indices take 12 bytes. The two zero shorts pad the section to 16 bytes, so
        // the float data after it starts at 224, a multiple of 4.
        for (int i : new int[] {0, 1, 2, 2, 1, 3, 0, 0}) b.putShort((short) i);          // 208: indices + pad
        put(b, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1);                          // 224: Root IBM
        // Column-major, so elements 12 to 14 are the translation. (0, −2, 0) undoes Tip's rest
        // position (0, 2, 0).
        put(b, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, -2, 0, 1);                         //      Tip IBM
        put(b, 0, 2);                                                                     // 352: key times
        // Two keys in x, y, z, w order: first the identity, then the 90° turn.
        put(b, 0, 0, 0, 1, 0, 0, S, S);                                                   // 360: Root rotation
        put(b, 0, 2, 0, 0, 4, 0);                                                         // 392: Tip translation
        // If any byte is left unwritten, the sizes above no longer add up to the JSON's offsets.
        if (b.hasRemaining()) throw new IllegalStateException("BIN layout does not match JSON");
        return glb(JSON, b.array());
    }

    public static Path write(Path file) throws IOException {
        return Files.write(file, build());
    }

    private static void put(ByteBuffer b, float... values) {
        for (float f : values) b.putFloat(f);
    }

    private static byte[] glb(String json, byte[] bin) {
        // JSON is padded with spaces to a multiple of 4 bytes. A length of 1001 gets (4 − 1) % 4 =
        // 3 spaces, and a length of 1000 gets none.
        byte[] j = (json + "   ".substring(0, (4 - json.length() % 4) % 4)).getBytes(StandardCharsets.US_ASCII);
        // 28 bytes = the 12-byte file header plus two 8-byte chunk headers.
        ByteBuffer g = ByteBuffer.allocate(28 + j.length + bin.length).order(ByteOrder.LITTLE_ENDIAN);
        // The total length written into the header is the capacity, the same value the loader uses
        // to bound its chunk walk.
        g.putInt(0x46546C67).putInt(2).putInt(g.capacity());
        g.putInt(j.length).putInt(0x4E4F534A).put(j);
        g.putInt(bin.length).putInt(0x004E4942).put(bin);
        return g.array();
    }
}
