/*
 * Builds and draws one textured square with OpenGL ES 1.x fixed-function calls. The constructor
 * copies the static vertex, normal, texture coordinate and index arrays into direct buffers,
 * because the GL pointer calls read memory outside the Java heap. draw points GL at those buffers,
 * binds textureNames[0] and issues one indexed triangle draw. textureNames starts at zero, and
 * draw binds whatever name is stored there.
 */
package app.dratafen;

import android.content.Context;

import com.melvelin.droidel.R;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class QuadMesh {
    public final Context context;
    public final int[] textureNames;
    public final FloatBuffer texCoordBuffer;

    public QuadMesh(Context context2) {
        this.textureNames = new int[1];
        this.context = context2;
        this.texCoordBuffer = toFloatBuffer(texCoords);
        float[][] vertexArrays = vertices;
        this.vertexBuffers[0] = toFloatBuffer(vertexArrays[0]);
        float[][] normalArrays = normals;
        this.normalBuffers[0] = toFloatBuffer(normalArrays[0]);
        byte[][] indexArrays = indices;
        // Single index bytes have no byte order to set. The position is reset so GL reads from the
        // first index.
        ByteBuffer indexBuffer = ByteBuffer.allocateDirect(indexArrays[0].length);
        indexBuffer.put(indexArrays[0]);
        ((Buffer) indexBuffer).position(0);
        this.indexBuffers[0] = indexBuffer;
    }

    public static FloatBuffer toFloatBuffer(float[] data) {
        // Four bytes per float. The native byte order matters because GL reads the raw memory
        // directly.
        ByteBuffer buffer = ByteBuffer.allocateDirect(data.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        FloatBuffer floatBuffer = buffer.asFloatBuffer();
        floatBuffer.put(data);
        ((Buffer) floatBuffer).position(0);
        return floatBuffer;
    }

    public final void draw(GL10 gl) {
        // These calls only configure culling. Whether back faces are dropped depends on
        // GL_CULL_FACE being enabled when draw runs, and draw disables it on exit.
        gl.glCullFace(GL10.GL_BACK);
        gl.glFrontFace(GL10.GL_CCW);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordBuffer);
        for (int i = 0; i < 1; i++) {
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBuffers[i]);
            gl.glNormalPointer(GL10.GL_FLOAT, 0, this.normalBuffers[i]);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureNames[i]);
            gl.glDrawElements(GL10.GL_TRIANGLES, indices[i].length, GL10.GL_UNSIGNED_BYTE, this.indexBuffers[i]);
        }
        // Client states are turned off after drawing so later draws do not use these pointers.
        // GL_TEXTURE_2D stays enabled.
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisable(GL10.GL_CULL_FACE);
    }

    /**
     * Corners (-1,-1), (1,-1), (1,1) and (-1,1) at z = 1 run counter-clockwise when seen from +z,
     * which matches the GL_CCW front face. Every normal points along +z.
     */
    public static final float[][] vertices = {new float[]{-1.0f, -1.0f, 1.0f, 1.0f, -1.0f, 1.0f, 1.0f, 1.0f, 1.0f, -1.0f, 1.0f, 1.0f}};
    public static final float[][] normals = {new float[]{0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f}};
    /**
     * Corner 0 gets (0,0) and corner 2 gets (1,1), so the whole texture stretches once across the
     * square.
     */
    public static final float[] texCoords = {0.0f, 0.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f};
    /**
     * Triangles 0-1-2 and 2-3-0 split the square along the diagonal from corner 0 to corner 2,
     * giving six indices to draw.
     */
    public static final byte[][] indices = {new byte[]{0, 1, 2, 2, 3, 0}};
    public static final int[] textureIds = {R.drawable.solid};
    public final FloatBuffer[] vertexBuffers = new FloatBuffer[1];
    public final FloatBuffer[] normalBuffers = new FloatBuffer[1];
    public final ByteBuffer[] indexBuffers = new ByteBuffer[1];
}
