package com.pelbelor.live.baidu.util;

import com.pelbelor.live.ui.util.DensityUtil;

/**
 * The video room's name for the overlay's size and time helpers (DensityUtil).
 */
public class DisplayUtil extends DensityUtil {
}
