package gartero.OtherTools;

import java.awt.BorderLayout;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

import gartero.engine.JIGBasePanel;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

/**
 * Shortcuts for showing and combining sub-panels.
 */
public class JIGUtils {

    /**
     * Opens a window that shows the sub-panels in one base panel, sized to their drawing, with
     * the panel's save button under it. Closing the window disposes it.
     */
    public static JFrame quickShow(JIGSubPanel[] subPanels) {
        JIGBasePanel basePanel = new JIGBasePanel();
        for (JIGSubPanel curSubPanel : subPanels) {
            basePanel.addSubPanel(curSubPanel);
        }
        JFrame curJf = new JFrame();
        curJf.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        curJf.setLayout(new BorderLayout());
        curJf.add(new JScrollPane(basePanel), BorderLayout.CENTER);
        curJf.add(basePanel.getSaveGraphButton(), BorderLayout.SOUTH);
        curJf.pack();
        curJf.setVisible(true);
        return curJf;
    }

    /**
     * One panel holding the elements of all the panels, in order, as pixels; its points bound
     * all of theirs.
     */
    public static JIGSubPanel mergedPanel(JIGSubPanel... subPanels) {
        JIGSubPanel merged = new JIGSubPanel();
        Rectangle2D bounds = null;
        for (JIGSubPanel curSubPanel : subPanels) {
            for (JIGElement curEle : curSubPanel.getElementList()) {
                merged.addElement(curEle, false);
            }
            bounds = JIGSubPanel.join(bounds, curSubPanel.getBox());
        }
        if (bounds != null) {
            merged.setPoints(new Point2D[]{new Point2D.Double(bounds.getMinX(), bounds.getMinY()),
                new Point2D.Double(bounds.getMaxX(), bounds.getMaxY())});
        }
        return merged;
    }
}
