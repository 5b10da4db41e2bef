/*
 * Declares an empty class in the bus package with no members.
 */
package com.quadevel.jsedu.bus;

public class VideoBus1 {
}
