/*
 * Each test uses Game as a handle on a running Console, and run() captures everything the given
 * lines print.
 */
package net.telnolia.tenzzle;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import standin.Console;

/**
 * Starts the game as the README's start command does and runs console lines, returning what they print.
 */
final class Game {
    final Console console;

    private Game(Console console) {
        this.console = console;
    }

    static Game start(Path gameDir) {
        return new Game(Console.start(gameDir));
    }

    String run(String... lines) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush makes each println reach the buffer at once, so nothing is lost when the
        // stream is swapped back.
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            for (String line : lines) console.run(line);
        } finally {
            // Restoring in finally keeps System.out from staying redirected when a console line
            // throws.
            System.setOut(out);
        }
        // Stripping removes the trailing line break, so callers can use endsWith on the last
        // printed line.
        return printed.toString(StandardCharsets.UTF_8).strip();
    }
}
