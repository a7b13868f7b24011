// Stand-in for a drawable library's simple strategy (not served here).
package drawable;

public class SimpleStrategy implements shape.Strategy {
}
