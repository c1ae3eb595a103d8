// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mod plays, named by their SRG fields.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    /**
     * Each location here is the field's own name, not the sound id Minecraft registers, so a
     * recorded sound reads as minecraft:f_11679_ and the like.
     */
    public static final SoundEvent f_11679_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_11679_"));
    public static final SoundEvent f_11736_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_11736_"));
    public static final SoundEvent f_11738_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_11738_"));
    public static final SoundEvent f_11757_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_11757_"));
    public static final SoundEvent f_11852_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_11852_"));
    public static final SoundEvent f_11860_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_11860_"));
    public static final SoundEvent f_11868_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_11868_"));
    public static final SoundEvent f_11913_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_11913_"));
    public static final SoundEvent f_12089_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_12089_"));
    public static final SoundEvent f_12317_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_12317_"));
    public static final SoundEvent f_12513_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_12513_"));
    public static final SoundEvent f_12521_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_12521_"));
    public static final SoundEvent f_12556_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_12556_"));
    public static final SoundEvent f_12563_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_12563_"));
    public static final SoundEvent f_12601_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_12601_"));
    public static final SoundEvent f_144243_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_144243_"));
    public static final SoundEvent f_215771_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_215771_"));

    private SoundEvents() {
    }
}
