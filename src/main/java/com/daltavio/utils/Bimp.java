package com.daltavio.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Paths of the images picked for a new post, shared by the camera shot, the album picker and the
 * post editor.
 */
public class Bimp {
    /** At most this many images per post. */
    public static final int MAX = 9;

    public static List<String> drr = new ArrayList<String>();
}
