// Stand-in for Minecraft 1.20.1 (not served by any registry): GUI drawing, into an image. Fills
// blend by their alpha; blits draw a region of a texture from the assets, tinted by the shader
// colour.
package net.minecraft.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    private static final Map<ResourceLocation, BufferedImage> TEXTURES = new HashMap<>();
    public final BufferedImage image;

    public GuiGraphics(BufferedImage image) { this.image = image; }

    /** fill */
    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {
        for (int y = Math.max(0, Math.min(y1, y2)); y < Math.min(image.getHeight(), Math.max(y1, y2)); y++) {
            for (int x = Math.max(0, Math.min(x1, x2)); x < Math.min(image.getWidth(), Math.max(x1, x2)); x++) {
                blend(x, y, argb >>> 24, argb);
            }
        }
    }

    /** blit: the region (u, v, uWidth, vHeight) of the texture drawn into (x, y, width, height) */
    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                          int uWidth, int vHeight, int textureWidth, int textureHeight) {
        BufferedImage tex = texture(texture);
        float[] tint = RenderSystem.shaderColor;
        for (int py = Math.max(0, y); py < Math.min(image.getHeight(), y + height); py++) {
            for (int px = Math.max(0, x); px < Math.min(image.getWidth(), x + width); px++) {
                int tx = (int) ((u + (px - x) * uWidth / (float) width) * tex.getWidth() / textureWidth);
                int ty = (int) ((v + (py - y) * vHeight / (float) height) * tex.getHeight() / textureHeight);
                int c = tex.getRGB(Math.min(tx, tex.getWidth() - 1), Math.min(ty, tex.getHeight() - 1));
                int r = (int) (((c >> 16) & 0xFF) * tint[0]), g = (int) (((c >> 8) & 0xFF) * tint[1]), b = (int) ((c & 0xFF) * tint[2]);
                int a = RenderSystem.blend ? (int) ((c >>> 24) * tint[3]) : 255;
                blend(px, py, a, (r << 16) | (g << 8) | b);
            }
        }
    }

    /** drawString; returns the x after the text */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        Graphics2D g = image.createGraphics();
        g.setFont(font.awt);
        if (shadow) {
            g.setColor(new java.awt.Color((color & 0xFCFCFC) >> 2));
            g.drawString(text, x + 1, y + 9);
        }
        g.setColor(new java.awt.Color(color, true));
        g.drawString(text, x, y + 8);
        int end = x + g.getFontMetrics().stringWidth(text);
        g.dispose();
        return end;
    }

    private void blend(int x, int y, int alpha, int rgb) {
        int old = image.getRGB(x, y);
        int out = 0;
        for (int shift = 0; shift <= 16; shift += 8) {
            int c = ((rgb >> shift) & 0xFF) * alpha + ((old >> shift) & 0xFF) * (255 - alpha);
            out |= (c / 255) << shift;
        }
        image.setRGB(x, y, 0xFF000000 | out);
    }

    private static BufferedImage texture(ResourceLocation id) {
        return TEXTURES.computeIfAbsent(id, key -> {
            String path = "/assets/" + key.getNamespace() + "/" + key.getPath();
            try (InputStream in = GuiGraphics.class.getResourceAsStream(path)) {
                // A texture missing from the classpath throws here; Minecraft instead logs it and
                // draws its magenta and black missing-texture pattern.
                if (in == null) throw new IllegalStateException("missing texture " + path);
                return ImageIO.read(in);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
