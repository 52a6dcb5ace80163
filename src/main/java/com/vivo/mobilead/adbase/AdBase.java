/*
 * Single-method interface, so any ad source can be released through one destroy call without its
 * concrete type.
 */
package com.vivo.mobilead.adbase;

/**
 * The root of every ad source object: what AdUtils's destroy helpers tear down.
 * <p>
 * It stays apart from {@code com.vivo.mobilead.AdBase}: that class is the base of ads bound to an
 * activity and a {@code VideoPlaybackCallback}, and it has no {@code destroy}; the sources here
 * are built on a context and {@code AdParams}. {@code BaseUnifiedAd} and the source wraps
 * ({@code BaseAdWrap}, and through it the banner, splash and reward sources) implement this root.
 */
public interface AdBase {
    void destroy();
}
