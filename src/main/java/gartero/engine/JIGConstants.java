package gartero.engine;

/**
 * The names shared by the drawing engine.
 */
public class JIGConstants {

    /**
     * What an element draws; JIGElement says which points each type takes.
     */
    public enum ElementType {
        Line, Rectangle, Circle, Eclipse, Polygon, PolyLine, Path, Text
    }

    /**
     * The corner of a text's box that the text turns round.
     */
    public enum Anchor {
        LowLeft, UpRight
    }

    /**
     * The side of a panel that becomes the centre of a polar turn.
     */
    public enum Direction {
        Left
    }
}
