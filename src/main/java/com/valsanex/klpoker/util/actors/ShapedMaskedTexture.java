package com.valsanex.klpoker.util.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;

/**
 * Draws a texture clipped to a shape through the depth buffer. The shape writes depth only, then
 * the texture is drawn only where its depth equals what the shape wrote.
 */
public class ShapedMaskedTexture extends Actor
{
    private Texture foreground;
    private float foregroundWidth;
    private float foregroundHeight;
    private Shape shape;
    private CustomShape customShape = null;
    private ShapeRenderer shapeRenderer = null;

    /**
     * Get the foreground texture
     * @return the foreground texture
     */
    public Texture getForeground()
    {
        return foreground;
    }

    private ShapedMaskedTexture(Texture foreground, float maskWidth, float maskHeight, float foregroundWidth, float foregroundHeight, Shape shape, CustomShape customShape)
    {
        this.foreground = foreground;
        setSize(maskWidth, maskHeight);
        this.foregroundWidth  = foregroundWidth;
        this.foregroundHeight = foregroundHeight;
        this.shape        = shape;
        this.customShape  = customShape;

        // Disabled so touches pass through to actors underneath.
        setTouchable(Touchable.disabled);
    }

    /**
     * Masks only with same width and height
     * @param foreground Foreground texture which has to be masked
     * @param maskWidth Width of mask
     * @param maskHeight Height of mask
     * @param shape Type of mask
     */
    public ShapedMaskedTexture(Texture foreground, float maskWidth, float maskHeight, Shape shape)
    {
        // The foreground is drawn at the mask's size.
        this(foreground, maskWidth, maskHeight, maskWidth, maskHeight, shape);
    }

    /**
     * Masks with different width and height
     * @param foreground Foreground texture which has to be masked
     * @param maskWidth Width of mask
     * @param maskHeight Height of mask
     * @param foregroundWidth Width of the foreground to be shown
     * @param foregroundHeight Height of the foreground to be shown
     * @param shape Type of mask
     */
    public ShapedMaskedTexture(Texture foreground, float maskWidth, float maskHeight, float foregroundWidth, float foregroundHeight, Shape shape)
    {
        this(foreground, maskWidth, maskHeight, foregroundWidth, foregroundHeight, shape, null);
    }

    /**
     * Masks only with same width and height
     * @param foreground Foreground that has to be masked
     * @param maskWidth Width of mask
     * @param maskHeight Height of mask
     * @param customShape Custom mask shape
     */
    public ShapedMaskedTexture(Texture foreground, float maskWidth, float maskHeight, CustomShape customShape)
    {
        this(foreground, maskWidth, maskHeight, maskWidth, maskHeight, customShape);
    }

    /**
     * Masks with different width and height
     * @param foreground Foreground that has to be masked
     * @param maskWidth Width of mask
     * @param maskHeight Height of mask
     * @param foregroundWidth Width of the foreground to be shown
     * @param foregroundHeight Height of the foreground to be shown
     * @param customShape Custom mask shape
     */
    public ShapedMaskedTexture(Texture foreground, float maskWidth, float maskHeight, float foregroundWidth, float foregroundHeight, CustomShape customShape)
    {
        this(foreground, maskWidth, maskHeight, foregroundWidth, foregroundHeight, Shape.CUSTOM, customShape);
    }

    /**
     * Set textures of this actor
     * @param foreground Foreground that has to be masked
     */
    public void setTextures(Texture foreground)
    {
        this.foreground = foreground;
    }

    @Override
    protected void setStage(Stage stage)
    {
        super.setStage(stage);
        // Off the stage the renderer is released; draw creates a new one when needed.
        if (stage == null && shapeRenderer != null)
        {
            shapeRenderer.dispose();
            shapeRenderer = null;
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        // === DRAW THE MASK TO THE DEPTH BUFFER ===
        batch.end();
        // Depth is reset to the far value so the shape's fragments pass GL_LESS and write their
        // depth. Colour writes are off so the mask itself stays invisible.
        Gdx.gl.glClearDepthf(1f);
        Gdx.gl.glClear(GL20.GL_DEPTH_BUFFER_BIT);
        Gdx.gl.glDepthFunc(GL20.GL_LESS);
        Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
        Gdx.gl.glDepthMask(true);
        Gdx.gl.glColorMask(false, false, false, false);

        if (shapeRenderer == null)
            shapeRenderer = new ShapeRenderer();
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);

        // The shape starts at the actor's stage position and takes its scale, so the mask lines up
        // with the foreground's lower-left corner.
        shapeRenderer.identity();
        shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());
        Vector2 loc = localToStageCoordinates(new Vector2());
        shapeRenderer.translate(loc.x, loc.y, 0);

        shapeRenderer.scale(getScaleX(), getScaleY(), 1);

        // Colour has no effect while colour writes are off.
        shapeRenderer.setColor(0, 1, 0, 0.5f);
        switch (shape)
        {
            case RECTANGLE:
                shapeRenderer.rect(0,0, getWidth(), getHeight());
                break;
            case ELLIPSE:
                shapeRenderer.ellipse(0,0, getWidth(), getHeight());
                break;
            case TRIANGLEUP:
                shapeRenderer.triangle(0,0, getWidth(),0, getWidth()/2,getHeight());
                break;
            case TRIANGLEDOWN:
                shapeRenderer.triangle(0,getHeight(), getWidth(),getHeight(), getWidth()/2,0);
                break;
            case TRIANGLELEFT:
                shapeRenderer.triangle(getWidth(),0, getWidth(),getHeight(), 0,getHeight()/2);
                break;
            case TRIANGLERIGHT:
                shapeRenderer.triangle(0,0, 0,getHeight(), getWidth(),getHeight()/2);
                break;
            case CUSTOM:
                // A null custom shape writes no depth, leaving only the cleared value for the
                // later equality test.
                if (customShape != null)
                    customShape.draw(shapeRenderer, getWidth(), getHeight());
                break;
        }
        shapeRenderer.end();

        // === DRAW THE FOREGROUND ===
        batch.begin();
        // The actor's tint, with its alpha multiplied by parentAlpha so fades on parent groups
        // apply.
        Color originalColor  = getColor();
        batch.setColor(originalColor.r, originalColor.g, originalColor.b, originalColor.a*parentAlpha);
        Gdx.gl.glColorMask(true, true, true, true);
        Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
        // GL_EQUAL keeps only texture fragments at the depth the shape wrote. This relies on both
        // being drawn at the same z.
        Gdx.gl.glDepthFunc(GL20.GL_EQUAL);
        batch.draw(foreground, getX(), getY(), getOriginX(), getOriginY(), foregroundWidth, foregroundHeight, getScaleX(), getScaleY(), getRotation(), 0, 0, foreground.getWidth(), foreground.getHeight(), false, false);
        // Ending flushes the draw while the depth test is still on.
        batch.end();

        // The batch is begun again because the caller expects it open. Depth is cleared and the
        // test disabled so later actors draw unmasked.
        batch.begin();
        Gdx.gl.glClearDepthf(1f);
        Gdx.gl.glClear(GL20.GL_DEPTH_BUFFER_BIT);
        Gdx.gl.glDisable(GL20.GL_DEPTH_TEST);
    }

    public enum Shape
    {
        RECTANGLE,
        ELLIPSE,
        TRIANGLEUP,
        TRIANGLEDOWN,
        TRIANGLELEFT,
        TRIANGLERIGHT,
        CUSTOM
    }

    public interface CustomShape
    {
        void draw(ShapeRenderer shapeRenderer, final float width, final float height);
    }

}
