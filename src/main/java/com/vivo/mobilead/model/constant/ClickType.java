/*
 * Four constants that carry no data; AdClickInfo starts at CLICK.
 */
package com.vivo.mobilead.model.constant;

/**
 * How an ad was clicked.
 */
public enum ClickType {
    CLICK, SLIDE, SHAKE, WIPE
}
