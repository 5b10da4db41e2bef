/*
 * Holds just the fileUrl string of a splash entry.
 */
package com.quadevel.jsedu.bean.splash;

public class Splash {
    public String fileUrl;
}
