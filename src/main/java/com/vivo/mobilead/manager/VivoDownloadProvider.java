/*
 * Declares no members of its own, so all its behavior comes from BaseDownloadProvider.
 */
package com.vivo.mobilead.manager;

import com.vivo.ad.download.BaseDownloadProvider;

public class VivoDownloadProvider extends BaseDownloadProvider {
}
