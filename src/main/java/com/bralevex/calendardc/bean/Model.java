/*
 * Describes one widget template as loaded from storage: its id, size in its unit, resolution,
 * colour system, type and order.
 */
package com.bralevex.calendardc.bean;

/**
 * A widget template (table dc_model); unit is "cm", "mm" or "pixel".
 */
public class Model {
    private int modelId;
    private String name;
    /**
     * Width and height are in the model's unit ("cm", "mm" or "pixel"). Nothing in this class
     * converts between units, so a caller that needs another unit must do the conversion itself.
     */
    private float width;
    private float height;
    private String unit;
    /**
     * Kept as a float next to the size. This class does not combine the two.
     */
    private float resolution;
    private String colorSystem;
    private String type;
    private int ord;

    public int getModelId() {
        return modelId;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public String getUnit() {
        return unit;
    }

    public float getResolution() {
        return resolution;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setResolution(float resolution) {
        this.resolution = resolution;
    }

    public void setColorSystem(String colorSystem) {
        this.colorSystem = colorSystem;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setOrd(int ord) {
        this.ord = ord;
    }
}
