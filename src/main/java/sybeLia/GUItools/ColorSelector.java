package sybeLia.GUItools;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;
import javax.swing.JDialog;

/**
 * A modal colour chooser shared by the whole program.
 */
public class ColorSelector {

    private static ColorSelector instance;

    private final JColorChooser chooser = new JColorChooser();
    private Color selectedColor;

    public static synchronized ColorSelector getInstance() {
        if (instance == null) {
            instance = new ColorSelector();
        }
        return instance;
    }

    /**
     * Shows the chooser set to the colour and waits until it is closed. OK makes the chosen
     * colour the selected one; Cancel or closing the window leaves the very colour object shown.
     */
    public void display(Color color) {
        selectedColor = color;
        chooser.setColor(color);
        JDialog dialog = JColorChooser.createDialog(null, "Choose a colour", true, chooser, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                selectedColor = chooser.getColor();
            }
        }, null);
        dialog.setVisible(true);
        dialog.dispose();
    }

    public Color getSelectedColor() {
        return selectedColor;
    }
}
