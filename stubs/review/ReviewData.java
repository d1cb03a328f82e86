// Part of the stand-in for Google Play's in-app review client, which can't be had here.
package review;

/**
 * What a review request answers: how to show the review flow.
 */
public interface ReviewData {
}
