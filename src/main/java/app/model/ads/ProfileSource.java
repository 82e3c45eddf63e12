/*
 * Declares an empty deprecated interface; implementing it adds no obligations.
 */
package app.model.ads;

@Deprecated
public interface ProfileSource {
}
