package com.example.examplemod;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

import standin.Host;

/**
 * Starts the stand-in host once per test class: the mod loaded as Forge loads it, a fresh
 * integrated server and one player.
 */
public abstract class HostTest {
    /**
     * This is shared by every test in a class, so state one test leaves behind is still there for
     * the next.
     */
    protected static Host host;

    @BeforeAll
    static void startHost() {
        host = Host.start();
    }

    @AfterAll
    static void stopHost() {
        host.stop();
    }
}
