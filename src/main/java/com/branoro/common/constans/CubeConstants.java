/*
 * Holds the raw resource id for the cube configuration and the folder path for user images.
 */
package com.branoro.common.constans;

import com.branoro.common.config.URL;
import com.branoro.mmp2.R;

public class CubeConstants {

    public static final int CUBE_CONFIG = R.raw.cube;
    public static final String IMAGE_USER_FOLDER = URL.PACKAGEPATH + "/images/";
}
