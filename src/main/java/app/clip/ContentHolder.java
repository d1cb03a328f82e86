/*
 * Wraps any object as a ContentItem and exposes it through one public final field.
 */
package app.clip;

import content.ContentItem;

public final class ContentHolder implements ContentItem {
    public final Object content;

    public ContentHolder(Object obj) {
        this.content = obj;
    }
}
