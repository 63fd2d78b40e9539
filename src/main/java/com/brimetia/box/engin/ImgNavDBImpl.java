/*
 * Declares a class with no fields or methods.
 */
package com.brimetia.box.engin;

public class ImgNavDBImpl {
}
