/*
 * Empty type with no fields or methods.
 */
package game.data;

public class DHeader {
}
