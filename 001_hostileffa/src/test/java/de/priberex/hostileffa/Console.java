package de.priberex.hostileffa;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.fabricmc.loader.Launcher;

/** Starts this module's mod on the stand-in server, feeds it console lines and returns what it printed. */
final class Console {
    private Console() {
    }

    static String run(Path world, String lines) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The mod is loaded from "target/classes", so it must be compiled before the tests run.
        // Output is decoded as UTF-8 on the next line to match this stream.
        Launcher.run(world, Path.of("target/classes"), new BufferedReader(new StringReader(lines)), new PrintStream(out, true, StandardCharsets.UTF_8));
        return out.toString(StandardCharsets.UTF_8);
    }

    /** The last line of the output that starts with the prefix, such as an entity's "#2 " in a list. */
    static String last(String output, String prefix) {
        // Stays null when no line matches, so a caller's endsWith or contains then throws
        // NullPointerException instead of failing with the output attached.
        String found = null;
        for (String line : output.split("\n")) {
            if (line.startsWith(prefix)) {
                found = line;
            }
        }
        return found;
    }
}
