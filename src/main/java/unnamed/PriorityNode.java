/*
 * Linked-list node with a priority, key and value, plus static helpers for the Euclidean distance
 * between two points and linear interpolation between them.
 */
package unnamed;

public class PriorityNode {

	public int priority;
	public Object key;
	public Object value;
	public PriorityNode next;

	public PriorityNode(int priority, Object key, Object value) {
		this.priority = priority;
		this.key = key;
		this.value = value;
	}

	public PriorityNode() {
	}

	public static double distance(Point p1, Point p2) {
		int xDif = p1.x - p2.x;
		int yDif = p1.y - p2.y;
		
		return Math.sqrt(xDif * xDif + yDif * yDif);
	}

	public static void interpolate(Point p1, Point p2, double percent, Point out) {
		// The int cast truncates, so 0.5 between (0,0) and (9,4) gives (4,2).
		out.x = (int) (p1.x + (p2.x - p1.x) * percent);
		out.y = (int) (p1.y + (p2.y - p1.y) * percent);
	}
		
}
