package com.pribefen.levelbound;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

/**
 * Starts the host in its own JVM on a run folder, types lines into it as a person would, and returns what it
 * printed. Mixins and static state start clean for each run.
 */
public final class HostRun {
    private final Process process;
    private final OutputStream input;
    /**
     * StringBuffer, because the reader thread appends while the test thread searches and copies.
     */
    private final StringBuffer output = new StringBuffer();
    private final Thread reader;
    private int syncs;

    public HostRun(Path dir) throws IOException {
        // A fresh JVM on the test classpath, with the simple log4j context. Stderr is merged into
        // the same captured output.
        process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dlog4j2.loggerContextFactory=org.apache.logging.log4j.simple.SimpleLoggerContextFactory",
                "-cp", System.getProperty("java.class.path"), "host.launch.Main", "--dir", dir.toString())
                .redirectErrorStream(true).start();
        input = process.getOutputStream();
        reader = new Thread(() -> {
            try (InputStream in = process.getInputStream()) {
                byte[] buffer = new byte[8192];
                // read returns -1 at end of stream, which stops the loop.
                for (int n; (n = in.read(buffer)) > 0; ) output.append(new String(buffer, 0, n, StandardCharsets.UTF_8));
            } catch (IOException ignored) {}
        });
        // A daemon, so a stuck host stream cannot keep the test JVM running.
        reader.setDaemon(true);
        reader.start();
    }

    /** Types the lines and waits until the host has handled them; returns only what they printed. */
    public String type(String... lines) throws Exception {
        // The host echoes typed lines with "> ". The final "# sync N" line is sent without it, and
        // its echo shows every line before it was handled. N rises with each call, so an earlier
        // marker never matches.
        String marker = "> # sync " + ++syncs;
        // Taken before writing, so only this call's output is returned.
        int start = output.length();
        input.write((String.join("\n", lines) + "\n" + marker.substring(2) + "\n").getBytes(StandardCharsets.UTF_8));
        input.flush();
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(120);
        while (output.indexOf(marker, start) < 0) {
            // Fails at once if the host exits, or after 120 s without the marker.
            assertTrue(process.isAlive() && System.nanoTime() < deadline, "host stopped or hung:\n" + output);
            Thread.sleep(20);
        }
        return output.substring(start, output.indexOf(marker, start));
    }

    /** Ends the input (the host quits) and returns everything it printed. */
    public String finish() throws Exception {
        // Closing stdin is what makes the host quit; it must then exit with status 0.
        input.close();
        assertTrue(process.waitFor(120, TimeUnit.SECONDS), "host did not stop");
        reader.join(10_000);
        assertEquals(0, process.exitValue(), output.toString());
        return output.toString();
    }

    /** One whole run: the lines, then the end of input. */
    public static String run(Path dir, String... lines) throws Exception {
        HostRun host = new HostRun(dir);
        host.type(lines);
        return host.finish();
    }

    /** Spends points on the status screen: each widget index is a stat's "+" button, clicked with Shift (ten). */
    public static String[] spend(String... plusButtons) {
        // The five fixed lines are: open, tick, Confirm, tick 2 to sync, close.
        String[] lines = new String[plusButtons.length + 5];
        lines[0] = "key k";
        lines[1] = "tick";
        for (int i = 0; i < plusButtons.length; i++) lines[i + 2] = "click " + plusButtons[i] + " shift";
        lines[plusButtons.length + 2] = "click Confirm";
        lines[plusButtons.length + 3] = "tick 2";
        lines[plusButtons.length + 4] = "key escape";
        return lines;
    }
}
