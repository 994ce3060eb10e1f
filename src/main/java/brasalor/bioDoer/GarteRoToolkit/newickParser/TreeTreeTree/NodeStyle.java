package brasalor.bioDoer.GarteRoToolkit.newickParser.TreeTreeTree;

import java.awt.Color;

import gartero.engine.JIGConstants;

/**
 * A mark drawn at a named node: its shape, centred on the node, fits a box of size x size pixels.
 * Circle and Line span the width, Polygon and PolyLine make a diamond, Rectangle and Eclipse
 * fill the box; Text and Path have no outline of their own and show nothing. A null colour
 * fills or draws nothing.
 */
public class NodeStyle {

    JIGConstants.ElementType shape = JIGConstants.ElementType.Circle;
    Color fillcolor = Color.BLACK;
    Color drawcolor;
    float size = 8F;

    public void setShape(JIGConstants.ElementType shape) {
        this.shape = shape;
    }

    public void setFillcolor(Color fillcolor) {
        this.fillcolor = fillcolor;
    }

    public void setDrawcolor(Color drawcolor) {
        this.drawcolor = drawcolor;
    }

    public void setSize(float size) {
        this.size = size;
    }
}
