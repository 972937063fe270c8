// Stand-in for Blaze3D's DefaultVertexFormat for this project's tests and runs; not the game's code.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    public static final VertexFormat f_85812_ = new VertexFormat("NEW_ENTITY");
    public static final VertexFormat f_85814_ = new VertexFormat("POSITION");
    public static final VertexFormat f_85817_ = new VertexFormat("POSITION_TEX");
    public static final VertexFormat f_166851_ = new VertexFormat("POSITION_COLOR_NORMAL");
}
