/*
 * Declares an empty public class with no fields or methods.
 */
package com.pingan.pama.common;

public class PamaCommon {
}
