package gartero.engine;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;

/**
 * One shape of a drawing. What its points mean depends on its type:
 * Line, the two ends; Rectangle, two opposite corners in any order; Circle, the two ends of its
 * horizontal diameter; Eclipse, two corners of its box; Polygon and PolyLine, their corners;
 * Text, one point (see textBox); Path, the points of the letters in its text, all absolute:
 * M, L, T, H and V take one point, S and Q two, C three, A and Z none.
 * A null draw colour draws no outline and a null fill colour fills nothing; text with no draw
 * colour is black.
 */
public class JIGElement implements Cloneable, Serializable {

    /** Text is measured with the same settings the panels paint with. */
    static final FontRenderContext FRC = new FontRenderContext(null, true, true);

    private JIGConstants.ElementType elementType = JIGConstants.ElementType.Line;
    private Point2D[] points = new Point2D[0];
    private String text = "";
    private Color drawColor;
    private Color fillColor;
    private float drawStroke = 1F;
    private float[] dashPattern;
    private Float[] relativePosArr = {0F, 0F};
    private JIGConstants.Anchor rotateAnchorMode = JIGConstants.Anchor.LowLeft;
    private float angle = 0F;
    private int groupId = 0;
    private Font font = new Font("Arial", Font.PLAIN, 12);

    public JIGConstants.ElementType getElementType() {
        return elementType;
    }

    public void setElementType(JIGConstants.ElementType elementType) {
        this.elementType = elementType;
    }

    public Point2D[] getPoints() {
        return points;
    }

