/*
 * Thrown when the shared mode compositor is requested before any instance exists.
 */
package com.talvovo.android.cipcam.exceptions;

public class ModeCompositorNotInitializedException extends Exception {
}
