// Stand-in for Minecraft's GameRenderer: the main camera, the lightmap and the shaders the mod asks for.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private static final ShaderInstance POSITION_COLOR_SHADER = new ShaderInstance("position_color");

    private final Camera mainCamera = new Camera();
    private final LightTexture lightTexture = new LightTexture();

    public static ShaderInstance m_172811_() {
        return POSITION_COLOR_SHADER;
    }

    public LightTexture m_109154_() {
        return lightTexture;
    }

    public Camera m_109153_() {
        return mainCamera;
    }
}
