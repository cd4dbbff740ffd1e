// Stand-in for GeckoLib's GeoBone (GeckoLib can't be had here): only what this mod calls.
package software.bernie.geckolib.cache.object;

/** A named bone of a model: its rotation (radians), position offset, scale and whether it is hidden. */
public class GeoBone {
    private final String name;
    private float rotX;
    private float rotY;
    private float rotZ;
    private float posY;
    private float scaleX = 1.0F;
    private float scaleY = 1.0F;
    private float scaleZ = 1.0F;
    private boolean hidden;

    public GeoBone(String name) {
        this.name = name;
    }

    public String getName() { return name; }

    public float getRotX() { return rotX; }

    public float getRotZ() { return rotZ; }

    public void setRotX(float value) { rotX = value; }

    public void setRotY(float value) { rotY = value; }

    public void setRotZ(float value) { rotZ = value; }

    public void setPosY(float value) { posY = value; }

    public void setScaleX(float value) { scaleX = value; }

    public void setScaleY(float value) { scaleY = value; }

    public void setScaleZ(float value) { scaleZ = value; }

    public void setHidden(boolean hidden) { this.hidden = hidden; }
}
