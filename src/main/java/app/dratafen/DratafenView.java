package app.dratafen;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.GLUtils;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.melvelin.droidel.R;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The dratafen (dreidel): four faces and a stem, set spinning by a fling. Each frame turns it by
 * spinSpeed, which friction slows; when it stops, the face toward the viewer is the result.
 */
public class DratafenView extends GLSurfaceView implements GLSurfaceView.Renderer {
    /** Degrees turned per frame for each unit of spinSpeed. */
    public static final double DEGREES_PER_SPEED = 0.002;
    public static final double FRICTION = 0.98;
    public static final double QUICK_SPIN_FRICTION = 0.9;
    /** Below this speed the dratafen has stopped. */
    public static final double STOP_SPEED = 50.0;

    /** The faces in the order they are drawn around the vertical axis, 90 degrees apart. */
    public static final SpinResult[] FACES = {SpinResult.NUN, SpinResult.GIMEL, SpinResult.HEI, SpinResult.SHIN};
    public static final float[][] FACE_COLORS = {
            {0.2f, 0.4f, 1.0f, 1.0f}, {0.2f, 0.8f, 0.3f, 1.0f}, {1.0f, 0.6f, 0.1f, 1.0f}, {0.9f, 0.2f, 0.2f, 1.0f}};
    public static final float[] STEM_COLOR = {0.5f, 0.3f, 0.1f, 1.0f};

    public final String logTag = getClass().getSimpleName();
    public final SharedPreferences preferences;
    public boolean loggingEnabled;
    public boolean soundEnabled;
    /** The share of spinSpeed kept from one frame to the next. */
    public double friction;
    public MediaPlayer mediaPlayer;

    public double spinSpeed = 0.0;
    public boolean spinning = false;
    public long spinStartTime = 0;
    /** The turn around the vertical axis, in degrees. */
    public double angle = 0.0;

    public final QuadMesh quadMesh;
    public final SphereMesh sphereMesh;
    public final GestureDetector gestureDetector;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public ResultCallback onSpinCompleteListener;

    public DratafenView(Context context) {
        super(context);
        preferences = context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), Context.MODE_PRIVATE);
        readPreferences();
        quadMesh = new QuadMesh(context);
        sphereMesh = new SphereMesh(context);
        gestureDetector = new GestureDetector(context, new FlingListener(this));
        mediaPlayer = MediaPlayer.create(context, R.raw.spin);
        setRenderer(this);
    }

    public void setOnSpinCompleteListener(ResultCallback listener) {
        onSpinCompleteListener = listener;
    }

    /** Settings may change while the screen is away, so they are read again at each touch. */
    public void readPreferences() {
        loggingEnabled = preferences.getBoolean("LOGGING_ENABLED_KEY", false);
        soundEnabled = preferences.getBoolean("SOUND_KEY", true);
        friction = preferences.getBoolean("QUICK_SPIN_KEY", false) ? QUICK_SPIN_FRICTION : FRICTION;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            readPreferences();
        }
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * One frame of the spin. It needs no GL context, so it runs wherever frames are not drawn.
     */
    public synchronized void spinStep() {
        if (!spinning) {
            return;
        }
        angle = (angle + spinSpeed * DEGREES_PER_SPEED) % 360.0;
        spinSpeed *= friction;
        if (Math.abs(spinSpeed) >= STOP_SPEED) {
            return;
        }
        spinning = false;
        spinSpeed = 0.0;
        // Face i is toward the viewer when angle + 90 * i is a whole turn; it settles there.
        int face = Math.floorMod((int) Math.round(-angle / 90.0), 4);
        angle = -90.0 * face;
        SpinResult result = FACES[face];
        if (result == SpinResult.SHIN && preferences.getBoolean("ISRAELI_DRATAFEN_KEY", false)) {
            result = SpinResult.PEI;
        }
        if (loggingEnabled) {
            Log.i(logTag, "Spin of " + (System.currentTimeMillis() - spinStartTime) + " ms ended on " + result);
        }
        final SpinResult spinResult = result;
        final ResultCallback listener = onSpinCompleteListener;
        if (listener != null) {
            mainHandler.post(() -> listener.onResult(spinResult));
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glGenTextures(1, quadMesh.textureNames, 0);
        sphereMesh.textureNames[0] = quadMesh.textureNames[0];
        gl.glBindTexture(GL10.GL_TEXTURE_2D, quadMesh.textureNames[0]);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), QuadMesh.textureIds[0]);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        bitmap.recycle();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        GLU.gluPerspective(gl, 45.0f, (float) width / Math.max(height, 1), 1.0f, 20.0f);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        spinStep();
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        gl.glTranslatef(0.0f, -0.5f, -7.0f);
        gl.glRotatef((float) angle, 0.0f, 1.0f, 0.0f);
        for (int i = 0; i < FACES.length; i++) {
            gl.glPushMatrix();
            gl.glRotatef(90.0f * i, 0.0f, 1.0f, 0.0f);
            gl.glColor4f(FACE_COLORS[i][0], FACE_COLORS[i][1], FACE_COLORS[i][2], FACE_COLORS[i][3]);
            quadMesh.draw(gl);
            gl.glPopMatrix();
        }
        // The stem stands on top; the mesh's axis is z, so it is turned upright.
        gl.glColor4f(STEM_COLOR[0], STEM_COLOR[1], STEM_COLOR[2], STEM_COLOR[3]);
        gl.glTranslatef(0.0f, 1.75f, 0.0f);
        gl.glRotatef(-90.0f, 1.0f, 0.0f, 0.0f);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, sphereMesh.textureNames[0]);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        for (int i = 0; i < sphereMesh.vertexBuffers.length; i++) {
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, sphereMesh.vertexBuffers[i]);
            gl.glNormalPointer(GL10.GL_FLOAT, 0, sphereMesh.normalBuffers[i]);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, sphereMesh.texCoordBuffers[i]);
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, sphereMesh.vertexBuffers[i].capacity() / 3);
        }
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }
}
