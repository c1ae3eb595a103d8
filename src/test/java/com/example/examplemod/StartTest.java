/*
 * Runs the host's main entry point end to end with standard input and output swapped for in-memory
 * streams. Two command lines go in, and the captured output is checked for the start banner, one
 * reply per input line and the stop message printed once input runs out.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import standin.Host;

class StartTest {
    @Test
    void startCommandRunsEachLineAsThePlayersCommandAndStopsAtEndOfInput() throws Exception {
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The finally restores both real streams even if main throws, so later tests in the same
        // JVM neither read the fake input nor print into the buffer.
        try {
            System.setIn(new ByteArrayInputStream("domain infinite\nnosuch\n".getBytes(StandardCharsets.UTF_8)));
            System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
            Host.main(new String[0]);
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        // Splitting on any line break, the second captured line is the reply to "domain infinite"
        // and the third to "nosuch", which holds only while each command prints exactly one line;
        // the stop message is read from the end, so output after the replies does not disturb it.
        String[] lines = printed.toString(StandardCharsets.UTF_8).split("\\R");
        assertTrue(lines[0].startsWith("Server started"), lines[0]);
        assertEquals("§4§l元之域 §7无限测试模式: §a开启", lines[1]);
        assertTrue(lines[2].startsWith("Unknown command"), lines[2]);
        assertEquals("Server stopped", lines[lines.length - 1]);
    }
}
