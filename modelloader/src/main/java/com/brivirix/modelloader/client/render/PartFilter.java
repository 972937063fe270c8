package com.brivirix.modelloader.client.render;

/**
 * Chooses which parts of a model are drawn.
 */
public final class PartFilter {
    private PartFilter() {}

    /** A filter that passes every part. */
    public static PartFilter all() { return new PartFilter(); }

    /** True when the named part is drawn. */
    public boolean test(String partName) { return true; }
}
