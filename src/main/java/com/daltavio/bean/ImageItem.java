/*
 * One image's id, thumbnail path and full path, plus a selection flag that starts false;
 * Serializable.
 */
package com.daltavio.bean;

import java.io.Serializable;

/**
 *   图片的路径
 */
public class ImageItem implements Serializable {
     public String imageId;
     public String thumbnailPath;
     public String imagePath;
     public boolean isSelected = false;
}
