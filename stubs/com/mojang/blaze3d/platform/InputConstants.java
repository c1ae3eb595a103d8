// Stand-in for Minecraft's InputConstants: keys by type and code, named as GLFW names them; no language files are loaded, so a key's shown name falls back to the end of its translation key.
package com.mojang.blaze3d.platform;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public final class InputConstants {
    private InputConstants() {
    }

    public enum Type {
        KEYSYM("key.keyboard"),
        SCANCODE("scancode"),
        MOUSE("key.mouse");

        private final String prefix;
        private final Map<Integer, Key> keys = new ConcurrentHashMap<>();

        Type(String prefix) {
            this.prefix = prefix;
        }

        public Key m_84895_(int value) {
            return keys.computeIfAbsent(value, code -> new Key(prefix + "." + suffix(code), this, code));
        }

        private String suffix(int code) {
            if (this == KEYSYM) {
                for (Field field : GLFW.class.getFields()) {
                    String name = field.getName();
                    if (name.startsWith("GLFW_KEY_") && !name.equals("GLFW_KEY_LAST") && Modifier.isStatic(field.getModifiers())
                            && field.getType() == int.class && readInt(field) == code) {
                        return name.substring("GLFW_KEY_".length()).toLowerCase(Locale.ROOT).replace('_', '.');
                    }
                }
            } else if (this == MOUSE && code <= 2) {
                return code == 0 ? "left" : code == 1 ? "right" : "middle";
            } else if (this == MOUSE) {
                return String.valueOf(code + 1);
            }
            return String.valueOf(code);
        }

        private static int readInt(Field field) {
            try {
                return field.getInt(null);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static final class Key {
        private final String name;
        private final Type type;
        private final int value;

        private Key(String name, Type type, int value) {
            this.name = name;
            this.type = type;
            this.value = value;
        }

        /** GLFW's own name for a printable key when it can give one; otherwise the end of the translation key. */
        public Component m_84875_() {
            // Minecraft also asks GLFW to name a scancode key, and when GLFW gives no name it
            // falls back to a translatable component of the key's name; this stub asks GLFW only
            // for keysyms and falls back to the literal tail.
            String glfwName = type == Type.KEYSYM ? GLFW.glfwGetKeyName(value, -1) : null;
            if (glfwName != null) {
                return Component.m_237113_(glfwName);
            }
            String tail = name.substring(type.prefix.length() + 1).replace('.', ' ');
            return Component.m_237113_(tail);
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
