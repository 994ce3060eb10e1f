/*
 * Converts an SVG file into a JIGSubPanel of drawing elements, and offers two entry points that
 * run the conversion. convert parses the file with JDOM and sets the panel's two corner points
 * from the viewBox or from width and height. It then hands the root to parseEle, which walks g and
 * svg containers depth first and turns each line, text, rect, circle, ellipse, polygon, polyline
 * and path into a JIGElement, added to the panel in document order. Shapes read their geometry,
 * then optional stroke, stroke-width and fill given as '#rrggbb'. Any other element is logged to
 * standard error and skipped together with its children. main converts the file named by --inSVG,
 * saves it to --outJIG and shows it, while main1 shows a fixed file in a window.
 */
package gartero.OtherTools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

import gartero.engine.JIGBasePanel;
import gartero.engine.JIGConstants;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;
import gartero.engine.JIGSubProject;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

import sybeLia.ArgsParser;
import sybeLia.FileTools;

/**
 * Convert SVG to JIGPanel
 *
 */
public class SVGtoJIGPanel {

    /**
     * Parses inSVG, gives a new panel its page corners and fills it through parseEle. Parse errors
     * surface as JDOMException or IOException. A root with no viewBox must carry numeric width and
     * height attributes.
     */
    public static JIGSubPanel convert(File inSVG) throws JDOMException, IOException {
        SAXBuilder builder = new SAXBuilder();
        // Do not resolve external entities
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document doc;
        System.err.println("Building Document");
        // A SocketException while building is handled by reading the file as text, removing the
        // DOCTYPE declaration and building again from that text through FileTools.string2File. Any
        // other exception passes to the caller.
        try {
            doc = builder.build(inSVG);
        } catch (SocketException se) {
            // Retry without the DOCTYPE declaration
            doc = builder.build(FileTools.string2File(FileTools.fileToString(inSVG).replaceAll("<!DOCTYPE .*?>", "")));
        }
        Element rootEl = doc.getRootElement();

        double startX, startY, endX, endY;
        // The viewBox gives the near corner, then the width and height: "0 0 800 600" gives
        // (0,0) and (800,600), "100 50 800 600" gives (100,50) and (900,650).
        if (rootEl.getAttribute("viewBox") != null) {
            // The four numbers must be separated by whitespace. Fewer than four throws
            // ArrayIndexOutOfBoundsException, and a non-numeric value throws
            // NumberFormatException.
            String[] pageSize = rootEl.getAttribute("viewBox").getValue().split("\\s+");
            startX = Double.parseDouble(pageSize[0]);
            startY = Double.parseDouble(pageSize[1]);
            endX = startX + Double.parseDouble(pageSize[2]);
            endY = startY + Double.parseDouble(pageSize[3]);
        } else {
            // Without a viewBox the page runs from the origin to width and height, which must be
            // plain numbers: '800' works, but '800px' throws NumberFormatException.
            startX = 0;
            startY = 0;
            endX = Double.parseDouble(rootEl.getAttribute("width").getValue());
            endY = Double.parseDouble(rootEl.getAttribute("height").getValue());
        }

        JIGSubPanel subPanel = new JIGSubPanel();
        // Index 0 is the near corner and index 1 the far one, the same two-point form that line,
        // rect, circle and ellipse elements use below.
        Point2D[] panelPoints = new Point2D[]{new Point2D.Double(startX, startY), new Point2D.Double(endX, endY)};
        subPanel.setPoints(panelPoints);
        // The root is named svg, so parseEle takes the container branch and walks its children in
        // order.
        parseEle(rootEl, subPanel);

        return subPanel;
    }

