package sybeLia.GUItools;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * A font chooser: family, style and size. The caller makes it modal and shows it, then reads
 * selectFont, which OK sets to the chosen font and Cancel or closing leaves as it was given.
 */
public class FontDialog extends JDialog {

    public Font selectFont;

    public FontDialog(Font font) {
        selectFont = font;
        setTitle("Choose a font");
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        DefaultComboBoxModel<String> families = new DefaultComboBoxModel<>(
                GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
        // A font whose name is not an installed family still starts selected, so OK keeps it.
        if (families.getIndexOf(font.getName()) < 0) {
            families.insertElementAt(font.getName(), 0);
        }
        final JComboBox<String> familyBox = new JComboBox<>(families);
        familyBox.setSelectedItem(font.getName());
        // Plain, Bold, Italic and Bold Italic stand at the index of their Font style value.
        final JComboBox<String> styleBox = new JComboBox<>(new String[]{"Plain", "Bold", "Italic", "Bold Italic"});
        styleBox.setSelectedIndex(font.getStyle());
        final JSpinner sizeSpinner = new JSpinner(new SpinnerNumberModel(font.getSize(), 1, 500, 1));

        JPanel choicePanel = new JPanel(new GridLayout(3, 2));
        choicePanel.add(new JLabel("Family:"));
        choicePanel.add(familyBox);
        choicePanel.add(new JLabel("Style:"));
        choicePanel.add(styleBox);
        choicePanel.add(new JLabel("Size:"));
        choicePanel.add(sizeSpinner);
        JButton okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                selectFont = new Font((String) familyBox.getSelectedItem(), styleBox.getSelectedIndex(), (Integer) sizeSpinner.getValue());
                dispose();
            }
        });
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                dispose();
            }
        });
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        setLayout(new BorderLayout());
        add(choicePanel, BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(null);
    }
}
