/*
 * Declares an empty class with no fields or methods.
 */
package com.dortetra.instafollower.adapter;

public class StatusAction {
}
