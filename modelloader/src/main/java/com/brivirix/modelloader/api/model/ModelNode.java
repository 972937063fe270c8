package com.brivirix.modelloader.api.model;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * One node of a model's tree. The animation controller sets its translation, rotation and scale.
 */
public final class ModelNode {
    /** The node's name in the file, or null. */
    public final String name;
    public final List<ModelNode> children = new ArrayList<>();
    /** The fixed matrix from the file; null when translation, rotation and scale apply. */
    private final Matrix4f matrix;
    public final Vector3f translation = new Vector3f();
    public final Quaternionf rotation = new Quaternionf();
    public final Vector3f scale = new Vector3f(1f);
    private final Matrix4f local = new Matrix4f();

    public ModelNode(String name, Matrix4f matrix) {
        this.name = name;
        this.matrix = matrix;
    }

    /** The transform from this node's space into its parent's. */
    public Matrix4f localMatrix() {
        return matrix != null ? matrix : local.translationRotateScale(translation, rotation, scale);
    }
}
