/*
 * Holds one volatile flag shared across threads; VideoPlayer is its only writer here.
 */
package com.lorradex.state;

/**
 * Shared splash state: pending is true while a splash video plays and has not finished.
 */
public class SplashState {
    public static volatile boolean pending;
}
