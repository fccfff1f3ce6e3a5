/*
 * Declares an empty class with no fields or methods.
 */
package com.alberix.tool;

public class Logger {
}
