/*
 * Replacement for the banner library the app uses (com.bigkoo.convenientbanner): makes a new
 * Holder for each page the banner builds.
 */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<VH> {

	VH createHolder();
}
