/*
 * Runs the command-line entry points GltfDiag and GltfRender on a TestGlb file written to a temp
 * directory. One test checks the printed clip summary and the other checks the files written.
 */
package com.solnoro.pirateclark.diag;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solnoro.pirateclark.client.gltf.TestGlb;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GltfToolsTest {

    @TempDir
    Path dir;

    @Test
    void diagPrintsClipDuration() throws Exception {
        Path glb = TestGlb.write(dir.resolve("test.glb"));
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        PrintStream old = System.out;
        // stdout is swapped for a UTF-8 buffer only while main runs, and restored in finally.
        System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
        try {
            GltfDiag.main(new String[] {glb.toString()});
        } finally {
            System.setOut(old);
        }
        // printf uses the default locale, so the decimal mark may be a comma.
        assertTrue(buf.toString(StandardCharsets.UTF_8).matches(
                "(?s).*Wave\\s+2[.,]000s\\s+= 40 ticks\\s+channels=2.*"), buf::toString);
    }

    @Test
    void renderWritesThreePngs() throws Exception {
        Path glb = TestGlb.write(dir.resolve("test.glb"));
        Path png = dir.resolve("tex.png");
        BufferedImage tex = new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB);
        // A 4 × 4 texture filled with a single opaque colour.
        for (int i = 0; i < 16; i++) tex.setRGB(i % 4, i / 4, 0xFFC08040);
        ImageIO.write(tex, "png", png.toFile());
        String prefix = dir.resolve("out").toString();
        GltfRender.main(new String[] {glb.toString(), png.toString(), "Wave", prefix});
        // The output prefix gets three suffixes. Each file must exist and decode as an image with
        // a positive width.
        for (String s : new String[] {"_noalpha", "_cutout", "_mid"}) {
            assertTrue(ImageIO.read(Path.of(prefix + s + ".png").toFile()).getWidth() > 0, s);
        }
    }
}
