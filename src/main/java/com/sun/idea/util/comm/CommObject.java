/*
 * Holds one shared Random instance for any code in the program to draw from.
 */
package com.sun.idea.util.comm;

import java.util.Random;

/**
 * 通用Object
 */
public class CommObject {

	public static final Random random = new Random();
}
