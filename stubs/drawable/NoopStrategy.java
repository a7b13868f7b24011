// Stand-in for a drawable library's no-op strategy (not served here).
package drawable;

public class NoopStrategy implements shape.Strategy {
}
