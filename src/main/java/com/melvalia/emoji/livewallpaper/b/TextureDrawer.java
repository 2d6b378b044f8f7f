/*
 * Draws a GL texture as a full-viewport quad with OpenGL ES 2.0. The constructor fills the vertex
 * buffers and compiles and links a pass-through shader program, so it must run on a thread with a
 * current GL context. draw then binds that program, the texture and an MVP matrix, and renders to
 * the default framebuffer with premultiplied-alpha blending.
 */
package com.melvalia.emoji.livewallpaper.b;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class TextureDrawer {
    /**
     * Four clip-space corners in triangle-strip order: bottom-left, bottom-right, top-left,
     * top-right, covering -1 to 1 on both axes.
     */
    private final float[] POSITION_COORDS = new float[]{-1.0F, -1.0F, 1.0F, -1.0F, -1.0F, 1.0F, 1.0F, 1.0F};
    /**
     * Paired by index with POSITION_COORDS. t is 1 at the bottom corners and 0 at the top, so
     * texture row 0 appears at the top of the quad.
     */
    private final float[] TEX_COORDS = new float[]{0.0F, 1.0F, 1.0F, 1.0F, 0.0F, 0.0F, 1.0F, 0.0F};
    /**
     * The vertex shader multiplies each position by uMVPMatrix and passes the texture coordinate
     * through; the fragment shader only samples uTexture.
     */
    private final String vertexShaderSource = "uniform mat4 uMVPMatrix;attribute vec4 aPosition;attribute vec2 aTexPosition;varying vec2 vTexPosition;void main() {  gl_Position = uMVPMatrix * aPosition;  vTexPosition = aTexPosition;}";
    private final String fragmentShaderSource = "precision mediump float;uniform sampler2D uTexture;varying vec2 vTexPosition;void main() {  gl_FragColor = texture2D(uTexture, vTexPosition);}";
    private FloatBuffer positionBuffer;
    private FloatBuffer texCoordBuffer;
    private int vertexShader;
    private int fragmentShader;
    private int program;

    public TextureDrawer() {
        this.initBuffers();
        this.initShaders();
    }

    private void initBuffers() {
        // 8 floats at 4 bytes each gives 32 bytes. The buffer is direct and in native byte order
        // because glVertexAttribPointer reads it straight from memory.
        ByteBuffer bb = ByteBuffer.allocateDirect(this.POSITION_COORDS.length * 4);
        bb.order(ByteOrder.nativeOrder());
        this.positionBuffer = bb.asFloatBuffer();
        this.positionBuffer.put(this.POSITION_COORDS);
        ((Buffer) this.positionBuffer).position(0);
        ByteBuffer bb2 = ByteBuffer.allocateDirect(this.TEX_COORDS.length * 4);
        bb2.order(ByteOrder.nativeOrder());
        this.texCoordBuffer = bb2.asFloatBuffer();
        this.texCoordBuffer.put(this.TEX_COORDS);
        ((Buffer) this.texCoordBuffer).position(0);
    }

    /**
     * The handles are kept in fields; program is the one that draw binds.
     */
    private void initShaders() {
        this.vertexShader = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        GLES20.glShaderSource(this.vertexShader, this.vertexShaderSource);
        GLES20.glCompileShader(this.vertexShader);
        this.fragmentShader = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        GLES20.glShaderSource(this.fragmentShader, this.fragmentShaderSource);
        GLES20.glCompileShader(this.fragmentShader);
        this.program = GLES20.glCreateProgram();
        GLES20.glAttachShader(this.program, this.vertexShader);
        GLES20.glAttachShader(this.program, this.fragmentShader);
        GLES20.glLinkProgram(this.program);
    }

    /**
     * texture must name a GL_TEXTURE_2D, and mvpMatrix must hold at least 16 floats in
     * column-major order, since transpose is false and the offset is 0. An identity matrix fills
     * the whole viewport.
     */
    public void draw(int texture, float[] mvpMatrix) {
        // Framebuffer 0 is the default surface, so any offscreen target bound by earlier code is
        // replaced here.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glUseProgram(this.program);
        GLES20.glEnable(GLES20.GL_BLEND);    //these two line for background transparent
        // GL_ONE as the source factor expects colours already multiplied by alpha; where a texel
        // has alpha 0 and colour 0, the destination shows through unchanged.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // Locations are looked up by name on every call rather than cached.
        int aPosition = GLES20.glGetAttribLocation(this.program, "aPosition");
        int uTexture = GLES20.glGetUniformLocation(this.program, "uTexture");
        int aTexPosition = GLES20.glGetAttribLocation(this.program, "aTexPosition");
        int uMVPMatrix = GLES20.glGetUniformLocation(this.program, "uMVPMatrix");
        GLES20.glVertexAttribPointer(aTexPosition, 2, GLES20.GL_FLOAT, false, 0, this.texCoordBuffer);
        GLES20.glEnableVertexAttribArray(aTexPosition);
        // The texture is bound on unit 0, and the sampler is set to 0 to match.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(uTexture, 0);
        GLES20.glVertexAttribPointer(aPosition, 2, GLES20.GL_FLOAT, false, 0, this.positionBuffer);
        GLES20.glEnableVertexAttribArray(aPosition);
        GLES20.glUniformMatrix4fv(uMVPMatrix, 1, false, mvpMatrix, 0);
        // Four vertices drawn as a strip form two triangles that together cover the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Blending is switched off again so that later draws on this context start without it.
        GLES20.glDisable(GLES20.GL_BLEND);
    }
}
