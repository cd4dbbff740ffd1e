// Stand-in for GeckoLib's GeoBone (GeckoLib can't be had here): only what this mod calls.
package software.bernie.geckolib.cache.object;

/** A named bone of a model: its rotation (radians), position offset, scale and whether it is hidden. */
public class GeoBone {
    private final String name;
    private float rotX;
    private float rotY;
    private float rotZ;
    private float posX;
    private float posY;
    private float posZ;
    private float scaleX = 1.0F;
    private float scaleY = 1.0F;
    private float scaleZ = 1.0F;
    private boolean hidden;

    public GeoBone(String name) {
        this.name = name;
    }

    public String getName() { return name; }

    public float getRotX() { return rotX; }

    public float getRotY() { return rotY; }

    public float getRotZ() { return rotZ; }

    public void setRotX(float value) { rotX = value; }

    public void setRotY(float value) { rotY = value; }

    public void setRotZ(float value) { rotZ = value; }

    public float getPosX() { return posX; }

    public float getPosY() { return posY; }

    public float getPosZ() { return posZ; }

    public void setPosX(float value) { posX = value; }

    public void setPosY(float value) { posY = value; }

    public void setPosZ(float value) { posZ = value; }

    public float getScaleX() { return scaleX; }

    public float getScaleY() { return scaleY; }

    public float getScaleZ() { return scaleZ; }

    public void setScaleX(float value) { scaleX = value; }

    public void setScaleY(float value) { scaleY = value; }

    public void setScaleZ(float value) { scaleZ = value; }

    public boolean isHidden() { return hidden; }

    public void setHidden(boolean hidden) { this.hidden = hidden; }
}
