// Stand-in for a shape library's strategy type (not served here).
package shape;

public interface Strategy {
}
