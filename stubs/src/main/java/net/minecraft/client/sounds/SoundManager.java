// Stand-in for Minecraft 1.20.1 (not served by any registry): plays sounds. A sound event is
// looked up in its namespace's sounds.json and the run says which file plays.
package net.minecraft.client.sounds;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;

import standin.game.Say;

public class SoundManager {
    public final List<SoundInstance> playing = new ArrayList<>();

    /** play */
    public void m_120367_(SoundInstance sound) {
        ResourceLocation id = sound.m_7904_();
        JsonObject sounds = soundsJson(id.getNamespace());
        if (sounds == null || !sounds.has(id.getPath())) {
            Say.line("Unable to play unknown soundEvent: " + id);
            return;
        }
        // Always takes the first entry of the event's sounds array as a plain string, where
        // Minecraft picks among the entries at random by weight and also accepts object entries
        // that carry a name field.
        String name = sounds.getAsJsonObject(id.getPath()).getAsJsonArray("sounds").get(0).getAsString();
        ResourceLocation file = name.contains(":") ? new ResourceLocation(name.substring(0, name.indexOf(':')),
                name.substring(name.indexOf(':') + 1)) : new ResourceLocation("minecraft", name);
        String path = "/assets/" + file.getNamespace() + "/sounds/" + file.getPath() + ".ogg";
        if (SoundManager.class.getResource(path) == null) {
            Say.line("File " + path + " does not exist, cannot add it to event " + id);
            return;
        }
        playing.add(sound);
        Say.line("sound " + id + " plays " + path + " (volume " + sound.volume() + ", pitch " + sound.pitch() + ")");
    }

    /** stop */
    public void m_120399_(SoundInstance sound) {
        if (playing.remove(sound)) Say.line("sound " + sound.m_7904_() + " stopped");
    }

    private static JsonObject soundsJson(String namespace) {
        try (InputStream in = SoundManager.class.getResourceAsStream("/assets/" + namespace + "/sounds.json")) {
            return in == null ? null : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (java.io.IOException e) {
            return null;
        }
    }
}
