// Part of the stand-in game (not Minecraft's code): where the stand-ins say what happened, one
// plain sentence a line, printed and kept for the tests.
package standin.game;

import java.util.ArrayList;
import java.util.List;

public final class Say {
    private Say() {}

    public static final List<String> LINES = new ArrayList<>();

    public static void line(String text) {
        LINES.add(text);
        System.out.println(text);
    }
}
