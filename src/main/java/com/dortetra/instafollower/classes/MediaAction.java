package com.dortetra.instafollower.classes;

/**
 * Empty class with no members.
 */
public class MediaAction {
}
