/*
 * The constructor builds 32 strips of a surface around the z axis. It stores each strip's
 * vertices, normals and texture coordinates in direct native-order float buffers, indexed by
 * strip. Strip i covers the angles from step i to step i+1 of 32 equal steps around the circle.
 * Each strip has 9 rings along z and 2 vertices per ring, so 18 vertices. Every ring has the same
 * radius, 0.25, so the surface has straight sides, and the normals point straight out from the
 * axis.
 */
package app.dratafen;

import android.content.Context;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class SphereMesh {
    public Context context;
    public FloatBuffer[] normalBuffers;
    public final int[] textureNames;
    public FloatBuffer[] texCoordBuffers;
    public FloatBuffer[] vertexBuffers;

    public SphereMesh(Context c) {
        this.textureNames = new int[1];
        this.context = null;
        this.context = c;
        this.vertexBuffers = new FloatBuffer[32];
        this.normalBuffers = new FloatBuffer[32];
        this.texCoordBuffers = new FloatBuffer[32];
        for (int i = 0; i < 32; i++) {
            float[] vertices = new float[54];
            float[] normals = new float[54];
            float[] texCoords = new float[36];
            int segment = 0 + i;
            // t0 and t1 are the strip's start and end angles. For example, i = 8 gives t0 = π/2
            // and t1 = 9π/16.
            double t0 = (((double) segment) * 6.283185307179586d) / ((double) 32);
            int nextSegment = 1 + i;
            double t1 = (((double) nextSegment) * 6.283185307179586d) / ((double) 32);
            float c0 = (float) Math.cos(t0);
            float s0 = (float) Math.sin(t0);
            float c1 = (float) Math.cos(t1);
            float s1 = (float) Math.sin(t1);
            for (int j = 0; j <= 8; j++) {
                // This y is the height along z: ring j sits at (0.5 − j/8) × 1.5. That runs from
                // 0.75 at j = 0 down to −0.75 at j = 8; the trailing 0 × 0 adds nothing.
                float y = ((0.5f - (((float) j) / 8.0f)) * (0.125f + 1.375f)) + (0.0f * 0.0f);
                float r = (float) ((j * 0) + 1);
                // r is 1 for every ring, so xyScale and xy1 both come out as 0.25.
                float xyScale = (r * 0.0f) + 0.25f;
                float xy1 = (((float) 1) * xyScale) / r;
                float x1 = xy1 * c1;
                float y1 = xy1 * s1;
                float x0 = xyScale * c0;
                float y0 = xyScale * s0;
                // Each ring writes six floats: the vertex on the t1 edge first, then the vertex on
                // the t0 edge.
                int k = j * 6;
                vertices[k + 0] = x1;
                vertices[k + 1] = y1;
                vertices[k + 2] = y;
                vertices[k + 3] = x0;
                vertices[k + 4] = y0;
                vertices[k + 5] = y;
                // The 1.5 factor cancels in normalize, leaving the radial direction (cos t, sin t,
                // 0) at each edge.
                normalize(normals, k, 1.5f * c1, 1.5f * s1, 0.0f);
                normalize(normals, k + 3, 1.5f * c0, 1.5f * s0, 0.0f);
                // u runs from segment/32 to nextSegment/32 around the axis and v is j/8 along it,
                // so the texture wraps once around the surface.
                int l = j * 4;
                texCoords[l + 0] = ((float) nextSegment) / 32.0f;
                texCoords[l + 1] = ((float) (j + 0)) / 8.0f;
                texCoords[l + 2] = ((float) segment) / 32.0f;
                texCoords[l + 3] = ((float) (j + 0)) / 8.0f;
            }
            this.vertexBuffers[i] = toFloatBuffer(vertices);
            this.normalBuffers[i] = toFloatBuffer(normals);
            this.texCoordBuffers[i] = toFloatBuffer(texCoords);
        }
    }

    /**
     * Same conversion as QuadMesh.toFloatBuffer: four bytes per float, native order, position
     * reset to 0.
     */
    public static FloatBuffer toFloatBuffer(float[] data) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(data.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        FloatBuffer floatBuffer = buffer.asFloatBuffer();
        floatBuffer.put(data);
        ((Buffer) floatBuffer).position(0);
        return floatBuffer;
    }

    // Writes the unit vector of (x, y, z) at offset; a zero vector is left unscaled.
    public static void normalize(float[] out, int offset, float x, float y, float z) {
        // For (3, 4, 0) the magnitude is 5, so (0.6, 0.8, 0) is written.
        float mag = (float) Math.sqrt(z * z + (y * y + x * x));
        if (mag == 0.0f) {
            mag = 1.0f;
        }
        float ny = y / mag;
        float nz = z / mag;
        out[offset] = x / mag;
        out[offset + 1] = ny;
        out[offset + 2] = nz;
    }
}
