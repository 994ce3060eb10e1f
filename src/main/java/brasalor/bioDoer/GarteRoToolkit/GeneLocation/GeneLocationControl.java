/*
 * Collects input files and a gene-label flag, then opens an interactive window that plots gene
 * locations with GeneLocation and lets the user restyle the plot. process copies the stored fields
 * into a new GeneLocation and wraps its plot in a scrollable JIGBasePanel. It then builds north
 * and south control panels whose fields, button colors and button fonts are seeded from that
 * GeneLocation. Edits to the controls run a shared refresh step that writes all control values
 * back into the same GeneLocation, replaces the plotted sub panel and repaints. Setters must be
 * called before process, because it reads the fields only once.
 */
package brasalor.bioDoer.GarteRoToolkit.GeneLocation;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import gartero.engine.JIGBasePanel;

import sybeLia.GUItools.ColorSelector;
import sybeLia.GUItools.FontDialog;

public class GeneLocationControl {

    /**
     * Input files handed to GeneLocation by process; any left unset are passed on as null.
     */
    private File inGenePosFile;
    private File inGenomeLen;
    private File genePairInfo;
    private File geneColorMapInfo;
    private File chrHeatMapData;

    /**
     * Get the value of inGenePosFile
     *
     * @return the value of inGenePosFile
     */
    public File getInGenePosFile() {
        return inGenePosFile;
    }

    /**
     * Set the value of inGenePosFile
     *
     * @param inGenePosFile new value of inGenePosFile
     */
    public void setInGenePosFile(File inGenePosFile) {
        this.inGenePosFile = inGenePosFile;
    }

    /**
     * Get the value of inGenomeLen
     *
     * @return the value of inGenomeLen
     */
    public File getInGenomeLen() {
        return inGenomeLen;
    }

    /**
     * Set the value of inGenomeLen
     *
     * @param inGenomeLen new value of inGenomeLen
     */
    public void setInGenomeLen(File inGenomeLen) {
        this.inGenomeLen = inGenomeLen;
    }

    /**
     * Get the value of genePairInfo
     *
     * @return the value of genePairInfo
     */
    public File getGenePairInfo() {
        return genePairInfo;
    }

    /**
     * Set the value of genePairInfo
     *
     * @param genePairInfo new value of genePairInfo
     */
    public void setGenePairInfo(File genePairInfo) {
        this.genePairInfo = genePairInfo;
    }

    /**
     * Get the value of geneColorMapInfo
     *
     * @return the value of geneColorMapInfo
     */
    public File getGeneColorMapInfo() {
        return geneColorMapInfo;
    }

    /**
     * Set the value of geneColorMapInfo
     *
     * @param geneColorMapInfo new value of geneColorMapInfo
     */
    public void setGeneColorMapInfo(File geneColorMapInfo) {
        this.geneColorMapInfo = geneColorMapInfo;
    }

    public boolean isShowGeneLabel() {
        return showGeneLabel;
    }

    public void setShowGeneLabel(boolean showGeneLabel) {
        this.showGeneLabel = showGeneLabel;
    }

    public File getChrHeatMapData() {
        return chrHeatMapData;
    }

    public void setChrHeatMapData(File chrHeatMapData) {
        this.chrHeatMapData = chrHeatMapData;
    }
    /**
     * Defaults to true, so gene labels are shown unless turned off before process; after that the
     * window's checkbox holds the live value.
     */
    private boolean showGeneLabel = true;

