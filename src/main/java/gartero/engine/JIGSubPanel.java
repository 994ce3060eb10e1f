package gartero.engine;

import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.ArrayList;

import gartero.OtherTools.Scalar;

/**
 * A layer of elements painted in the order they were added, with the scalars that map its data
 * to pixels and the two corners that bound it.
 */
public class JIGSubPanel implements Serializable {

    /** In a polar turn, the radius of the panel's left edge. */
    public int polarRStep = 0;

    private final ArrayList<JIGElement> elementList = new ArrayList<>();
    private Scalar panelScalarX;
    private Scalar panelScalarY;
    private Point2D[] points;
    private int lastGroupID = 0;

    public void setPanelScalarX(Scalar panelScalarX) {
        this.panelScalarX = panelScalarX;
    }

    public Scalar getPanelScalarY() {
        return panelScalarY;
    }

    public void setPanelScalarY(Scalar panelScalarY) {
        this.panelScalarY = panelScalarY;
    }

    public ArrayList<JIGElement> getElementList() {
        return elementList;
    }

    /**
     * A group id no element of this panel has been given by this method before.
     */
    public int getNewGroupID() {
        return ++lastGroupID;
    }

    /**
     * The two corners that bound the panel: those set, else the corners of what its elements
     * cover (null for an empty panel).
     */
    public Point2D[] getPoints() {
        if (points != null) {
            return points;
        }
        Rectangle2D bounds = getContentBounds();
        return bounds == null ? null : new Point2D[]{new Point2D.Double(bounds.getMinX(), bounds.getMinY()),
            new Point2D.Double(bounds.getMaxX(), bounds.getMaxY())};
    }

    public void setPoints(Point2D[] points) {
        this.points = points;
    }

    /**
     * The box that the element outlines cover, or null when there are none.
     */
    public Rectangle2D getContentBounds() {
        Rectangle2D bounds = null;
        for (JIGElement curEle : elementList) {
            bounds = join(bounds, curEle.getShape().getBounds2D());
        }
        return bounds;
    }

    /**
     * The box between the panel's two points, or null when it has none.
     */
    public Rectangle2D getBox() {
        Point2D[] corners = getPoints();
        if (corners == null) {
            return null;
        }
        Rectangle2D box = new Rectangle2D.Double();
        box.setFrameFromDiagonal(corners[0], corners[1]);
        return box;
    }

    /**
     * The box covering both boxes, either of which may be null (then the other, which may be
     * changed later, is given back).
     */
    public static Rectangle2D join(Rectangle2D first, Rectangle2D second) {
        if (first == null || second == null) {
            return first == null ? second : first;
        }
        Rectangle2D joined = first.getBounds2D();
        joined.add(second);
        return joined;
    }

    /**
     * Adds an element whose points are data values, mapped through the panel's scalars.
     */
    public void addElement(JIGElement element) {
        addElement(element, true);
    }

    /**
     * Adds an element. With scale true its points are mapped through the panel's scalars (an
     * axis whose scalar is not set keeps its values); with false they are taken as pixels.
     */
    public void addElement(JIGElement element, boolean scale) {
        if (scale) {
            Point2D[] scaled = new Point2D[element.getPoints().length];
            for (int i = 0; i < scaled.length; i++) {
                Point2D p = element.getPoints()[i];
                scaled[i] = new Point2D.Double(panelScalarX == null ? p.getX() : panelScalarX.getScale(p.getX()),
                        panelScalarY == null ? p.getY() : panelScalarY.getScale(p.getY()));
            }
            element.setPoints(scaled);
        }
        elementList.add(element);
    }

