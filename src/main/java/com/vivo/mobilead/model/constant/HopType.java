/*
 * A single constant that carries no data and is the type's only non-null value.
 */
package com.vivo.mobilead.model.constant;

/**
 * Marks a click that counted toward the hop limit.
 */
public enum HopType {
    HOP_TRIGGER
}
