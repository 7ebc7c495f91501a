/*
 * Holds one gravity setting for each dialog element (title, content, buttons, items and icon) in
 * mutable public fields, reached through a static instance field.
 */
package app.dialog.callback;

import com.afollestad.materialdialogs.GravityEnum;

/**
 * Holds default {@link GravityEnum} values for dialogs.
 */
public class GravityDefaults {

    public static GravityDefaults instance;

    public GravityEnum titleGravity;
    public GravityEnum contentGravity;
    public GravityEnum buttonGravity;
    public GravityEnum itemsGravity;
    public GravityEnum iconGravity;
}
