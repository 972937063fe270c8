/*
 * Turns a GLB byte stream into a GltfModel. read checks the header, walks the chunks to keep the
 * JSON and binary ones, and hands both to a private reader whose model method works in a fixed
 * order. Images are registered as textures first, because materials look their textures up by
 * image index. Materials come before primitives, which pick them by index. The node array is
 * filled before collect walks the default scene and before animations target nodes by index. The
 * json, bin, materials, primitives and nodes fields are that shared state.
 */
package com.brivirix.modelloader.api.model;

import com.brivirix.modelloader.ModelLoader;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Reads a binary glTF 2.0 (GLB) file: the default scene's nodes, its triangle primitives, their
 * materials with embedded images, and animations.
 */
public final class GlbReader {
    /**
     * Compared as little-endian ints: the first against the file's first word, the other two
     * against each chunk's type word.
     */
    private static final int MAGIC = 0x46546C67, JSON_CHUNK = 0x4E4F534A, BIN_CHUNK = 0x004E4942;
    /**
     * Components per accessor element; accessor multiplies an accessor's count by this, so a VEC3
     * accessor of count 10 yields 30 floats.
     */
    private static final Map<String, Integer> COMPONENTS =
            Map.of("SCALAR", 1, "VEC2", 2, "VEC3", 3, "VEC4", 4, "MAT2", 4, "MAT3", 9, "MAT4", 16);
    /** Materials without a base colour texture draw with this one. */
    private static final ResourceLocation WHITE = ModelLoader.rl(ModelLoader.MOD_ID, "textures/white.png");
    /**
     * Used by primitives with no material index: white base colour, opaque, single-sided, not
     * emissive, drawn with the white texture.
     */
    private static final Material DEFAULT_MATERIAL =
            new Material(new float[] {1f, 1f, 1f, 1f}, Material.AlphaMode.OPAQUE, false, false, WHITE);

    private final JsonObject json;
    private final ByteBuffer bin;
    /**
     * Kept in file order so a primitive's material index selects from it directly.
     */
    private final List<Material> materials = new ArrayList<>();
    private final List<GltfModel.Primitive> primitives = new ArrayList<>();
    /**
     * Filled by model before collect and the animation loop look nodes up by their file index.
     */
    private ModelNode[] nodes;

    private GlbReader(JsonObject json, ByteBuffer bin) {
        this.json = json;
        this.bin = bin;
    }

    /**
     * Parses a GLB. Its embedded images are registered with the game's texture manager under
     * {@code id} with the suffix {@code /image<index>}.
     */
    public static GltfModel read(ResourceLocation id, InputStream in) throws IOException {
        // The whole stream is held in memory, and every read from it is absolute and
        // little-endian.
        ByteBuffer file = ByteBuffer.wrap(in.readAllBytes()).order(ByteOrder.LITTLE_ENDIAN);
        // The int at offset 4 is the container version, which must be 2; the int at offset 8 is
        // the declared total length that bounds the chunk walk below.
        if (file.getInt(0) != MAGIC || file.getInt(4) != 2) throw new IOException(id + " is not a glTF 2.0 binary");
        JsonObject json = null;
        ByteBuffer bin = null;
        // Each chunk is a length int, a type int, then that many data bytes, so the next chunk
        // starts 8 + length further on. A 100-byte chunk at 12 has its data at 20 to 119, and the
        // next chunk starts at 120.
        for (int at = 12; at + 8 <= file.getInt(8); at += 8 + file.getInt(at)) {
            // A slice reverts to big-endian, so the order is set again for the float and int reads
            // in accessor.
            ByteBuffer chunk = file.slice(at + 8, file.getInt(at)).order(ByteOrder.LITTLE_ENDIAN);
            if (file.getInt(at + 4) == JSON_CHUNK) {
                // Chunks of other types are skipped; a later chunk of the same type replaces an
                // earlier one.
                json = JsonParser.parseString(StandardCharsets.UTF_8.decode(chunk).toString()).getAsJsonObject();
            } else if (file.getInt(at + 4) == BIN_CHUNK) {
                bin = chunk;
            }
        }
        // Only the JSON chunk is required here; the binary chunk may be absent.
        if (json == null) throw new IOException(id + " has no JSON chunk");
        return new GlbReader(json, bin).model(id);
    }

