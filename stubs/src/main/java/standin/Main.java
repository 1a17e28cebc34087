// Stand-in game entry point: starts the console game and runs the command lines read from standard input.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws IOException {
        Console console = Console.start(Path.of(System.getProperty("tenzzle.gameDir", "run")));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (!console.run(line)) return;
        }
        console.stop();
    }
}
