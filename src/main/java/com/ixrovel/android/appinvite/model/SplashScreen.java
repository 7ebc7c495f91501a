/*
 * Holder for splash screen settings: a background color, an image name and an image URL, each kept
 * as the string that was set, with no parsing or checks. All three are null until set, and
 * toString prints them.
 */
package com.ixrovel.android.appinvite.model;

import com.ixrovel.annotation.KeepClass;

@KeepClass
public class SplashScreen {
    private String bgColor;
    private String imageName;
    private String imageUrl;

    public String getBgColor() {
        return this.bgColor;
    }

    public String getImageName() {
        return this.imageName;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public String toString() {
        return "SplashScreen{bgColor='" + this.bgColor + '\'' + ", imageUrl='" + this.imageUrl + '\'' + ", imageName='" + this.imageName + '\'' + '}';
    }
}
