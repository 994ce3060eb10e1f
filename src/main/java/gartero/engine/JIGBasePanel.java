package gartero.engine;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The Swing panel that paints its sub-panels in the order they were added, on white and
 * antialiased. Drawing that reaches left of or above the origin is moved into view. Every
 * addSubPanel keeps a copy of all sub-panels, which undo and redo step through.
 */
public class JIGBasePanel extends JPanel {

    private static final int MARGIN = 10;

    private final LinkedHashMap<Integer, JIGSubPanel> subPanelMap = new LinkedHashMap<>();
    private int lastKey = 0;
    private final ArrayList<ArrayList<JIGSubPanel>> history = new ArrayList<>();
    private int historyPos = -1;

    /**
     * A panel as big as its drawing.
     */
    public JIGBasePanel() {
        setBackground(Color.WHITE);
    }

    /**
     * A panel of a fixed size.
     */
    public JIGBasePanel(int width, int height) {
        this();
        setPreferredSize(new Dimension(width, height));
        setSize(width, height);
    }

    public Map<Integer, JIGSubPanel> getSubPanelMap() {
        return subPanelMap;
    }

    /**
     * Adds a sub-panel on top of the others and records the new state for undo; any states
     * undone before are dropped.
     */
    public void addSubPanel(JIGSubPanel subPanel) {
        subPanelMap.put(++lastKey, subPanel);
        while (history.size() > historyPos + 1) {
            history.remove(history.size() - 1);
        }
        try {
            history.add(copyOf(subPanelMap.values()));
            historyPos++;
        } catch (CloneNotSupportedException ex) {
            Logger.getLogger(JIGBasePanel.class.getName()).log(Level.SEVERE, null, ex);
        }
        revalidate();
        repaint();
    }

    private static ArrayList<JIGSubPanel> copyOf(Iterable<JIGSubPanel> subPanels) throws CloneNotSupportedException {
        ArrayList<JIGSubPanel> copy = new ArrayList<>();
        for (JIGSubPanel curSubPanel : subPanels) {
            copy.add(curSubPanel.deepClone());
        }
        return copy;
    }

    /**
     * Goes back to the state before the last addSubPanel; nothing happens at the first state.
     */
    public void undo() throws CloneNotSupportedException {
        if (historyPos > 0) {
            restore(--historyPos);
        }
    }

    /**
     * Goes forward again over a state undone; nothing happens at the newest state.
     */
    public void redo() throws CloneNotSupportedException {
        if (historyPos < history.size() - 1) {
            restore(++historyPos);
        }
    }

    private void restore(int pos) throws CloneNotSupportedException {
        subPanelMap.clear();
        for (JIGSubPanel curSubPanel : copyOf(history.get(pos))) {
            subPanelMap.put(++lastKey, curSubPanel);
        }
        revalidate();
        repaint();
    }

    /**
     * The box of all sub-panels' points and elements, or null when there is nothing.
     */
    private Rectangle2D drawingBounds() {
        Rectangle2D bounds = null;
        for (JIGSubPanel curSubPanel : subPanelMap.values()) {
            bounds = JIGSubPanel.join(bounds, JIGSubPanel.join(curSubPanel.getContentBounds(), curSubPanel.getBox()));
        }
        return bounds;
    }

    /**
     * Unless a size was set, the drawing's size (from the origin, or from where it starts when
     * it reaches past the origin) plus a margin.
     */
    @Override
    public Dimension getPreferredSize() {
        Rectangle2D bounds = drawingBounds();
        if (isPreferredSizeSet() || bounds == null) {
            return super.getPreferredSize();
        }
        return new Dimension((int) Math.ceil(bounds.getMaxX() - Math.min(0, bounds.getMinX())) + 2 * MARGIN,
                (int) Math.ceil(bounds.getMaxY() - Math.min(0, bounds.getMinY())) + 2 * MARGIN);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        Rectangle2D bounds = drawingBounds();
        if (bounds != null) {
            g2.translate(bounds.getMinX() < 0 ? MARGIN - bounds.getMinX() : 0, bounds.getMinY() < 0 ? MARGIN - bounds.getMinY() : 0);
        }
        for (JIGSubPanel curSubPanel : subPanelMap.values()) {
            for (JIGElement curEle : curSubPanel.getElementList()) {
                curEle.paint(g2);
            }
        }
        g2.dispose();
    }

    /**
     * Writes what the panel shows, at its shown size (or its preferred size before it is shown),
     * as a PNG file.
     */
    void writePNG(File outFile) throws IOException {
        Dimension size = getWidth() > 0 && getHeight() > 0 ? getSize() : getPreferredSize();
        BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(getBackground());
        g.fillRect(0, 0, size.width, size.height);
        paintComponent(g);
        g.dispose();
        ImageIO.write(image, "png", outFile);
    }

    /**
     * A button that asks for a file and saves the drawing there as PNG (".png" is added to a
     * name without it).
     */
    public JButton getSaveGraphButton() {
        JButton saveButton = new JButton("Save Graph");
        saveButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                JFileChooser chooser = new JFileChooser();
                chooser.setFileFilter(new FileNameExtensionFilter("PNG image", "png"));
                if (chooser.showSaveDialog(JIGBasePanel.this) != JFileChooser.APPROVE_OPTION) {
                    return;
                }
                File outFile = chooser.getSelectedFile();
                if (!outFile.getName().toLowerCase().endsWith(".png")) {
                    outFile = new File(outFile.getPath() + ".png");
                }
                try {
                    writePNG(outFile);
                } catch (IOException ex) {
                    JOptionPane.showMessageDialog(JIGBasePanel.this, "Cannot save " + outFile + ": " + ex.getMessage());
                }
            }
        });
        return saveButton;
    }
}
