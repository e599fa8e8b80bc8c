/*
 * Declares an empty class with no fields or methods.
 */
package com.dallano.findyou.control;

public class SendDynamicControl {
}
