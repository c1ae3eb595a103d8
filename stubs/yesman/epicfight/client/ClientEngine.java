// Stand-in for Epic Fight's ClientEngine: the client-side engine and its render engine.
package yesman.epicfight.client;

import yesman.epicfight.client.events.engine.RenderEngine;

public class ClientEngine {
    private static final ClientEngine INSTANCE = new ClientEngine();

    public final RenderEngine renderEngine = new RenderEngine();

    public static ClientEngine getInstance() {
        return INSTANCE;
    }
}