    private GltfModel model(ResourceLocation id) throws IOException {
        // Holds the registered locations in image order, so a texture's source index picks its
        // location.
        List<ResourceLocation> images = new ArrayList<>();
        JsonArray imageArray = array(json, "images");
        for (int i = 0; i < imageArray.size(); i++) {
            JsonObject view = array(json, "bufferViews").get(imageArray.get(i).getAsJsonObject().get("bufferView").getAsInt()).getAsJsonObject();
            byte[] png = new byte[view.get("byteLength").getAsInt()];
            // Absolute bulk read of byteLength bytes from the view's offset; the buffer's position
            // does not move.
            bin.get(offset(view), png);
            ResourceLocation location = id.m_266382_("/image" + i);
            Minecraft.m_91087_().m_91097_().m_118495_(location,
                    new DynamicTexture(NativeImage.m_85058_(new ByteArrayInputStream(png))));
            images.add(location);
        }
        for (JsonElement e : array(json, "materials")) {
            JsonObject m = e.getAsJsonObject();
            // An empty object stands in for a missing block, so the lookups below fall back to
            // their defaults.
            JsonObject pbr = m.has("pbrMetallicRoughness") ? m.getAsJsonObject("pbrMetallicRoughness") : new JsonObject();
            ResourceLocation texture = WHITE;
            if (pbr.has("baseColorTexture")) {
                int index = pbr.getAsJsonObject("baseColorTexture").get("index").getAsInt();
                // Goes from the texture index to that texture's source image, then to the location
                // registered above; samplers are not read.
                texture = images.get(array(json, "textures").get(index).getAsJsonObject().get("source").getAsInt());
            }
            // Any nonzero component makes the material emissive; the default of three zeros makes
            // it not emissive.
            float[] emission = floats(m, "emissiveFactor", 0f, 0f, 0f);
            materials.add(new Material(floats(pbr, "baseColorFactor", 1f, 1f, 1f, 1f),
                    Material.AlphaMode.valueOf(string(m, "alphaMode", "OPAQUE")),
                    m.has("doubleSided") && m.get("doubleSided").getAsBoolean(),
                    emission[0] != 0 || emission[1] != 0 || emission[2] != 0, texture));
        }

        JsonArray nodeArray = array(json, "nodes");
        nodes = new ModelNode[nodeArray.size()];
        for (int i = 0; i < nodes.length; i++) {
            JsonObject n = nodeArray.get(i).getAsJsonObject();
            // Matrix4f.set(float[]) reads column-major, the same order the file stores; with a
            // matrix present, localMatrix ignores the translation, rotation and scale set below.
            nodes[i] = new ModelNode(string(n, "name", null), n.has("matrix") ? new Matrix4f().set(floats(n, "matrix")) : null);
            // Defaults give an identity pose: zero translation, the quaternion (0, 0, 0, 1) and
            // unit scale.
            float[] t = floats(n, "translation", 0f, 0f, 0f), r = floats(n, "rotation", 0f, 0f, 0f, 1f), s = floats(n, "scale", 1f, 1f, 1f);
            nodes[i].translation.set(t[0], t[1], t[2]);
            nodes[i].rotation.set(r[0], r[1], r[2], r[3]);
            nodes[i].scale.set(s[0], s[1], s[2]);
        }
        List<ModelNode> roots = new ArrayList<>();
        // The scene named by the top-level scene index, else scene 0.
        JsonObject scene = array(json, "scenes").get(json.has("scene") ? json.get("scene").getAsInt() : 0).getAsJsonObject();
        // Only nodes reachable from these roots get their children linked and their primitives
        // read; other nodes stay in the array unlinked, and animations can still target them.
        for (JsonElement root : scene.getAsJsonArray("nodes")) {
            roots.add(nodes[root.getAsInt()]);
            collect(root.getAsInt());
        }

        List<GltfModel.Animation> animations = new ArrayList<>();
        JsonArray animationArray = array(json, "animations");
        for (int i = 0; i < animationArray.size(); i++) {
            JsonObject a = animationArray.get(i).getAsJsonObject();
            List<GltfModel.Channel> channels = new ArrayList<>();
            float duration = 0f;
            for (JsonElement e : a.getAsJsonArray("channels")) {
                JsonObject target = e.getAsJsonObject().getAsJsonObject("target");
                JsonObject sampler = a.getAsJsonArray("samplers").get(e.getAsJsonObject().get("sampler").getAsInt()).getAsJsonObject();
                float[] times = accessor(sampler.get("input").getAsInt());
                // The animation's duration is the latest end time of its channels, so channels
                // ending at 1.5 and 2.0 give 2.0.
                duration = Math.max(duration, times[times.length - 1]);
                // Output values stay flat; AnimationController reads them three or four floats per
                // keyframe, depending on the path.
                channels.add(new GltfModel.Channel(nodes[target.get("node").getAsInt()], target.get("path").getAsString(),
                        string(sampler, "interpolation", "LINEAR"), times, accessor(sampler.get("output").getAsInt())));
            }
            // An unnamed animation is named after its index, for example animation0.
            animations.add(new GltfModel.Animation(string(a, "name", "animation" + i), channels, duration));
        }
        return new GltfModel(roots, primitives, animations);
    }

