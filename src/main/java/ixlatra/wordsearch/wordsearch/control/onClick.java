/*
 * Callback receiving a clicked item's position and its string value.
 */
package ixlatra.wordsearch.wordsearch.control;

public interface onClick {
    void onClick(int position, String value);
}
