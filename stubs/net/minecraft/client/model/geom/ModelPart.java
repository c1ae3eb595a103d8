// Stand-in for Minecraft's ModelPart: a baked part with its boxes, pose and children; rendering sends each box's six faces (24 vertices) through the pose to a vertex consumer. Not final here: the mod casts a part to its mixin accessor interface, which javac allows only for a class that is not final.
package net.minecraft.client.model.geom;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class ModelPart {
    public float x;
    public float y;
    public float z;
    public float xRot;
    public float yRot;
    public float zRot;
    public boolean f_104207_ = true;
    public boolean f_233556_;
    private final List<Cube> f_104212_;
    private final Map<String, ModelPart> f_104213_;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.f_104212_ = cubes;
        this.f_104213_ = children;
    }

    public ModelPart m_171324_(String name) {
        ModelPart child = f_104213_.get(name);
        if (child == null) {
            throw new NoSuchElementException("Can't find part " + name);
        }
        return child;
    }

    public void m_171322_(PartPose pose) {
        this.x = pose.x;
        this.y = pose.y;
        this.z = pose.z;
        this.xRot = pose.xRot;
        this.yRot = pose.yRot;
        this.zRot = pose.zRot;
    }

    public void m_104301_(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay) {
        m_104306_(poseStack, consumer, packedLight, packedOverlay, 1.0F, 1.0F, 1.0F, 1.0F);
    }

    public void m_104306_(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        if (!f_104207_ || (f_104212_.isEmpty() && f_104213_.isEmpty())) {
            return;
        }
        poseStack.m_85836_();
        poseStack.m_85837_(x / 16.0F, y / 16.0F, z / 16.0F);
        if (xRot != 0.0F || yRot != 0.0F || zRot != 0.0F) {
            poseStack.m_252781_(new Quaternionf().rotationZYX(zRot, yRot, xRot));
        }
        if (!f_233556_) {
            for (Cube cube : f_104212_) {
                cube.compile(poseStack.m_85850_(), consumer, packedLight, packedOverlay, red, green, blue, alpha);
            }
        }
        for (ModelPart child : f_104213_.values()) {
            child.m_104306_(poseStack, consumer, packedLight, packedOverlay, red, green, blue, alpha);
        }
        poseStack.m_85849_();
    }

    /** One box, in model pixels, with its six faces laid out on the texture as Minecraft lays them out. */
    public static final class Cube {
        /** Each face: its normal, then four corners, each an (x, y, z) pick of the box's min (0) or max (1). */
        private static final int[][] FACES = {
                {0, -1, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 1, 0, 1},
                {0, 1, 0, 1, 1, 1, 0, 1, 1, 0, 1, 0, 1, 1, 0},
                {-1, 0, 0, 0, 0, 0, 0, 0, 1, 0, 1, 1, 0, 1, 0},
                {0, 0, -1, 1, 0, 0, 0, 0, 0, 0, 1, 0, 1, 1, 0},
                {1, 0, 0, 1, 0, 1, 1, 0, 0, 1, 1, 0, 1, 1, 1},
                {0, 0, 1, 0, 0, 1, 1, 0, 1, 1, 1, 1, 0, 1, 1}
        };

        private final float[] min;
        private final float[] max;
        private final float[][] uv = new float[6][4];

        /**
         * Takes no mirror flag, unlike Minecraft's cube, which mirrors the box's faces when asked.
         */
        public Cube(int texU, int texV, float x, float y, float z, float width, float height, float depth,
                float growX, float growY, float growZ, int textureWidth, int textureHeight) {
            this.min = new float[] {x - growX, y - growY, z - growZ};
            this.max = new float[] {x + width + growX, y + height + growY, z + depth + growZ};
            float w = (float) Math.floor(width);
            float h = (float) Math.floor(height);
            float d = (float) Math.floor(depth);
            float[][] rects = {
                    {texU + d, texV, texU + d + w, texV + d},
                    {texU + d + w, texV, texU + d + w + w, texV + d},
                    {texU, texV + d, texU + d, texV + d + h},
                    {texU + d, texV + d, texU + d + w, texV + d + h},
                    {texU + d + w, texV + d, texU + d + w + d, texV + d + h},
                    {texU + d + w + d, texV + d, texU + d + w + d + w, texV + d + h}
            };
            for (int face = 0; face < 6; face++) {
                uv[face][0] = rects[face][0] / textureWidth;
                uv[face][1] = rects[face][1] / textureHeight;
                uv[face][2] = rects[face][2] / textureWidth;
                uv[face][3] = rects[face][3] / textureHeight;
            }
        }

        void compile(PoseStack.Pose pose, VertexConsumer consumer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
            Matrix4f matrix = pose.m_252922_();
            Matrix3f normal = pose.m_252943_();
            for (int face = 0; face < 6; face++) {
                int[] f = FACES[face];
                for (int corner = 0; corner < 4; corner++) {
                    float px = (f[3 + corner * 3] == 0 ? min[0] : max[0]) / 16.0F;
                    float py = (f[4 + corner * 3] == 0 ? min[1] : max[1]) / 16.0F;
                    float pz = (f[5 + corner * 3] == 0 ? min[2] : max[2]) / 16.0F;
                    consumer.m_252986_(matrix, px, py, pz)
                            .m_85950_(red, green, blue, alpha)
                            .m_7421_(corner == 0 || corner == 3 ? uv[face][2] : uv[face][0], corner < 2 ? uv[face][1] : uv[face][3])
                            .m_86008_(packedOverlay)
                            .m_85969_(packedLight)
                            .m_252939_(normal, f[0], f[1], f[2])
                            .m_5752_();
                }
            }
        }
    }
}
