package com.valsanex.klpoker.CSS.Classes;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.FloatArray;

import java.util.NavigableMap;

/**
 * Draws the share of its region given by setPercentage as a pie slice, clockwise from twelve
 * o'clock: 100 (the starting value) is the full region, 0 draws nothing. It draws with its own
 * PolygonSpriteBatch, which gets only the stage's projection, so the position of a moved parent
 * group has to be passed in with setOffset.
 */
public class ProgressCircle extends Actor {
    private TextureRegion region;
    private PolygonSpriteBatch polyBatch;
    private PolygonRegion polygonRegion;
    private NavigableMap<Float, Color> colorByPercentage;
    private float offsetX, offsetY;

    public ProgressCircle(TextureRegion region, PolygonSpriteBatch polyBatch) {
        this.region = region;
        this.polyBatch = polyBatch;
        setSize(region.getRegionWidth(), region.getRegionHeight());
        setPercentage(100);
    }

    /**
     * @param percentage share of the circle to draw, 0 to 100
     */
    public void setPercentage(float percentage) {
        percentage = Math.max(0, Math.min(100, percentage));
        float width = region.getRegionWidth(), height = region.getRegionHeight();
        double sweep = Math.PI * 2 * percentage / 100;
        // Clockwise angle from the top to the top-right corner; the other corners follow from it.
        double corner = Math.atan2(width, height);
        double[] cornerAngles = {0, corner, Math.PI - corner, Math.PI + corner, Math.PI * 2 - corner};

        // A fan around the centre through the top middle, every corner inside the sweep and the
        // point where the sweep meets the edge.
        FloatArray vertices = new FloatArray();
        vertices.add(width / 2, height / 2);
        for (double angle : cornerAngles) {
            if (angle < sweep) addEdgePoint(vertices, angle, width, height);
        }
        addEdgePoint(vertices, sweep, width, height);

        short[] triangles = new short[(vertices.size / 2 - 2) * 3];
        for (int i = 0; i < triangles.length / 3; i++) {
            triangles[i * 3 + 1] = (short) (i + 1);
            triangles[i * 3 + 2] = (short) (i + 2);
        }
        polygonRegion = new PolygonRegion(region, vertices.toArray(), triangles);

        // The keys are the share of time left (100 - percentage, callers pass the elapsed share),
        // so {0: RED, 30: GREEN} turns the ring red for its last 30 percent.
        if (colorByPercentage != null) {
            setColor(colorByPercentage.floorEntry(100 - percentage).getValue());
        }
    }

    private static void addEdgePoint(FloatArray vertices, double angle, float width, float height) {
        double x = Math.sin(angle), y = Math.cos(angle);
        double distance = Math.min(width / 2 / Math.abs(x), height / 2 / Math.abs(y));
        vertices.add((float) (width / 2 + x * distance), (float) (height / 2 + y * distance));
    }

    public void setColorByPercentage(NavigableMap<Float, Color> colorByPercentage) {
        this.colorByPercentage = colorByPercentage;
    }

    public void setOffset(float x, float y) {
        offsetX = x;
        offsetY = y;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.end();
        polyBatch.setProjectionMatrix(batch.getProjectionMatrix());
        polyBatch.begin();
        Color color = getColor();
        polyBatch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        polyBatch.draw(polygonRegion, offsetX + getX(), offsetY + getY(), getOriginX(), getOriginY(),
                getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
        polyBatch.end();
        batch.begin();
    }
}
