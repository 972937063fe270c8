package com.brivirix.modelloader.client.collision;

import com.brivirix.modelloader.api.model.GltfModel;
import com.brivirix.modelloader.api.model.ModelNode;
import com.brivirix.modelloader.client.render.ModelInstance;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Makes a model solid for the local player: the solid parts' triangles, placed in the world, fill
 * cubes of {@code precision} blocks that the player is kept out of.
 */
public final class ModelCollider {
    private final ModelInstance instance;
    /** Occupied cubes, by packed cube coordinates. */
    private final Set<Long> cells = new HashSet<>();
    /** The solid parts, which are then collision proxies; null when every part is solid. */
    private Set<String> groups;
    private float precision = 0.25f;
    private boolean enabled, dirty, debugRender;

    public ModelCollider(ModelInstance instance) { this.instance = instance; }

    /** Makes every part solid. */
    public void enable() {
        groups = null;
        enabled = dirty = true;
    }

    /** Makes only the named parts solid; they are hidden unless {@link #debugRender}. */
    public void enable(String... groups) {
        this.groups = new HashSet<>(List.of(groups));
        enabled = dirty = true;
    }

    public void disable() { enabled = false; }

    public void dispose() {
        enabled = false;
        cells.clear();
    }

    /** Rebuilds the shape on the next update, after the instance moved. */
    public void markDirty() { dirty = true; }

    /** The edge of a cube in blocks. */
    public ModelCollider precision(float size) {
        precision = size;
        dirty = true;
        return this;
    }

    /** Shows the collision proxies. */
    public ModelCollider debugRender(boolean on) {
        debugRender = on;
        return this;
    }

    public boolean isPartHidden(String part) { return groups != null && !debugRender && groups.contains(part); }

    /** Rebuilds the shape when dirty, then keeps the local player out of it. */
    public void update() {
        if (!enabled) return;
        if (dirty) {
            dirty = false;
            cells.clear();
            Matrix4f absolute = new Matrix4f();
            instance.composeCullMatrix(absolute);
            for (ModelNode root : instance.baked().source.roots) fill(root, absolute);
        }
        Entity player = Minecraft.m_91087_().f_91074_;
        if (player != null) pushOut(player);
    }

    private void fill(ModelNode node, Matrix4f parent) {
        Matrix4f world = new Matrix4f(parent).mul(node.localMatrix());
        for (GltfModel.Primitive p : instance.baked().source.primitives) {
            if (p.node() != node || groups != null && !groups.contains(p.partName())) continue;
            float[] v = p.positions();
            for (int i = 0; i + 8 < v.length; i += 9) {
                fillTriangle(world.transformPosition(v[i], v[i + 1], v[i + 2], new Vector3f()),
                        world.transformPosition(v[i + 3], v[i + 4], v[i + 5], new Vector3f()),
                        world.transformPosition(v[i + 6], v[i + 7], v[i + 8], new Vector3f()));
            }
        }
        for (ModelNode child : node.children) fill(child, world);
    }

    /** Marks every cube the triangle passes through, sampling it at half a cube's spacing. */
    private void fillTriangle(Vector3f a, Vector3f b, Vector3f c) {
        float longest = Math.max(a.distance(b), Math.max(b.distance(c), c.distance(a)));
        int n = Math.max(1, (int) Math.ceil(longest * 2f / precision));
        for (int i = 0; i <= n; i++) {
            for (int j = 0; i + j <= n; j++) {
                float u = (float) i / n, w = (float) j / n;
                cells.add(key(cell(a.x + (b.x - a.x) * u + (c.x - a.x) * w), cell(a.y + (b.y - a.y) * u + (c.y - a.y) * w),
                        cell(a.z + (b.z - a.z) * u + (c.z - a.z) * w)));
            }
        }
    }

    /**
     * Moves the player out of the cubes along the axis and side that need the shortest move; moved
     * up, it stands on the model.
     */
    private void pushOut(Entity player) {
        AABB b = player.m_20191_();
        double[] box = {b.f_82288_, b.f_82289_, b.f_82290_, b.f_82291_, b.f_82292_, b.f_82293_};
        double least = Double.MAX_VALUE;
        int bestAxis = 1, bestSign = 1;
        // Up first, so that it wins a tie.
        for (int axis : new int[] {1, 0, 2}) {
            for (int sign = 1; sign >= -1; sign -= 2) {
                double distance = escape(box, axis, sign);
                if (distance < least) {
                    least = distance;
                    bestAxis = axis;
                    bestSign = sign;
                }
            }
        }
        if (least == 0 || least == Double.MAX_VALUE) return;
        double[] move = new double[3];
        move[bestAxis] = bestSign * least;
        player.m_6034_(player.m_20185_() + move[0], player.m_20186_() + move[1], player.m_20189_() + move[2]);
        if (bestAxis == 1 && bestSign > 0) {
            player.m_6853_(true);
            Vec3 motion = player.m_20184_();
            if (motion.f_82480_ < 0) player.m_20256_(new Vec3(motion.f_82479_, 0, motion.f_82481_));
        }
    }

    /**
     * How far the box must move along {@code axis} towards {@code sign} to overlap no cube: past the
     * cubes it overlaps, again from there, until it is free.
     */
    private double escape(double[] box, int axis, int sign) {
        double moved = 0;
        for (int step = 0; step < 64; step++) {
            double[] at = box.clone();
            at[axis] += sign * moved;
            at[axis + 3] += sign * moved;
            double need = 0;
            for (int x = cell(at[0]); x < end(at[3]); x++) {
                for (int y = cell(at[1]); y < end(at[4]); y++) {
                    for (int z = cell(at[2]); z < end(at[5]); z++) {
                        if (!cells.contains(key(x, y, z))) continue;
                        int c = axis == 0 ? x : axis == 1 ? y : z;
                        need = Math.max(need, sign > 0 ? (c + 1) * precision - at[axis] : at[axis + 3] - c * precision);
                    }
                }
            }
            if (need == 0) return moved;
            moved += need;
        }
        return Double.MAX_VALUE;
    }

    /** The cube a point is in, which is also the first one a box edge at {@code min} overlaps. */
    private int cell(double min) { return (int) Math.floor(min / precision + 1e-6); }

    /** The cube after the last one a box edge at {@code max} overlaps. */
    private int end(double max) { return (int) Math.ceil(max / precision - 1e-6); }

    private static long key(int x, int y, int z) {
        return ((long) x & 0x1FFFFF) << 42 | ((long) y & 0x1FFFFF) << 21 | (long) z & 0x1FFFFF;
    }
}
