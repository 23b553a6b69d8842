/*
 * Empty type with no fields or methods.
 */
package main.box.data;

public class DGoods {
}
