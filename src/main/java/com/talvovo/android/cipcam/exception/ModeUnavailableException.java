package com.talvovo.android.cipcam.exception;

/**
 * Exception being thrown when mode is not available
 * using GetInstance().
 */
public class ModeUnavailableException extends Exception {
}
