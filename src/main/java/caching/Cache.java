/*
 * An empty class with no fields or methods.
 */
package caching;

public class Cache {
}
