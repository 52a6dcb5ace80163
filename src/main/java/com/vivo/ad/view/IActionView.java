package com.vivo.ad.view;

/**
 * A slide or shake action view that the app places in its native ad container.
 */
public interface IActionView {
}