    public void setPoints(Point2D[] points) {
        this.points = points;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Color getDrawColor() {
        return drawColor;
    }

    public void setDrawColor(Color drawColor) {
        this.drawColor = drawColor;
    }

    public void setFillColor(Color fillColor) {
        this.fillColor = fillColor;
    }

    public void setDrawStroke(float drawStroke) {
        this.drawStroke = drawStroke;
    }

    public void setDashPattern(float[] dashPattern) {
        this.dashPattern = dashPattern;
    }

    /**
     * Moves a text by a share of its own size: {-0.5, 0} centres it over its point, {-1, 0.5}
     * ends it at the point, centred in height.
     */
    public void setRelativePosArr(Float[] relativePosArr) {
        this.relativePosArr = relativePosArr;
    }

    public void setRotateAnchorMode(JIGConstants.Anchor rotateAnchorMode) {
        this.rotateAnchorMode = rotateAnchorMode;
    }

    public float getAngle() {
        return angle;
    }

    /**
     * The turn of a text in degrees; as on screen y runs down, a positive angle turns clockwise.
     */
    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    /**
     * A copy sharing nothing that can change: points and arrays are copied, colours and fonts
     * are immutable.
     */
    public JIGElement deepClone() throws CloneNotSupportedException {
        JIGElement copy = (JIGElement) clone();
        copy.points = new Point2D[points.length];
        for (int i = 0; i < points.length; i++) {
            copy.points[i] = (Point2D) points[i].clone();
        }
        copy.relativePosArr = relativePosArr.clone();
        copy.dashPattern = dashPattern == null ? null : dashPattern.clone();
        return copy;
    }

    /**
     * The text's box before turning: its lower-left corner is the point moved by
     * (rel[0] x width, rel[1] x height), height being ascent plus descent.
     */
    private Rectangle2D textBox() {
        double width = font.getStringBounds(text, FRC).getWidth();
        LineMetrics lm = font.getLineMetrics(text, FRC);
        double height = lm.getAscent() + lm.getDescent();
        double lowX = points[0].getX() + relativePosArr[0] * width;
        double lowY = points[0].getY() + relativePosArr[1] * height;
        return new Rectangle2D.Double(lowX, lowY - height, width, height);
    }

    /**
     * The turn of a text round its anchor corner.
     */
    private AffineTransform textTurn(Rectangle2D box) {
        boolean upRight = rotateAnchorMode == JIGConstants.Anchor.UpRight;
        return AffineTransform.getRotateInstance(Math.toRadians(angle),
                upRight ? box.getMaxX() : box.getMinX(), upRight ? box.getMinY() : box.getMaxY());
    }

    /**
     * The outline this element covers; for a text, its turned box.
     */
    public Shape getShape() {
        switch (elementType) {
            case Line:
                return new Line2D.Double(points[0], points[1]);
            case Rectangle:
            case Eclipse: {
                Rectangle2D box = new Rectangle2D.Double();
                box.setFrameFromDiagonal(points[0], points[1]);
                return elementType == JIGConstants.ElementType.Rectangle ? box : new Ellipse2D.Double(box.getX(), box.getY(), box.getWidth(), box.getHeight());
            }
            case Circle: {
                double r = points[0].distance(points[1]) / 2;
                double cx = (points[0].getX() + points[1].getX()) / 2;
                double cy = (points[0].getY() + points[1].getY()) / 2;
                return new Ellipse2D.Double(cx - r, cy - r, 2 * r, 2 * r);
            }
            case Polygon:
            case PolyLine: {
                Path2D.Double path = new Path2D.Double();
                for (Point2D p : points) {
                    if (path.getCurrentPoint() == null) {
                        path.moveTo(p.getX(), p.getY());
                    } else {
                        path.lineTo(p.getX(), p.getY());
                    }
                }
                if (elementType == JIGConstants.ElementType.Polygon) {
                    path.closePath();
                }
                return path;
            }
            case Path:
                return pathShape();
            default: {
                Rectangle2D box = textBox();
                return textTurn(box).createTransformedShape(box);
            }
        }
    }

    /**
     * Follows the letters of the text over the points. T and S begin with the mirror of the
     * previous curve's last control point (or the current point after any other letter); a
     * letter met before any M only moves to its last point.
     */
    private Path2D pathShape() {
        Path2D.Double path = new Path2D.Double();
        int k = 0;
        Point2D ctrl = null;
        char prev = ' ';
        for (char letter : text.toUpperCase().toCharArray()) {
            Point2D cur = path.getCurrentPoint();
            if (letter == 'Z') {
                path.closePath();
            } else if (letter != 'A' && cur == null) {
                k += letter == 'C' ? 3 : letter == 'S' || letter == 'Q' ? 2 : 1;
                path.moveTo(points[k - 1].getX(), points[k - 1].getY());
                letter = 'M';
            } else if (letter == 'M') {
                path.moveTo(points[k].getX(), points[k].getY());
                k++;
            } else if (letter == 'L' || letter == 'H' || letter == 'V') {
                path.lineTo(points[k].getX(), points[k].getY());
                k++;
            } else if (letter == 'Q' || letter == 'T') {
                ctrl = letter == 'Q' ? points[k++] : mirror(ctrl, cur, prev == 'Q' || prev == 'T');
                path.quadTo(ctrl.getX(), ctrl.getY(), points[k].getX(), points[k].getY());
                k++;
            } else if (letter == 'C' || letter == 'S') {
                Point2D first = letter == 'C' ? points[k++] : mirror(ctrl, cur, prev == 'C' || prev == 'S');
                ctrl = points[k];
                path.curveTo(first.getX(), first.getY(), ctrl.getX(), ctrl.getY(), points[k + 1].getX(), points[k + 1].getY());
                k += 2;
            }
            prev = letter;
        }
        return path;
    }

    private static Point2D mirror(Point2D ctrl, Point2D cur, boolean afterCurve) {
        if (!afterCurve) {
            return cur;
        }
        return new Point2D.Double(2 * cur.getX() - ctrl.getX(), 2 * cur.getY() - ctrl.getY());
    }

    /**
     * Paints the element: fill first, then the outline; a text is written in its box, turned.
     */
    public void paint(Graphics2D g) {
        if (elementType == JIGConstants.ElementType.Text) {
            Rectangle2D box = textBox();
            Graphics2D turned = (Graphics2D) g.create();
            turned.transform(textTurn(box));
            turned.setFont(font);
            turned.setColor(drawColor == null ? Color.BLACK : drawColor);
            float descent = font.getLineMetrics(text, FRC).getDescent();
            turned.drawString(text, (float) box.getMinX(), (float) box.getMaxY() - descent);
            turned.dispose();
            return;
        }
        Shape shape = getShape();
        if (fillColor != null && elementType != JIGConstants.ElementType.Line) {
            g.setColor(fillColor);
            g.fill(shape);
        }
        if (drawColor != null) {
            g.setColor(drawColor);
            g.setStroke(dashPattern == null ? new BasicStroke(drawStroke)
                    : new BasicStroke(drawStroke, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10F, dashPattern, 0F));
            g.draw(shape);
        }
    }
}
