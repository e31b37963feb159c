package com.bralevex.calendardc.bean;

import javax.swing.ImageIcon;

/**
 * A spinner item: text and tag as in Temperature, plus an image.
 */
public class ImageSpinnerBean extends Temperature {
    private ImageIcon image;

    public ImageIcon getImage() {
        return image;
    }

    public void setImage(ImageIcon image) {
        this.image = image;
    }
}
