/*
 * Holds a world x and y as floats plus an integer z, with no behaviour.
 */
package comp486.tma3;

public class Vector2Point5D {
    float x;
    float y;
    int z;
}
