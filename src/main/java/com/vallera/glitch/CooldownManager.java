/*
 * Declares an empty public class with no fields or methods.
 */
package com.vallera.glitch;

public class CooldownManager {
}
