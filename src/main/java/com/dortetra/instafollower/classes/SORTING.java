/*
 * Two sort directions as an enum, ascending and descending.
 */
package com.dortetra.instafollower.classes;

public enum SORTING {

	ASC, DESC

}
