/*
 * Declares three in-game key mappings under one shared category, with default keys B, N and G.
 * Each is built from its translation key string, the IN_GAME conflict context, a keyboard keysym
 * default and the category string.
 */
package com.example.examplemod.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.settings.KeyConflictContext;

import org.lwjgl.glfw.GLFW;

public final class ModKeyBindings {
    public static final String CATEGORY = "key.categories.epicfight_falling_blossom";
    public static final String PRICE_KEY = "key.epicfight_falling_blossom.price";
    public static final String DOMAIN_KEY = "key.epicfight_falling_blossom.domain";
    public static final String DEMISE_KEY = "key.epicfight_falling_blossom.demise";

    public static final KeyMapping PRICE = new KeyMapping(
            PRICE_KEY,
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_B,
            CATEGORY
    );

    public static final KeyMapping DOMAIN = new KeyMapping(
            DOMAIN_KEY,
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_N,
            CATEGORY
    );

    public static final KeyMapping DEMISE = new KeyMapping(
            DEMISE_KEY,
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_G,
            CATEGORY
    );

    /**
     * The class holds only static members; the private constructor keeps it from being
     * instantiated.
     */
    private ModKeyBindings() {
    }
}
