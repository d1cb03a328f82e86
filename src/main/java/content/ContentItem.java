package content;

/**
 * Marks a piece of content that a holder stands for.
 */
public interface ContentItem {
}