    /**
     * Dispatches on the element name and adds at most one JIGElement per shape, except text, which
     * adds one more per child span. It recurses only for g and svg. Required geometry attributes
     * that are missing reach parseDouble as null and throw NullPointerException, which ends the
     * whole conversion.
     */
    private static void parseEle(Element curElement, JIGSubPanel subPanel) {
        // Containers add nothing themselves. Recursing through their children in order keeps the
        // panel's element order equal to document order.
        if (curElement.getName().equals("g") || curElement.getName().equals("svg")) {
            List<Element> groupEle = curElement.getChildren();
            for (Element curGroupElement : groupEle) {
                parseEle(curGroupElement, subPanel);
            }
        } else if (curElement.getName().equals("line")) {
            JIGElement curJIGEle = new JIGElement();
            curJIGEle.setElementType(JIGConstants.ElementType.Line);
            // All four coordinates are required. Each element's stroke and fill are read only
            // after its points are set.
            double x1 = Double.parseDouble(curElement.getAttributeValue("x1"));
            double x2 = Double.parseDouble(curElement.getAttributeValue("x2"));
            double y1 = Double.parseDouble(curElement.getAttributeValue("y1"));
            double y2 = Double.parseDouble(curElement.getAttributeValue("y2"));
            Point2D[] curPointArr = new Point2D[]{new Point2D.Double(x1, y1), new Point2D.Double(x2, y2)};
            curJIGEle.setPoints(curPointArr);

            // Colours must be '#rrggbb'. substring(1) drops the '#' and the rest is read as hex,
            // so '#ff8000' gives 0xFF8000: red 255, green 128, blue 0. A colour name such as 'red'
            // throws NumberFormatException.
            if (curElement.getAttribute("stroke") != null) {
                Color curColor = new Color(Integer.parseInt(
                        curElement.getAttribute("stroke")
                                .getValue().substring(1), 16));
                curJIGEle.setDrawColor(curColor);
            }
            if (curElement.getAttribute("stroke-width") != null) {
                // stroke-width must be a bare number: '2' works, but '2px' throws
                // NumberFormatException.
                float curStroke = Float.parseFloat(curElement.getAttributeValue("stroke-width"));
                curJIGEle.setDrawStroke(curStroke);
            }
            subPanel.addElement(curJIGEle);
        } else if (curElement.getName().equals("text")) {
            // The anchor comes only from the transform attribute, which must be present. x and y
            // attributes on the text element itself are not read.
            String transform = curElement.getAttributeValue("transform");
            double anchorX, anchorY;
            if (transform.contains("translate")) {// translate(x y)
                // Example: 'translate(12 30)' becomes '12 30', giving anchor (12,30). The two
                // values must be separated by whitespace, not a comma.
                String[] anchorPos = transform.replaceAll("translate\\((.*?)\\)", "$1").split("\\s+");
                anchorX = Double.parseDouble(anchorPos[0]);
                anchorY = Double.parseDouble(anchorPos[1]);
            } else {// matrix(a b c d e f): use the translation part
                // substring(7, length - 1) cuts off 'matrix(' and the closing ')'. 'matrix(1 0 0 1
                // 12 30)' leaves '1 0 0 1 12 30', so e = 12 and f = 30 become the anchor. The
                // scale and rotation values are not read.
                String[] value = transform.substring(7, transform.length() - 1).split("\\s+");
                anchorX = Double.parseDouble(value[4]);
                anchorY = Double.parseDouble(value[5]);
            }
            // JDOM's getText returns only the text directly inside this element, not the text of
            // child spans, which are added separately below.
            String anchorText = curElement.getText();
            JIGElement curJIGEle = new JIGElement();
            curJIGEle.setElementType(JIGConstants.ElementType.Text);
            curJIGEle.setText(anchorText);
            String family = "arial";
            if (curElement.getAttributeValue("font-family") != null) {
                family = curElement.getAttributeValue("font-family");
            }
            float fontSize = 14;
            if (curElement.getAttributeValue("font-size") != null) {
                fontSize = Float.parseFloat(curElement.getAttributeValue("font-size"));
            }
            // The font is made at size 100, then deriveFont(float) sets the real size: 14 when
            // font-size is absent, or 9.5 for font-size '9.5'. The style is always plain.
            Font curFont = new Font(family, Font.PLAIN, 100);
            curFont = curFont.deriveFont(fontSize);
            curJIGEle.setFont(curFont);
            curJIGEle.setPoints(new Point2D[]{new Point2D.Double(anchorX, anchorY)});
            if (curElement.getAttribute("stroke") != null) {
                Color curColor = new Color(Integer.parseInt(
                        curElement.getAttribute("stroke")
                                .getValue().substring(1), 16));
                curJIGEle.setDrawColor(curColor);
            }

            if (curElement.getAttribute("stroke-width") != null) {
                float curStroke = Float.parseFloat(curElement.getAttributeValue("stroke-width"));
                curJIGEle.setDrawStroke(curStroke);
            }

            // This runs after the stroke check, so black applies only when no stroke colour was
            // set and the element still reports none.
            if (curJIGEle.getDrawColor() == null) {
                curJIGEle.setDrawColor(Color.BLACK);
            }
            // The parent text is added before its spans, so it comes earlier in the panel's
            // element order.
            subPanel.addElement(curJIGEle);
            //Parse Sub Node
            List<Element> spanEles = curElement.getChildren();
            // Each child, normally a tspan, becomes a copy of the parent element with its own text
            // and position. Its x and y are offsets from the anchor, so x='4' y='18' under anchor
            // (12,30) lands at (16,48). Both attributes are required on every child.
            for (Element curSpanEle : spanEles) {
                System.err.println(curSpanEle);
                System.err.println(curSpanEle.getText());
                double curX = Double.parseDouble(curSpanEle.getAttributeValue("x")) + anchorX;
                double curY = Double.parseDouble(curSpanEle.getAttributeValue("y")) + anchorY;
                System.err.println(curX);
                System.err.println(curY);
                try {
                    // deepClone carries over the font, colours and stroke set above. A
                    // CloneNotSupportedException is logged, only that span is dropped, and the
                    // loop goes on.
                    JIGElement curText = curJIGEle.deepClone();
                    curText.setText(curSpanEle.getText());
                    curText.setPoints(new Point2D[]{new Point2D.Double(curX, curY)});
                    subPanel.addElement(curText);
                } catch (CloneNotSupportedException ex) {
                    Logger.getLogger(SVGtoJIGPanel.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

        } else if (curElement.getName().equals("rect")) {
            JIGElement curJIGEle = new JIGElement();
            curJIGEle.setElementType(JIGConstants.ElementType.Rectangle);
            // The rect is stored as two opposite corners: x=10, y=20, width=30, height=40 gives
            // (10,20) and (40,60).
            double x1 = Double.parseDouble(curElement.getAttributeValue("x"));
            double y1 = Double.parseDouble(curElement.getAttributeValue("y"));
            double x2 = x1 + Double.parseDouble(curElement.getAttributeValue("width"));
            double y2 = y1 + Double.parseDouble(curElement.getAttributeValue("height"));
            Point2D[] curPointArr = new Point2D[]{new Point2D.Double(x1, y1), new Point2D.Double(x2, y2)};
            curJIGEle.setPoints(curPointArr);

            if (curElement.getAttribute("stroke") != null) {
                Color curColor = new Color(Integer.parseInt(
                        curElement.getAttribute("stroke")
                                .getValue().substring(1), 16));
                curJIGEle.setDrawColor(curColor);
            }
            if (curElement.getAttribute("stroke-width") != null) {
                float curStroke = Float.parseFloat(curElement.getAttributeValue("stroke-width"));
                curJIGEle.setDrawStroke(curStroke);
            }
            // fill='none' sets the fill colour to null, and any other value must be '#rrggbb'.
            // With no fill attribute the fill colour is not touched here.
            if (curElement.getAttribute("fill") != null) {
                if (curElement.getAttribute("fill").getValue().equals("none")) {
                    curJIGEle.setFillColor(null);
                } else {
                    Color curColor = new Color(Integer.parseInt(
                            curElement.getAttribute("fill")
                                    .getValue().substring(1), 16));
                    curJIGEle.setFillColor(curColor);
                }
            }
            subPanel.addElement(curJIGEle);
        } else if (curElement.getName().equals("circle")) {
            JIGElement curJIGEle = new JIGElement();
            curJIGEle.setElementType(JIGConstants.ElementType.Circle);
            double cx, cy, r;
            cx = Double.parseDouble(curElement.getAttributeValue("cx"));
            cy = Double.parseDouble(curElement.getAttributeValue("cy"));
            r = Double.parseDouble(curElement.getAttributeValue("r"));

            // A circle is stored as the two ends of its horizontal diameter: cx=50, cy=40, r=10
            // gives (40,40) and (60,40), so the radius is half their distance.
            double x1 = cx - r;
            double y1 = cy;
            double x2 = cx + r;
            double y2 = cy;
            Point2D[] curPointArr = new Point2D[]{new Point2D.Double(x1, y1), new Point2D.Double(x2, y2)};
            curJIGEle.setPoints(curPointArr);

            if (curElement.getAttribute("stroke") != null) {
                Color curColor = new Color(Integer.parseInt(
                        curElement.getAttribute("stroke")
                                .getValue().substring(1), 16));
                curJIGEle.setDrawColor(curColor);
            }
            if (curElement.getAttribute("stroke-width") != null) {
                float curStroke = Float.parseFloat(curElement.getAttributeValue("stroke-width"));
                curJIGEle.setDrawStroke(curStroke);
            }
            if (curElement.getAttribute("fill") != null) {
                if (curElement.getAttribute("fill").getValue().equals("none")) {
                    curJIGEle.setFillColor(null);
                } else {
                    Color curColor = new Color(Integer.parseInt(
                            curElement.getAttribute("fill")
                                    .getValue().substring(1), 16));
                    curJIGEle.setFillColor(curColor);
                }
            }
            subPanel.addElement(curJIGEle);
        } else if (curElement.getName().equals("ellipse")) {
            JIGElement curJIGEle = new JIGElement();
            curJIGEle.setElementType(JIGConstants.ElementType.Eclipse);
            double cx, cy, rx, ry;
            cx = Double.parseDouble(curElement.getAttributeValue("cx"));
            cy = Double.parseDouble(curElement.getAttributeValue("cy"));
            rx = Double.parseDouble(curElement.getAttributeValue("rx"));
            ry = Double.parseDouble(curElement.getAttributeValue("ry"));

            // The ellipse is stored as its bounding box: cx=50, cy=40, rx=20, ry=10 gives (30,30)
            // and (70,50).
            double x1 = cx - rx;
            double y1 = cy - ry;
            double x2 = cx + rx;
            double y2 = cy + ry;
            Point2D[] curPointArr = new Point2D[]{new Point2D.Double(x1, y1), new Point2D.Double(x2, y2)};
            curJIGEle.setPoints(curPointArr);

            if (curElement.getAttribute("stroke") != null) {
                Color curColor = new Color(Integer.parseInt(
                        curElement.getAttribute("stroke")
                                .getValue().substring(1), 16));
                curJIGEle.setDrawColor(curColor);
            }
            if (curElement.getAttribute("stroke-width") != null) {
                float curStroke = Float.parseFloat(curElement.getAttributeValue("stroke-width"));
                curJIGEle.setDrawStroke(curStroke);
            }
            if (curElement.getAttribute("fill") != null) {
                if (curElement.getAttribute("fill").getValue().equals("none")) {
                    curJIGEle.setFillColor(null);
                } else {
                    Color curColor = new Color(Integer.parseInt(
                            curElement.getAttribute("fill")
                                    .getValue().substring(1), 16));
                    curJIGEle.setFillColor(curColor);
                }
            }
            subPanel.addElement(curJIGEle);
        } else if (curElement.getName().equals("polygon")) {
            // Polygon parsing logs the element, its points string and each token to standard
            // error.
            System.err.println("curElement:" + curElement);
            JIGElement curJIGEle = new JIGElement();
            curJIGEle.setElementType(JIGConstants.ElementType.Polygon);

            System.err.println("curElement.getAttributeValue(\"points\"):" + curElement.getAttributeValue("points"));
            // trim stops leading or trailing spaces from making an empty token. Each
            // whitespace-separated token must be an 'x,y' pair: '0,0 10,0 10,10' gives three
            // points. A token without a comma throws ArrayIndexOutOfBoundsException at xY[1].
            String[] pointInfo = curElement.getAttributeValue("points").trim().split("\\s+");
            Point2D[] curPointArr = new Point2D[pointInfo.length];
            int curI = 0;
            for (String curPointInfo : pointInfo) {
                System.err.println("curPointInfo:" + curPointInfo);
                String[] xY = curPointInfo.split(",");
                double curX = Double.parseDouble(xY[0]);
                double curY = Double.parseDouble(xY[1]);
                curPointArr[curI++] = new Point2D.Double(curX, curY);
            }
            curJIGEle.setPoints(curPointArr);

            if (curElement.getAttribute("stroke") != null) {
                Color curColor = new Color(Integer.parseInt(
                        curElement.getAttribute("stroke")
                                .getValue().substring(1), 16));
                curJIGEle.setDrawColor(curColor);
            }
            if (curElement.getAttribute("stroke-width") != null) {
                float curStroke = Float.parseFloat(curElement.getAttributeValue("stroke-width"));
                curJIGEle.setDrawStroke(curStroke);
            }
            if (curElement.getAttribute("fill") != null) {
                if (curElement.getAttribute("fill").getValue().equals("none")) {
                    curJIGEle.setFillColor(null);
                } else {
                    Color curColor = new Color(Integer.parseInt(
                            curElement.getAttribute("fill")
                                    .getValue().substring(1), 16));
                    curJIGEle.setFillColor(curColor);
                }
            }
            subPanel.addElement(curJIGEle);
        } else if (curElement.getName().equals("polyline")) {
            JIGElement curJIGEle = new JIGElement();
            curJIGEle.setElementType(JIGConstants.ElementType.PolyLine);

            // Read exactly as for polygon: tokens separated by whitespace, each an 'x,y' pair,
            // giving one point per token in order.
            String[] pointInfo = curElement.getAttributeValue("points").trim().split("\\s+");
            Point2D[] curPointArr = new Point2D[pointInfo.length];
            int curI = 0;
            for (String curPointInfo : pointInfo) {
                String[] xY = curPointInfo.split(",");
                double curX = Double.parseDouble(xY[0]);
                double curY = Double.parseDouble(xY[1]);
                curPointArr[curI++] = new Point2D.Double(curX, curY);
            }
            curJIGEle.setPoints(curPointArr);

            if (curElement.getAttribute("stroke") != null) {
                Color curColor = new Color(Integer.parseInt(
                        curElement.getAttribute("stroke")
                                .getValue().substring(1), 16));
                curJIGEle.setDrawColor(curColor);
            }
            if (curElement.getAttribute("stroke-width") != null) {
                float curStroke = Float.parseFloat(curElement.getAttributeValue("stroke-width"));
                curJIGEle.setDrawStroke(curStroke);
            }
            if (curElement.getAttribute("fill") != null) {
                if (curElement.getAttribute("fill").getValue().equals("none")) {
                    curJIGEle.setFillColor(null);
                } else {
                    Color curColor = new Color(Integer.parseInt(
                            curElement.getAttribute("fill")
                                    .getValue().substring(1), 16));
                    curJIGEle.setFillColor(curColor);
                }
            }
            subPanel.addElement(curJIGEle);
        } else if (curElement.getName().equals("path")) {
            JIGElement curJIGEle = new JIGElement();
            curJIGEle.setElementType(JIGConstants.ElementType.Path);

            // The d string is first rewritten so that each uppercase M or C group holds a single
            // point group, then read command by command. Each command appends its points to one
            // list and its letter to stepInfo.
            String pathInfo = curElement.getAttributeValue("d");
            // One group is a command letter plus the run of digits, dots, commas, whitespace and
            // minus signs after it. 'M10,20L30-5' splits into 'M' with '10,20' and 'L' with
            // '30-5'.
            Pattern pathPattern = Pattern.compile("([MLHVCSQTAZmlhvcsqtaz])([\\d.,\\s-]*)");
            // A number may carry leading commas, spaces or a minus sign, so '30-5' yields '30' and
            // then '-5'. Each reader below trims the match and strips one leading comma before
            // parsing.
            Pattern posPattern = Pattern.compile("[,\\s-]*[\\d.]+");

            // An M followed by several points: insert L before each further point
            Pattern multiplMposPattern = Pattern.compile("M([\\d.,-]+\\s+){2,}");
            Matcher multiplMposMatcher = multiplMposPattern.matcher(pathInfo);
            // find also succeeds for text such as 'M10 20 L30', so the rewrite can run and leave
            // the string unchanged.
            if (multiplMposMatcher.find()) {
                StringBuilder sb = new StringBuilder();
                char[] charArr = pathInfo.toCharArray();
                boolean inMLoop = false;
                int spaceCount = 0;
                // Spaces are counted as distinct runs, because a space right after another space
                // is skipped. The number after every second counted space inside an M run gets
                // an L, so x and y must be separated by whitespace: "M10 20 30 40" becomes
                // "M10 20 L30 40", while "M10 20 L30 40" stays as it is. Any character other than
                // a digit, '.', ',', '-', 'M' or a space ends the run and resets the count.
                for (char curC : charArr) {
                    // Only uppercase M opens a run, so relative m groups are left as written.
                    if (curC == 'M') {
                        inMLoop = true;
                        spaceCount = 0;
                    } else if (!Character.toString(curC).matches("[\\d.,-]")) {
                        if (curC == ' ') {
                            if (sb.length() > 0 && sb.charAt(sb.length() - 1) != ' ') {
                                if (inMLoop) {
                                    spaceCount++;
                                }
                            }
                        } else {
                            inMLoop = false;
                            spaceCount = 0;
                        }
                    } else if (spaceCount > 1) {
                        sb.append("L");
                        spaceCount = 0;
                    }
                    sb.append(curC);
                }
                System.err.println(sb.toString());
                // Every later step, including the C rewrite, works on the rewritten string.
                pathInfo = sb.toString();
            }

            // A C followed by several curves: insert C before each further curve
            Pattern multiplCposPattern = Pattern.compile("C([\\d.,-]+\\s+){6,}");
            // As with M, find can succeed when no split is needed. For example, six numbers and a
            // following space are enough, and the loop then changes nothing.
            Matcher multiplCposMatcher = multiplCposPattern.matcher(pathInfo);
            if (multiplCposMatcher.find()) {
                System.err.println("Multiple Curve Pos Found....");
                StringBuilder sb = new StringBuilder();
                char[] charArr = pathInfo.toCharArray();
                boolean inCLoop = false;
                int spaceCount = 0;
                // This uses the same scheme for curves, with six numbers per curve: "C1 2 3 4 5 6
                // 7 8 9 10 11 12" becomes "C1 2 3 4 5 6 C7 8 9 10 11 12". The split matters
                // because the C branch below reads at most six numbers per group.
                for (char curC : charArr) {
                    // Only uppercase C opens a run, so relative c groups are not split.
                    if (curC == 'C') {
                        inCLoop = true;
                        spaceCount = 0;
                    } else if (!Character.toString(curC).matches("[\\d.,-]")) {
                        if (curC == ' ') {
                            if (sb.length() > 0 && sb.charAt(sb.length() - 1) != ' ') {
                                if (inCLoop) {
                                    spaceCount++;
                                }
                            }
                        } else {
                            inCLoop = false;
                            spaceCount = 0;
                        }
                    } else if (spaceCount > 5) {
                        sb.append("C");
                        spaceCount = 0;
                    }
                    sb.append(curC);
                }
                System.err.println(sb.toString());
                pathInfo = sb.toString();
            }

            Matcher pathMatcher = pathPattern.matcher(pathInfo);
            // preX and preY hold the current point that relative commands add to. moveX and moveY
            // hold the start of the last M or m, for Z. All start at 0, so a leading relative m is
            // measured from the origin.
            double preX = 0, preY = 0, moveX = 0, moveY = 0;
            StringBuilder stepInfo = new StringBuilder();
            ArrayList<Point2D> curPointArr = new ArrayList<>();
            // Groups are handled left to right, and any text before the first command letter is
            // passed over by find.
            while (pathMatcher.find()) {
                String curStep = pathMatcher.group(1);
                stepInfo.append(curStep);
                String curPosArr = pathMatcher.group(2).trim();

                Matcher posMatcher = posPattern.matcher(curPosArr);

                if (curStep.equals("M") || curStep.equals("m") || curStep.equals("L") || curStep.equals("l") || curStep.equals("T") || curStep.equals("t")) {
                    // M, L and T each add one point, taken from the first two numbers. posArr
                    // holds four numbers, so a group with more than four throws
                    // ArrayIndexOutOfBoundsException, and a second pair in the group is read but
                    // not turned into a point.
                    double[] posArr = new double[4];
                    int curIter = 0;
                    while (posMatcher.find()) {
                        String curPos = curPosArr.substring(posMatcher.start(), posMatcher.end());
                        curPos = curPos.trim();
                        if (curPos.startsWith(",")) {
                            curPos = curPos.substring(1);
                        }
                        posArr[curIter++] = Double.parseDouble(curPos);
                    }

                    // Uppercase letters set the point and lowercase ones add to it. Example: from
                    // (10,10), 'l5 -3' gives (15,7).
                    if (curStep.equals("M") || curStep.equals("L") || curStep.equals("T")) {
                        preX = posArr[0];
                        preY = posArr[1];
                    } else {
                        preX += posArr[0];
                        preY += posArr[1];
                    }
                    // This is stored after the relative offset is applied, so m remembers the
                    // absolute point.
                    if (curStep.equals("M") || curStep.equals("m")) {
                        moveX = preX;
                        moveY = preY;
                    }
                    Point2D point = new Point2D.Double(preX, preY);
                    curPointArr.add(point);

                } else if (curStep.equals("H") || curStep.equals("h")) {
                    // Only the first number of an H or h group is used, and a group with no number
                    // adds nothing. x changes while y is kept, so from (15,7) 'h10' adds (25,7).
                    if (posMatcher.find()) {
                        String curPos = curPosArr.substring(posMatcher.start(), posMatcher.end());
                        curPos = curPos.trim();
                        if (curPos.startsWith(",")) {
                            curPos = curPos.substring(1);
                        }
                        if (curStep.equals("H")) {
                            preX = Double.parseDouble(curPos);
                        } else {
                            preX += Double.parseDouble(curPos);
                        }
                        Point2D curPoint = new Point2D.Double(preX, preY);
                        curPointArr.add(curPoint);
                    }
                } else if (curStep.equals("V") || curStep.equals("v")) {
                    // This mirrors H for y: from (25,7), 'V0' adds (25,0).
                    if (posMatcher.find()) {
                        String curPos = curPosArr.substring(posMatcher.start(), posMatcher.end());
                        curPos = curPos.trim();
                        if (curPos.startsWith(",")) {
                            curPos = curPos.substring(1);
                        }
                        if (curStep.equals("V")) {
                            preY = Double.parseDouble(curPos);
                        } else {
                            preY += Double.parseDouble(curPos);
                        }
                        Point2D curPoint = new Point2D.Double(preX, preY);
                        curPointArr.add(curPoint);
                    }
                } else if (curStep.equals("S") || curStep.equals("s") || curStep.equals("Q") || curStep.equals("q")) {
                    // Six slots are made, but S and Q use four numbers. For S the first pair is
                    // the second control point, for Q it is the only control point, and the next
                    // pair is the end point.
                    double[] posArr = new double[6];
                    int curIter = 0;
                    while (posMatcher.find()) {
                        String curPos = curPosArr.substring(posMatcher.start(), posMatcher.end());
                        curPos = curPos.trim();
                        if (curPos.startsWith(",")) {
                            curPos = curPos.substring(1);
                        }
                        posArr[curIter++] = Double.parseDouble(curPos);
                    }
                    // For relative s and q, both points are offset from the current point. Either
                    // way the current point then moves to the second point. Example: from (10,0),
                    // "q5 5 10 0" gives (15,5) and (20,0).
                    if (!curStep.equals("S") && !curStep.equals("Q")) {
                        posArr[0] += preX;
                        posArr[2] += preX;
                        posArr[1] += preY;
                        posArr[3] += preY;
                    }
                    preX = posArr[2];
                    preY = posArr[3];
                    // Two points are added per S or Q group: the control pair, then the end pair,
                    // in the order they were written.
                    curPointArr.add(new Point2D.Double(posArr[0], posArr[1]));
                    curPointArr.add(new Point2D.Double(posArr[2], posArr[3]));
                } else if (curStep.equals("C") || curStep.equals("c")) {
                    double[] posArr = new double[6];
                    int curIter = 0;
                    while (posMatcher.find()) {
                        String curPos = curPosArr.substring(posMatcher.start(), posMatcher.end());
                        curPos = curPos.trim();
                        if (curPos.startsWith(",")) {
                            curPos = curPos.substring(1);
                        }
                        posArr[curIter++] = Double.parseDouble(curPos);
                    }
                    // For c, all three points shift by the current point. For C and c alike the
                    // current point then moves to the end point: "c1 1 2 2 3 3" from (10,10) gives
                    // (11,11), (12,12) and (13,13).
                    if (!curStep.equals("C") && !curStep.equals("S") && !curStep.equals("Q")) {
                        posArr[0] += preX;
                        posArr[2] += preX;
                        posArr[4] += preX;
                        posArr[1] += preY;
                        posArr[3] += preY;
                        posArr[5] += preY;
                    }
                    preX = posArr[4];
                    preY = posArr[5];
                    // Three points are added per C group: first control, second control, then end.
                    // Across all commands, M, L and T add one point, H and V one when a number is
                    // present, S and Q two, C three, and A and Z none.
                    curPointArr.add(new Point2D.Double(posArr[0], posArr[1]));
                    curPointArr.add(new Point2D.Double(posArr[2], posArr[3]));
                    curPointArr.add(new Point2D.Double(posArr[4], posArr[5]));
                } else if (curStep.equals("A") || curStep.equals("a")) {
                    // The seven numbers follow the SVG arc order: rx, ry, rotation, large-arc flag
                    // and sweep flag, then the end point at indexes 5 and 6.
                    double[] posArr = new double[7];
                    int curIter = 0;
                    while (posMatcher.find()) {
                        String curPos = curPosArr.substring(posMatcher.start(), posMatcher.end());
                        curPos = curPos.trim();
                        if (curPos.startsWith(",")) {
                            curPos = curPos.substring(1);
                        }
                        posArr[curIter++] = Double.parseDouble(curPos);
                    }
                    // An arc adds no point. Its end point (the last two of the seven numbers,
                    // offset from the current point for a relative arc) moves the current point,
                    // so later relative commands start from there.
                    if (curStep.equals("a")) {
                        posArr[5] += preX;
                        posArr[6] += preY;
                    }
                    preX = posArr[5];
                    preY = posArr[6];

                    System.err.println("...SVG A/a command is Not supported in the current GarteRo version...");
                } else if (curStep.equals("Z") || curStep.equals("z")) {
                    // Closing takes the current point back to where the last M or m began
                    preX = moveX;
                    preY = moveY;
                }
            }

            // stepInfo lists each command letter in order, so 'M10 10 L20 20 Z' stores 'MLZ' as
            // the element's text beside the points (10,10) and (20,20).
            curJIGEle.setText(stepInfo.toString());
            // The list is copied into an array for setPoints, keeping command order.
            Point2D pArr[] = new Point2D[curPointArr.size()];
            for (int curI = 0; curI < pArr.length; curI++) {
                pArr[curI] = curPointArr.get(curI);
            }
            curJIGEle.setPoints(pArr);
            if (curElement.getAttribute("stroke") != null) {
                Color curColor = new Color(Integer.parseInt(
                        curElement.getAttribute("stroke")
                                .getValue().substring(1), 16));
                curJIGEle.setDrawColor(curColor);
            }
            if (curElement.getAttribute("stroke-width") != null) {
                float curStroke = Float.parseFloat(curElement.getAttributeValue("stroke-width"));
                curJIGEle.setDrawStroke(curStroke);
            }
            if (curElement.getAttribute("stroke-dasharray") != null) {
                // Values are split on each run of commas and spaces: "5,3" and "5, 3" give {5, 3}.
                String[] dashPattern = curElement.getAttributeValue("stroke-dasharray").split("[, ]+");
                float[] dashPatternArr = new float[dashPattern.length];
                int i = 0;
                for (String curValue : dashPattern) {
                    dashPatternArr[i] = Float.parseFloat(curValue);
                    i++;
                }
                curJIGEle.setDashPattern(dashPatternArr);
            }
            // The fill is handled as for rect: 'none' sets null, and any other value must be
            // '#rrggbb'.
            if (curElement.getAttribute("fill") != null) {
                if (curElement.getAttribute("fill").getValue().equals("none")) {
                    curJIGEle.setFillColor(null);
                } else {
                    Color curColor = new Color(Integer.parseInt(
                            curElement.getAttribute("fill")
                                    .getValue().substring(1), 16));
                    curJIGEle.setFillColor(curColor);
                }
            }
            // Apply the translation of a matrix(a b c d e f) transform, flipping y if d is negative
            if (curElement.getAttribute("transform") != null) {
                String transform = curElement.getAttributeValue("transform");
                // The transform must be in matrix form with whitespace-separated values, cut the
                // same way as for text. 'matrix(1 0 0 -1 0 600)' gives e = 0, f = 600 and d = -1.
                String[] value = transform.substring(7, transform.length() - 1).split("\\s+");
                    double xStep = Double.parseDouble(value[4]);
                    double yStep = Double.parseDouble(value[5]);
                // When d is negative, y is mirrored before the shift, so under matrix(1 0 0 -1 0
                // 600) the point (10,100) becomes (10,500). Only the sign of d is read.
                // setLocation moves each point returned by getPoints in place.
                for(Point2D curP : curJIGEle.getPoints()){
                    if(Double.parseDouble(value[3]) < 0){
                        curP.setLocation(curP.getX()+xStep, -curP.getY()+yStep);
                    }else{
                        curP.setLocation(curP.getX()+xStep, curP.getY()+yStep);
                    }
                }
            }

            subPanel.addElement(curJIGEle);
        } else {
            // Unsupported elements are logged and not recursed into, so any children they hold are
            // dropped as well.
            System.err.println("Skip Ele:" + curElement);
            System.err.println("CurEleName:" + curElement.getName());
            System.err.println("CurEleNameAttr:" + curElement.getAttributes());
        }
    }

    /**
     * Opens a window that shows the conversion of a fixed file inside a scroll pane, with the base
     * panel's save button below it. Closing the window exits the program.
     */
    public static void main1(String[] args) throws JDOMException, IOException {
        File inFile = new File("C:\\Users\\user\\Desktop\\博士毕业论文\\for_eFP_Figure\\荔枝花eFPBrowser.svg");
        JIGSubPanel curSubPanel = convert(inFile);
        JIGBasePanel jg = new JIGBasePanel();
        jg.addSubPanel(curSubPanel);
        JScrollPane jsp = new JScrollPane(jg);
        JFrame curJf = new JFrame();
        curJf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        curJf.setLayout(new BorderLayout());
        curJf.add(jsp, BorderLayout.CENTER);
        curJf.add(jg.getSaveGraphButton(), BorderLayout.SOUTH);
        curJf.pack();
        curJf.setVisible(true);
    }

    /**
     * Command-line entry point that reads --inSVG and --outJIG, saves the converted panel as a
     * project file, then shows a conversion of the same file.
     */
    public static void main(String[] args) throws JDOMException, IOException {
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--inSVG", "Set input SVG file, output from Adobe Illustractor (Turn OFF CSS style) is recommended. ");
        ap.addArgs("--outJIG", "Set outpyt GarteRo project file");
        // Both options get a value through setValue before parseArgs reads the command line.
        ap.setValue("--inSVG", "C:\\Users\\user\\Documents\\Tencent Files\\100000000\\FileRecv\\铁皮石斛组织部位1.svg");
        ap.setValue("--outJIG", "C:\\Users\\user\\Documents\\Tencent Files\\100000000\\FileRecv\\铁皮石斛组织部位1.jig");
        // If parsing fails, the error and the help text go to standard error and nothing is
        // converted.
        if (ap.parseArgs(args)) {
            File inSVG = new File(ap.getValue("--inSVG"));
            File outJIG = new File(ap.getValue("--outJIG"));
            JIGSubProject jsp = new JIGSubProject();
            // The file is converted twice, once for saving and once for display, so the panel
            // shown is a separate object from the one saved.
            jsp.saveSubProject(convert(inSVG), outJIG);
            JIGUtils.quickShow(new JIGSubPanel[]{convert(inSVG)});
        } else {
            System.err.println(ap.getErrInfo());
            System.err.println(ap.getHelpinfo());
        }
    }

}
