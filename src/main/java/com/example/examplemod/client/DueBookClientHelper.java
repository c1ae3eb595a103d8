/*
 * Client input helpers: polls the Alt and Shift keys directly through GLFW and gives upper-case
 * labels for the price, domain and demise key bindings.
 */
package com.example.examplemod.client;

import java.util.Locale;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

import org.lwjgl.glfw.GLFW;

/**
 * 时拘客户端输入辅助。
 */
public class DueBookClientHelper {
    public static boolean isAltPressed() {
        long window = Minecraft.m_91087_().m_91268_().m_85439_();
        // Reads the window's raw key state, so either the left or the right key counts and key
        // bindings play no part.
        return GLFW.glfwGetKey(window, GLFW.GLFW_KEY_LEFT_ALT) == GLFW.GLFW_PRESS
                || GLFW.glfwGetKey(window, GLFW.GLFW_KEY_RIGHT_ALT) == GLFW.GLFW_PRESS;
    }

    public static boolean isShiftPressed() {
        long window = Minecraft.m_91087_().m_91268_().m_85439_();
        return GLFW.glfwGetKey(window, GLFW.GLFW_KEY_LEFT_SHIFT) == GLFW.GLFW_PRESS
                || GLFW.glfwGetKey(window, GLFW.GLFW_KEY_RIGHT_SHIFT) == GLFW.GLFW_PRESS;
    }

    public static String getPriceKeyDisplayName() {
        return getKeyDisplayName(ModKeyBindings.PRICE);
    }

    public static String getDomainKeyDisplayName() {
        return getKeyDisplayName(ModKeyBindings.DOMAIN);
    }

    public static String getDemiseKeyDisplayName() {
        return getKeyDisplayName(ModKeyBindings.DEMISE);
    }

    private static String getKeyDisplayName(KeyMapping mapping) {
        // Locale.ROOT keeps the upper-casing the same under every system locale.
        return mapping.m_90863_().getString().toUpperCase(Locale.ROOT);
    }
}