    /** Links the node's children and reads its triangle primitives, depth first. */
    private void collect(int index) {
        JsonObject n = array(json, "nodes").get(index).getAsJsonObject();
        if (n.has("mesh")) {
            int meshIndex = n.get("mesh").getAsInt();
            JsonObject mesh = array(json, "meshes").get(meshIndex).getAsJsonObject();
            // The part name is the node's name, else the mesh's name, else mesh plus the mesh
            // index.
            String partName = nodes[index].name != null ? nodes[index].name : string(mesh, "name", "mesh" + meshIndex);
            for (JsonElement e : mesh.getAsJsonArray("primitives")) {
                JsonObject p = e.getAsJsonObject();
                // Mode 4 is triangles; points, lines, strips and fans are not drawn.
                if (p.has("mode") && p.get("mode").getAsInt() != 4) continue;
                // Primitives are appended in depth-first scene order, which fixes the file order
                // that partNames reports.
                primitives.add(primitive(nodes[index], partName, p));
            }
        }
        for (JsonElement child : array(n, "children")) {
            nodes[index].children.add(nodes[child.getAsInt()]);
            collect(child.getAsInt());
        }
    }

    private GltfModel.Primitive primitive(ModelNode node, String partName, JsonObject p) {
        JsonObject attributes = p.getAsJsonObject("attributes");
        float[] position = accessor(attributes.get("POSITION").getAsInt());
        float[] normal = attributes.has("NORMAL") ? accessor(attributes.get("NORMAL").getAsInt()) : null;
        float[] uv = attributes.has("TEXCOORD_0") ? accessor(attributes.get("TEXCOORD_0").getAsInt()) : null;
        // Index values come back as floats and are cast back to int when used.
        float[] indices = p.has("indices") ? accessor(p.get("indices").getAsInt()) : null;
        // Without indices, each position triple is one vertex: 18 position floats give 6 vertices.
        int count = indices != null ? indices.length : position.length / 3;
        float[] positions = new float[count * 3], normals = new float[count * 3], uvs = new float[count * 2];
        // De-indexes the primitive: indices [0,1,2,2,1,3] copy six vertices, so positions gets 18
        // floats. A missing UV set leaves zeros.
        for (int i = 0; i < count; i++) {
            int v = indices != null ? (int) indices[i] : i;
            System.arraycopy(position, v * 3, positions, i * 3, 3);
            if (normal != null) System.arraycopy(normal, v * 3, normals, i * 3, 3);
            if (uv != null) System.arraycopy(uv, v * 2, uvs, i * 2, 2);
        }
        if (normal == null) {
            // Flat normals: each triangle's face normal on its three vertices.
            for (int i = 0; i + 8 < positions.length; i += 9) {
                Vector3f a = new Vector3f(positions[i], positions[i + 1], positions[i + 2]);
                Vector3f face = new Vector3f(positions[i + 3], positions[i + 4], positions[i + 5]).sub(a)
                        .cross(new Vector3f(positions[i + 6], positions[i + 7], positions[i + 8]).sub(a)).normalize();
                for (int k = i; k < i + 9; k += 3) {
                    normals[k] = face.x;
                    normals[k + 1] = face.y;
                    normals[k + 2] = face.z;
                }
            }
        }
        // Indexes the list built in model, which is complete before collect runs.
        Material material = p.has("material") ? materials.get(p.get("material").getAsInt()) : DEFAULT_MATERIAL;
        return new GltfModel.Primitive(node, partName, material, positions, normals, uvs);
    }