    public void process() throws IOException {
        // Final because the anonymous listeners and the local refresh class capture it; all of
        // them act on this one instance.
        final GeneLocation gl = new GeneLocation();
        gl.setInGenePosFile(inGenePosFile);
        gl.setInGenomeLen(inGenomeLen);
        gl.setGenePairinfo(genePairInfo);
        gl.setGeneColorMapInfo(geneColorMapInfo);
        gl.setShowGeneLabel(showGeneLabel);
        gl.setChrHeatMapData(chrHeatMapData);

        // The panel is sized from the plot's totals as they stand right after the inputs are set.
        final JIGBasePanel jigPanel = new JIGBasePanel(gl.getTotalWidth(), gl.getTotalHeight());
        jigPanel.addSubPanel(gl.plot());
        final JScrollPane jsp = new JScrollPane(jigPanel);
        final JFrame curJf = new JFrame();
        curJf.setSize(jigPanel.getSize());
        curJf.setPreferredSize(jigPanel.getSize());
        curJf.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        curJf.setLayout(new BorderLayout());
        curJf.add(jsp, BorderLayout.CENTER);
        // The south panel collects the color, segment, undo, redo, save and refresh controls; the
        // north panel collects the layout and style groups built next.
        JPanel buttonPanel = new JPanel();
        curJf.add(buttonPanel, BorderLayout.SOUTH);
        JPanel upControlPanel = new JPanel();
        curJf.add(upControlPanel, BorderLayout.NORTH);


        JPanel graphSizePanel = new JPanel();
        // Three label and field pairs, filled row by row in the order they are added.
        graphSizePanel.setLayout(new GridLayout(3, 2));
        JLabel graphWidth = new JLabel("Graph Width:");
        final JTextField graphWidthText = new JTextField();
        // Each field shows the current GeneLocation value, so a refresh without edits writes the
        // same values back.
        graphWidthText.setText(Integer.toString(gl.getTotalWidth()));
        JLabel graphHeight = new JLabel("Graph Height:");
        final JTextField graphHeightText = new JTextField();
        graphHeightText.setText(Integer.toString(gl.getTotalHeight()));
        JLabel mergeShapeDistLabel = new JLabel("MergeShapeDist:");
        final JTextField mergeShapeText = new JTextField();
        // Merge distance, gene range expansion and shape size are whole numbers; a decimal typed
        // into one of them fails Integer.parseInt on refresh.
        mergeShapeText.setText(Integer.toString(gl.getMergeClusterDist()));
        graphSizePanel.add(graphWidth);
        graphSizePanel.add(graphWidthText);
        graphSizePanel.add(graphHeight);
        graphSizePanel.add(graphHeightText);
        graphSizePanel.add(mergeShapeDistLabel);
        graphSizePanel.add(mergeShapeText);
        upControlPanel.add(graphSizePanel);

        JPanel fontPanel = new JPanel();
        fontPanel.setLayout(new GridLayout(3, 1));
        final JButton chrFontButton = new JButton("Chr Label Font");
        // Each font button keeps the chosen font as its own font, which the refresh step reads
        // back into the plot.
        chrFontButton.setFont(gl.getChrLabelFont());
        final JButton geneFontButton = new JButton("Gene Label Font");
        geneFontButton.setFont(gl.getGeneLabelFont());
        final JCheckBox showGeneLabelCheckBox = new JCheckBox("Show Gene Label");
        showGeneLabelCheckBox.setSelected(gl.isShowGeneLabel());
        fontPanel.add(chrFontButton);
        fontPanel.add(geneFontButton);
        fontPanel.add(showGeneLabelCheckBox);
        upControlPanel.add(fontPanel);


        JPanel chrBarPanel = new JPanel();
        chrBarPanel.setLayout(new GridLayout(3, 2));
        JLabel chrWidthLabel = new JLabel("Chr Width Raito:");
        final JTextField chrWidthText = new JTextField();
        // Chr width and text interval are shown and parsed as doubles, while link and border
        // strokes are parsed as floats.
        chrWidthText.setText(Double.toString(gl.getChrWidth()));
        JLabel textIntervalLabel = new JLabel("Text Interval:");
        final JTextField textIntervalText = new JTextField();
        textIntervalText.setText(Double.toString(gl.getTextInterval()));
        JLabel expandGeneRangeLabel = new JLabel("Expand GeneRange:");
        final JTextField expandGeneRangeText = new JTextField();
        expandGeneRangeText.setText(Integer.toString(gl.getExpandFlankBase()));
        chrBarPanel.add(chrWidthLabel);
        chrBarPanel.add(chrWidthText);
        chrBarPanel.add(textIntervalLabel);
        chrBarPanel.add(textIntervalText);
        chrBarPanel.add(expandGeneRangeLabel);
        chrBarPanel.add(expandGeneRangeText);
        upControlPanel.add(chrBarPanel);

        JPanel linkStylePanel = new JPanel();
        linkStylePanel.setLayout(new GridLayout(3, 2));
        JLabel linkColorLabel = new JLabel("Link Color:");
        final JButton linkColorButton = new JButton();
        // Color buttons likewise store their color as their background; the shared color listener
        // changes it and the refresh step passes it to GeneLocation.
        linkColorButton.setBackground(gl.getLinkColor());
        JLabel linkStrokeSizeLabel = new JLabel("Link Stroke:");
        final JTextField linkStrokeText = new JTextField();
        linkStrokeText.setText(Float.toString(gl.getLinkStrokeSize()));
        JLabel shapeSizeLabel = new JLabel("Shape Size:");
        final JTextField shapeSizeText = new JTextField();
        shapeSizeText.setText(Integer.toString(gl.getShapeSize()));
        linkStylePanel.add(linkColorLabel);
        linkStylePanel.add(linkColorButton);
        linkStylePanel.add(linkStrokeSizeLabel);
        linkStylePanel.add(linkStrokeText);
        linkStylePanel.add(shapeSizeLabel);
        linkStylePanel.add(shapeSizeText);
        upControlPanel.add(linkStylePanel);

        JPanel chrSigPanel = new JPanel();
        chrSigPanel.setLayout(new GridLayout(3, 2));
        JLabel chrBarColorLabel = new JLabel("Chr Bar Color:");
        final JButton chrBarColorButton = new JButton();
        chrBarColorButton.setBackground(gl.getChrBarColor());
        JLabel chrBarBorderColorLabel = new JLabel("Chr Bar Border:");
        final JButton chrBarBorderColorButton = new JButton();
        chrBarBorderColorButton.setBackground(gl.getChrBoarderColor());
        JLabel chrBarBorderStrokeLabel = new JLabel("Bar Border Stroke:");
        // The constructor text is replaced at once by the current stroke width, so the field
        // starts with a number.
        final JTextField chrBarBorderStrokeText = new JTextField("Border Stroke Text:");
        chrBarBorderStrokeText.setText(Float.toString(gl.getChrBarBorderStroke().floatValue()));
        chrSigPanel.add(chrBarColorLabel);
        chrSigPanel.add(chrBarColorButton);
        chrSigPanel.add(chrBarBorderColorLabel);
        chrSigPanel.add(chrBarBorderColorButton);
        chrSigPanel.add(chrBarBorderStrokeLabel);
        chrSigPanel.add(chrBarBorderStrokeText);
        upControlPanel.add(chrSigPanel);

        JPanel chrOtherPanel = new JPanel();
        // Two rows of label and color button pairs, placed in the south panel rather than the
        // north.
        chrOtherPanel.setLayout(new GridLayout(2, 2));
        JLabel chrLabelColorLabel = new JLabel("Chr Label Color:");
        final JButton chrLabelColorButton = new JButton();
        chrLabelColorButton.setBackground(gl.getChrLabelColor());
        JLabel chrGeneRectColor = new JLabel("Gene Rect Color:");
        final JButton chrGeneRectColorButton = new JButton();
        chrGeneRectColorButton.setBackground(gl.getChrGeneRectColor());

        chrOtherPanel.add(chrLabelColorLabel);
        chrOtherPanel.add(chrLabelColorButton);
        chrOtherPanel.add(chrGeneRectColor);
        chrOtherPanel.add(chrGeneRectColorButton);
        buttonPanel.add(chrOtherPanel);

        JPanel labelSegmentPanel = new JPanel();
        labelSegmentPanel.setLayout(new GridLayout(2, 2));
        JLabel segmentColor = new JLabel("Label Segment Color:");
        final JButton segmentColorButton = new JButton();
        segmentColorButton.setBackground(gl.getGeneLabelSegmentColor());
        JLabel segemnetStrokelabel = new JLabel("Label Segment Stroke:");
        final JTextField sementStokeText = new JTextField();
        sementStokeText.setText(Float.toString(gl.getGeneLabelSegmentStroke().floatValue()));
        labelSegmentPanel.add(segmentColor);
        labelSegmentPanel.add(segmentColorButton);
        labelSegmentPanel.add(segemnetStrokelabel);
        labelSegmentPanel.add(sementStokeText);
        buttonPanel.add(labelSegmentPanel);

        // Undo and redo act on the panel's own history; a CloneNotSupportedException is logged and
        // not rethrown.
        JButton undoButton = new JButton("Undo");
        buttonPanel.add(undoButton);
        undoButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    jigPanel.undo();
                } catch (CloneNotSupportedException ex) {
                    Logger.getLogger(GeneLocationControl.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
        JButton redoButton = new JButton("Redo");
        buttonPanel.add(redoButton);
        redoButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    jigPanel.redo();
                } catch (CloneNotSupportedException ex) {
                    Logger.getLogger(GeneLocationControl.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });

        // The save button is added as supplied by the panel; no listener is attached to it here.
        JButton saveGraphButton = jigPanel.getSaveGraphButton();
        buttonPanel.add(saveGraphButton);
        // Refresh has no handler of its own: it shares the common listener, so it re-reads every
        // control even when none changed.
        JButton refreshButton = new JButton("Refresh");
        buttonPanel.add(refreshButton);

        // Reads all control values back into the plot and redraws it.
        class refreshEngine {

            
            /**
             * Writes the controls into gl in a fixed order, then replots. Each parse can throw
             * NumberFormatException. Settings before the failing field are already applied, while
             * later ones and the replot are skipped. For example, a non-numeric chr width leaves
             * the new width, height and fonts in gl but draws nothing new.
             */
            public void run() throws IOException {
                gl.setTotalWidth(Integer.parseInt(graphWidthText.getText()));
                gl.setTotalHeight(Integer.parseInt(graphHeightText.getText()));
                gl.setChrLabelFont(chrFontButton.getFont());
                gl.setGeneLabelFont(geneFontButton.getFont());
                gl.setChrWidth(Double.parseDouble(chrWidthText.getText()));
                gl.setTextInterval(Double.parseDouble(textIntervalText.getText()));
                gl.setLinkColor(linkColorButton.getBackground());
                gl.setLinkStrokeSize(Float.parseFloat(linkStrokeText.getText()));
                gl.setChrBarColor(chrBarColorButton.getBackground());
                gl.setChrBoarderColor(chrBarBorderColorButton.getBackground());
                gl.setChrBarBorderStroke(Float.parseFloat(chrBarBorderStrokeText.getText()));
                gl.setChrLabelColor(chrLabelColorButton.getBackground());
                gl.setChrGeneRectColor(chrGeneRectColorButton.getBackground());
                gl.setGeneLabelSegmentColor(segmentColorButton.getBackground());
                gl.setGeneLabelSegmentStroke(Float.parseFloat(sementStokeText.getText()));
                // The checkbox value overrides the showGeneLabel copied at the start; this class's
                // own field is not updated.
                gl.setShowGeneLabel(showGeneLabelCheckBox.isSelected());
                gl.setExpandFlankBase(Integer.parseInt(expandGeneRangeText.getText()));
                gl.setMergeClusterDist(Integer.parseInt(mergeShapeText.getText()));
                gl.setShapeSize(Integer.parseInt(shapeSizeText.getText()));
                // Clearing the map first keeps a single plot; without it the new sub panel would
                // be added in addition to the old one.
                jigPanel.getSubPanelMap().clear();
                jigPanel.addSubPanel(gl.plot());

                jigPanel.repaint();
                // repaint only schedules drawing, so the parent is also updated right away with
                // the panel's graphics.
                jigPanel.getParent().update (jigPanel.getGraphics());
            }
        }
        final refreshEngine re = new refreshEngine();
        // Shared by the text fields, which fire on Enter, by the Refresh button and by the
        // checkbox on each toggle. Any exception from the refresh, including a bad number or an
        // IOException, is logged rather than shown.
        ActionListener commonAc = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                try {
                    re.run();
                } catch (Exception ex) {
                    Logger.getLogger(GeneLocationControl.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        };
        ActionListener colorButtonAc = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                try {
                    // One listener serves all six color buttons, so the button to update is taken
                    // from the event source.
                    JButton curButton = (JButton) ae.getSource();
                    Color curOriginColor = curButton.getBackground();
                    // The selector is fetched with getInstance on each click and shown with the
                    // button's current color.
                    ColorSelector cpda = ColorSelector.getInstance();
                    cpda.display(curOriginColor);
                    Color downColor = cpda.getSelectedColor();
                    // This is a reference comparison: the plot is refreshed only when the selector
                    // hands back a different Color object, even if that object holds the same
                    // color value.
                    if (downColor != curOriginColor) {
                        curButton.setBackground(downColor);
                        re.run();
                    }
                } catch (IOException ex) {
                    Logger.getLogger(GeneLocationControl.class.getName()).log(Level.SEVERE, null, ex);
                } catch (Exception ex) {
                    Logger.getLogger(GeneLocationControl.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        };
        ActionListener fontButtonAc = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {

                try {
                    JButton curButton = (JButton) ae.getSource();
                    // The dialog is created with the button's current font, and its result goes
                    // back onto the same button.
                    FontDialog fd = new FontDialog(curButton.getFont());
                    fd.setModal(true);
                    // A modal dialog blocks here until it is closed, so selectFont is read only
                    // after the user has chosen. The plot is then refreshed even if the font is
                    // unchanged.
                    fd.setVisible(true);
                    curButton.setFont(fd.selectFont);
                    re.run();
                } catch (Exception ex) {
                    Logger.getLogger(GeneLocationControl.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        };
        // Text fields, the Refresh button and the checkbox go to the common refresh; color and
        // font buttons first open their pickers.
        graphWidthText.addActionListener(commonAc);
        graphHeightText.addActionListener(commonAc);
        chrWidthText.addActionListener(commonAc);
        textIntervalText.addActionListener(commonAc);
        linkStrokeText.addActionListener(commonAc);
        chrBarBorderStrokeText.addActionListener(commonAc);
        sementStokeText.addActionListener(commonAc);
        refreshButton.addActionListener(commonAc);
        showGeneLabelCheckBox.addActionListener(commonAc);
        expandGeneRangeText.addActionListener(commonAc);
        mergeShapeText.addActionListener(commonAc);
        shapeSizeText.addActionListener(commonAc);
        linkColorButton.addActionListener(colorButtonAc);
        chrBarColorButton.addActionListener(colorButtonAc);
        chrBarBorderColorButton.addActionListener(colorButtonAc);
        chrLabelColorButton.addActionListener(colorButtonAc);
        chrGeneRectColorButton.addActionListener(colorButtonAc);
        segmentColorButton.addActionListener(colorButtonAc);

        chrFontButton.addActionListener(fontButtonAc);
        geneFontButton.addActionListener(fontButtonAc);
        curJf.pack();
        curJf.setVisible(true);
        // The frame is laid out and shown before this update, so the plot is drawn into a panel
        // that is already visible.
        jigPanel.getParent().update (jigPanel.getGraphics());
    }

    

    /**
     * Opens the viewer for three sample inputs; the gene pair file and heat map data stay null.
     */
    public static void main(String[] args) throws IOException, FileNotFoundException, InterruptedException {

        File inGenomeLen = new File("C:\\Users\\user\\Desktop\\aaaa\\sample\\chrlength.xls");
        File inGenePosFile = new File("C:\\Users\\user\\Desktop\\aaaa\\sample\\geneposion.txt");
        File inGeneColorMapInfo = new File("C:\\Users\\user\\Desktop\\aaaa\\sample\\labelcolor.txt");
        GeneLocationControl gl = new GeneLocationControl();
        gl.setInGenomeLen(inGenomeLen);
        gl.setInGenePosFile(inGenePosFile);
        gl.setGeneColorMapInfo(inGeneColorMapInfo);

        gl.process();



    }
}