    /**
     * Bends the panel into a circle. With Left, the distance from the panel's left edge becomes
     * the radius, starting polarRStep pixels out from the centre, and the panel's height spans the
     * angles startAngle to endAngle (degrees, clockwise from the right as on screen). The centre
     * is put so that the whole circle lies right of and below the panel's top-left corner, and
     * the panel's points become that circle's box. Lines and outlines are cut into short steps so
     * that they follow the arcs; rectangles, circles and ellipses become polygons, paths move
     * their points, and texts move their point and turn with the angle.
     */
    public void polar(JIGConstants.Direction direction, double startAngle, double endAngle) {
        Rectangle2D frame = getBox();
        if (frame == null) {
            return;
        }
        double rMax = polarRStep + frame.getWidth();
        Polar turn = new Polar(frame, rMax, startAngle, endAngle);
        for (JIGElement curEle : elementList) {
            Point2D[] pts = curEle.getPoints();
            switch (curEle.getElementType()) {
                case Text:
                    curEle.setAngle(curEle.getAngle() + (float) turn.angle(pts[0].getY()));
                    curEle.setPoints(new Point2D[]{turn.map(pts[0])});
                    break;
                case Path:
                    Point2D[] moved = new Point2D[pts.length];
                    for (int i = 0; i < pts.length; i++) {
                        moved[i] = turn.map(pts[i]);
                    }
                    curEle.setPoints(moved);
                    break;
                case Line:
                case PolyLine:
                    curEle.setPoints(turn.mapSteps(pts, false));
                    curEle.setElementType(JIGConstants.ElementType.PolyLine);
                    break;
                default:
                    curEle.setPoints(turn.mapSteps(corners(curEle), true));
                    curEle.setElementType(JIGConstants.ElementType.Polygon);
            }
        }
        setPoints(new Point2D[]{new Point2D.Double(frame.getMinX(), frame.getMinY()),
            new Point2D.Double(frame.getMinX() + 2 * rMax, frame.getMinY() + 2 * rMax)});
    }

    /**
     * The corners of an element's outline, curves cut into short straight pieces.
     */
    private static Point2D[] corners(JIGElement element) {
        ArrayList<Point2D> corners = new ArrayList<>();
        double[] coords = new double[6];
        for (PathIterator it = element.getShape().getPathIterator(null, 0.5); !it.isDone(); it.next()) {
            if (it.currentSegment(coords) != PathIterator.SEG_CLOSE) {
                corners.add(new Point2D.Double(coords[0], coords[1]));
            }
        }
        return corners.toArray(new Point2D[0]);
    }

    /**
     * The point map of a polar turn.
     */
    private static class Polar {

        private final Rectangle2D frame;
        private final double rStep;
        private final double centreX;
        private final double centreY;
        private final double startAngle;
        private final double endAngle;

        Polar(Rectangle2D frame, double rMax, double startAngle, double endAngle) {
            this.frame = frame;
            this.rStep = rMax - frame.getWidth();
            this.centreX = frame.getMinX() + rMax;
            this.centreY = frame.getMinY() + rMax;
            this.startAngle = startAngle;
            this.endAngle = endAngle;
        }

        double angle(double y) {
            return startAngle + (y - frame.getMinY()) / frame.getHeight() * (endAngle - startAngle);
        }

        Point2D map(Point2D p) {
            double r = rStep + p.getX() - frame.getMinX();
            double a = Math.toRadians(angle(p.getY()));
            return new Point2D.Double(centreX + r * Math.cos(a), centreY + r * Math.sin(a));
        }

        /**
         * Maps a line through the points, cutting each piece into steps of at most two degrees
         * so that it bends with the circle; closed adds the piece back to the first point.
         */
        Point2D[] mapSteps(Point2D[] pts, boolean closed) {
            ArrayList<Point2D> mapped = new ArrayList<>();
            int pieces = closed ? pts.length : pts.length - 1;
            for (int i = 0; i < pieces; i++) {
                Point2D from = pts[i];
                Point2D to = pts[(i + 1) % pts.length];
                int steps = Math.max(1, (int) Math.ceil(Math.abs(angle(to.getY()) - angle(from.getY())) / 2));
                for (int s = 0; s < steps; s++) {
                    double t = s / (double) steps;
                    mapped.add(map(new Point2D.Double(from.getX() + t * (to.getX() - from.getX()), from.getY() + t * (to.getY() - from.getY()))));
                }
            }
            if (!closed && pts.length > 0) {
                mapped.add(map(pts[pts.length - 1]));
            }
            return mapped.toArray(new Point2D[0]);
        }
    }

    /**
     * A copy whose elements are copies, for a panel's undo history.
     */
    JIGSubPanel deepClone() throws CloneNotSupportedException {
        JIGSubPanel copy = new JIGSubPanel();
        copy.polarRStep = polarRStep;
        copy.panelScalarX = panelScalarX;
        copy.panelScalarY = panelScalarY;
        copy.points = points;
        copy.lastGroupID = lastGroupID;
        for (JIGElement curEle : elementList) {
            copy.elementList.add(curEle.deepClone());
        }
        return copy;
    }
}
