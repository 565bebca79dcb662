// Stand-in for the unserved multiple image picker (net.yazeed44.imagepicker:imagepicker): only the members Holmes calls.
package net.yazeed44.imagepicker.model;

/**
 * One picked image.
 */
public class ImageEntry {

    /** Path of the image file on this device. */
    public String path;
}
