// Stand-in for Minecraft's client start for this project's tests and runs; not the game's code.
package net.minecraft.client.main;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexBuffer;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class Main {
    /** The camera the frames render from: at (4, -55, 4), looking at (0, -57, 0). */
    public static final Camera CAMERA = new Camera();

    /** Usage: Main MOD_CLASS. Constructs the mod, sets up a level, player and camera, and runs three frames. */
    public static void main(String[] args) throws Exception {
        Class<?> modClass = Class.forName(args[0]);
        if (!modClass.isAnnotationPresent(Mod.class)) throw new IllegalArgumentException(args[0] + " has no @Mod");
        modClass.getConstructor(FMLJavaModLoadingContext.class).newInstance(new FMLJavaModLoadingContext());
        Minecraft mc = Minecraft.m_91087_();
        mc.f_91073_ = new ClientLevel(Level.f_46428_);
        mc.f_91074_ = new LocalPlayer();
        mc.f_91074_.m_6034_(3, -57, 3);
        CAMERA.set(new Vec3(4, -55, 4), new Quaternionf().lookAlong(-4, -2, -4, 0, 1, 0).conjugate());
        RenderSystem.setProjectionMatrix(new Matrix4f().perspective((float) Math.toRadians(70), 16F / 9F, 0.05F, 1000F));
        for (int i = 1; i <= 3; i++) {
            Thread.sleep(50);
            frame();
            System.out.println("frame " + i);
            VertexBuffer.DRAW_LOG.forEach(System.out::println);
            VertexBuffer.DRAW_LOG.clear();
        }
    }

    /** One frame as the game posts it: tick start, each level stage in order, tick end. */
    public static void frame() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START, 0));
        PoseStack poseStack = new PoseStack();
        poseStack.m_252781_(new Quaternionf(CAMERA.m_253121_()).conjugate());
        Matrix4f projection = RenderSystem.getProjectionMatrix();
        Frustum frustum = new Frustum(poseStack.m_85850_().m_252922_(), projection);
        Vec3 pos = CAMERA.m_90583_();
        frustum.m_113002_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
            MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, poseStack, projection, CAMERA, frustum));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END, 0));
    }
}
