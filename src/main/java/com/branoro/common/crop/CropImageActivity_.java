package com.branoro.common.crop;

import com.branoro.crop.CropImageActivity;

/**
 * The older screens' name of the crop screen, the built CropImageActivity (which reads the same
 * "image-path" extra).
 */
public final class CropImageActivity_ extends CropImageActivity {
}
