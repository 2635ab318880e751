/*
 * A named group of ImageItem entries; count is set separately from imageList.
 */
package com.daltavio.bean;

import java.util.List;

/**
 * 这个图片文件夹
 */

public class ImageBucket {
      public int count = 0;
      public String bucketName;
      public List<ImageItem> imageList;
}
