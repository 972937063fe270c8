package com.brivirix.modelloader.api.model;

import java.util.List;

/**
 * A parsed glTF model: the default scene's node tree, its triangle primitives and its animations.
 */
public final class GltfModel {
    /**
     * One triangle primitive, unindexed (three vertices a triangle) in its node's space, named after
     * its node, else its mesh.
     */
    public record Primitive(ModelNode node, String partName, Material material,
                            float[] positions, float[] normals, float[] uvs) {}

    /** Keyframes of one node property: {@code translation}, {@code rotation} or {@code scale}. */
    public record Channel(ModelNode target, String path, String interpolation, float[] times, float[] values) {}

    /** Channels played together; {@code duration} is the last keyframe time. */
    public record Animation(String name, List<Channel> channels, float duration) {}

    public final List<ModelNode> roots;
    public final List<Primitive> primitives;
    public final List<Animation> animations;

    public GltfModel(List<ModelNode> roots, List<Primitive> primitives, List<Animation> animations) {
        this.roots = roots;
        this.primitives = primitives;
        this.animations = animations;
    }

    /** Every distinct part name, in file order. */
    public List<String> partNames() { return primitives.stream().map(Primitive::partName).distinct().toList(); }

    /** Every animation name. */
    public List<String> animationNames() { return animations.stream().map(Animation::name).toList(); }
}
