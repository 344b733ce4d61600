/*
 * Holds one mutable static flag, isFrist, starting true and shared across the process.
 */
package com.tm.puer.utils;

public class PulicVoid {
    public static boolean isFrist = true;
}