    /** An accessor's components as floats, through its buffer view's offset and stride. */
    private float[] accessor(int index) {
        JsonObject a = array(json, "accessors").get(index).getAsJsonObject();
        JsonObject view = array(json, "bufferViews").get(a.get("bufferView").getAsInt()).getAsJsonObject();
        int count = a.get("count").getAsInt(), components = COMPONENTS.get(a.get("type").getAsString());
        int type = a.get("componentType").getAsInt();
        // Bytes per component: 4 for the float and 32-bit integer types, 2 for the 16-bit types, 1
        // otherwise.
        int size = type == 5126 || type == 5125 ? 4 : type == 5122 || type == 5123 ? 2 : 1;
        // Without byteStride, elements are tightly packed; a float VEC3 takes 12 bytes.
        int stride = view.has("byteStride") ? view.get("byteStride").getAsInt() : size * components;
        boolean normalized = a.has("normalized") && a.get("normalized").getAsBoolean();
        // The view's offset into the binary chunk plus the accessor's offset within the view.
        int start = offset(view) + offset(a);
        float[] out = new float[count * components];
        for (int i = 0; i < count; i++) {
            for (int c = 0; c < components; c++) {
                // With stride 12 and size 4, component 1 of element 2 sits at start + 28.
                int at = start + i * stride + c * size;
                out[i * components + c] = switch (type) {
                    case 5126 -> bin.getFloat(at);
                    // Masking into a long keeps values above the int maximum positive before they
                    // become floats.
                    case 5125 -> bin.getInt(at) & 0xFFFFFFFFL;
                    // Unsigned values are masked; when normalized, they are divided by their
                    // type's maximum, so 65535 maps to 1.
                    case 5123 -> (bin.getShort(at) & 0xFFFF) / (normalized ? 65535f : 1f);
                    // Signed normalized values are clamped at −1, so the most negative short still
                    // maps to −1.
                    case 5122 -> normalized ? Math.max(bin.getShort(at) / 32767f, -1f) : bin.getShort(at);
                    case 5121 -> (bin.get(at) & 0xFF) / (normalized ? 255f : 1f);
                    default -> normalized ? Math.max(bin.get(at) / 127f, -1f) : bin.get(at);
                };
            }
        }
        return out;
    }

    /**
     * An absent byteOffset counts as 0.
     */
    private static int offset(JsonObject o) { return o.has("byteOffset") ? o.get("byteOffset").getAsInt() : 0; }

    /**
     * A missing array reads as empty, so loops over optional sections do nothing.
     */
    private static JsonArray array(JsonObject o, String key) { return o.has(key) ? o.getAsJsonArray(key) : new JsonArray(); }

    private static String string(JsonObject o, String key, String fallback) {
        return o.has(key) ? o.get(key).getAsString() : fallback;
    }

    private static float[] floats(JsonObject o, String key, float... fallback) {
        // Returns the fallback array itself. A present array is taken at its own length.
        if (!o.has(key)) return fallback;
        JsonArray values = o.getAsJsonArray(key);
        float[] out = new float[values.size()];
        for (int i = 0; i < out.length; i++) out[i] = values.get(i).getAsFloat();
        return out;
    }
}
