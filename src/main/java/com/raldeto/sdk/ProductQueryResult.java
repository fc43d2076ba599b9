package com.raldeto.sdk;

/**
 * One product of a channel's product query, handed to U8InitListener.onProductQueryResult. The
 * channel here answers no product queries, so it carries nothing.
 */
public class ProductQueryResult {
}
