/*
 * Three states of making, stopped, started and paused, with ordinals 0, 1 and 2.
 */
package com.cn.dorlavex.ui.seed.start.enums;

public enum MakeStart {
    STOP_MAKE, START_MAKE, PAUSE_MAKE;
}
