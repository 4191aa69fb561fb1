/*
 * Lists the abilities that a crystal definition can be bound to.
 */
package com.vallera.glitch;

public enum AbilityType {
    DASH,
    BEDROCK_SUMMON,
    LEVITATION,
    INVISIBILITY,
    HEROBRINE,
    DREAM
}
