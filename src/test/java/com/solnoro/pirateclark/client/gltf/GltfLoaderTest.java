/*
 * Loads the generated GLB from TestGlb and checks what the loader read, plus one skinned vertex
 * posed at the last key of the clip. Both tests use a fresh model.
 */
package com.solnoro.pirateclark.client.gltf;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

class GltfLoaderTest {

    private static GltfModel load() throws Exception {
        return GltfLoader.load(new ByteArrayInputStream(TestGlb.build()));
    }

    @Test
    void readsNodesSkinAndClip() throws Exception {
        GltfModel m = load();
        assertEquals("Tip", m.nodes[2].name);
        assertArrayEquals(new int[] {0, 1}, m.roots);
        assertArrayEquals(new int[] {2}, m.nodes[1].children);
        assertArrayEquals(new int[] {1, 2}, m.skins[0].joints);
        // The primitive is reached through Body's mesh index, so this also checks node.mesh.
        GltfModel.Primitive p = m.meshes[m.nodes[0].mesh][0];
        assertArrayEquals(new int[] {0, 1, 2, 2, 1, 3}, p.indices);
        // Floats 9 to 11 are vertex 3's normal, because each normal takes 3 floats.
        assertArrayEquals(new float[] {0, 0, 1}, new float[] {p.normals[9], p.normals[10], p.normals[11]});
        // Joint indices take 4 ints per vertex, so entry 12 is vertex 3's first joint. That is 1,
        // the index of Tip within the skin's joints.
        assertEquals(1, p.joints[12]);
        GltfModel.Animation wave = m.getAnimation("Wave");
        // Both key-time arrays end at 2, so the duration is 2 seconds.
        assertEquals(2f, wave.duration);
        assertEquals(2, wave.channels.size());
    }

    @Test
    void skinsVertexAtLastKey() throws Exception {
        GltfModel m = load();
        // One matrix per node is allocated before the call, and computeWorldMatrices writes into
        // them.
        Matrix4f[] world = new Matrix4f[m.nodes.length];
        for (int i = 0; i < world.length; i++) world[i] = new Matrix4f();
        m.computeWorldMatrices(m.getAnimation("Wave"), 2f, false, world);
        GltfModel.Primitive p = m.meshes[0][0];
        float[] pos = new float[p.positions.length];
        GltfModel.skinVertices(p, m.computeJointMatrices(0, world), pos, null);
        // Vertex 3 (1,3,0) on Tip: minus Tip's rest (0,2,0), plus its key (0,4,0) gives (1,5,0);
        // Root's 90° turn about +Z maps (x,y) to (-y,x): (-5,1,0).
        assertArrayEquals(new float[] {-5, 1, 0}, new float[] {pos[9], pos[10], pos[11]}, 1e-5f);
    }
}
