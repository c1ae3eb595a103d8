// Stand-in for Minecraft's GameRenderer: the main camera and the shaders the mod asks for.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private static final ShaderInstance POSITION_COLOR_SHADER = new ShaderInstance("position_color");

    private final Camera mainCamera = new Camera();

    public static ShaderInstance m_172811_() {
        return POSITION_COLOR_SHADER;
    }

    public Camera m_109153_() {
        return mainCamera;
    }
}
