// Stand-in for Blaze3D's VertexFormat for this project's tests and runs; not the game's code.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    private final String name;

    public VertexFormat(String name) { this.name = name; }

    public String toString() { return name; }

    public enum Mode { LINES, TRIANGLES, QUADS }
}
