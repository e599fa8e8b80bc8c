/*
 * Three toggle states, declared in the order DISABLE, OFF, ON.
 */
package com.dallano.findyou.avchat.widgets;

public enum ToggleState {
    DISABLE,
    OFF,
    ON;
}
