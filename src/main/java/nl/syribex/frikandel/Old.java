/*
 * Declares an empty public class with no fields or methods.
 */
package nl.syribex.frikandel;

public class Old {
}
