package brasalor.bioDoer.GarteRoToolkit.newickParser.TreeTreeTree;

import java.awt.Color;

/**
 * How the clade under a named node is drawn: a highlight box behind it, the colour and width of
 * its branches and the colour of its leaf names. A colour left null keeps the tree's own.
 */
public class CladeStyle {

    /** The fill of the box behind the clade; null draws no box. */
    public Color hightlightColor;
    /** The opacity of the box, 0 (none) to 1 (solid). */
    public float hightlightAlpha = 0.3F;
    public float lineStroke = 1F;
    public Color lineColor = Color.BLACK;
    public Color leaveFontColor;
}
