/*
 * Counts the triangles in the shipped model with GltfLoader, then spawns Clark in a new game,
 * renders one frame, and expects the renderer's logged line to report four vertices per triangle
 * along with the texture and the light values.
 */
package com.solnoro.pirateclark.client.render;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solnoro.pirateclark.client.gltf.GltfLoader;
import com.solnoro.pirateclark.client.gltf.GltfModel;

import java.io.InputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.game.Game;
import standin.game.Say;

/** Clark's draw in a frame, through his registered renderer and the shipped model. */
class ClarkRenderTest {
    @TempDir java.nio.file.Path dir;

    @Test
    void clarkDrawsEveryTriangleAsAQuadWithHisTextureAndLightFlooredToFour() throws Exception {
        // Triangles are summed over every primitive of every mesh as index count / 3. For example,
        // 6 indices give 2 triangles.
        int triangles = 0;
        try (InputStream in = getClass().getResourceAsStream("/assets/pirateclark/models/clark/clark.glb")) {
            for (GltfModel.Primitive[] mesh : GltfLoader.load(in).meshes) {
                for (GltfModel.Primitive p : mesh) triangles += p.indices.length / 3;
            }
        }
        Game game = new Game();
        game.start();
        game.run("mode creative");
        game.run("/clark spawn");
        game.tick(1);
        game.run("frame " + dir.resolve("clark.png"));
        // The expected vertex count is 4 × triangles, one quad per triangle. Say.LINES is passed
        // as the failure message so a mismatch shows what was logged.
        assertTrue(Say.LINES.contains("ClarkEntity drew " + 4 * triangles
                + " vertices with pirateclark:textures/entity/clark.png, block light 4, sky light 15"), Say.LINES.toString());
    }
}
