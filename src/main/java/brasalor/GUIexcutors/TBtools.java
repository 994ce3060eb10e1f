/*
 * Shows a window listing the command-mode tools that GetAvailableMain reports, with a field for
 * arguments and a Run button. Run takes the one selected tool name, splits the field's text into
 * arguments and passes the name followed by them to GetAvailableMain.search on a new thread, so
 * the window stays usable while the tool works. main builds the window on the Swing event thread
 * through invokeLater. Failures in building the window or running a tool are only printed to
 * standard error.
 */
package brasalor.GUIexcutors;

import brasalor.commandLineExecutors.GetAvailableMain;

import java.awt.BorderLayout;
import java.awt.FontFormatException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * The main window: the tools of command mode, a field for the chosen tool's arguments and Run.
 */
public class TBtools extends JFrame {

    /**
     * Shown in the window title.
     */
    public static String curVersionNo = "1.0";
    public static boolean debugMode = false;

    private final JList<String> toolList;
    private final JTextField argsField = new JTextField();

    /**
     * The folder for per-user files.
     */
    public static String USERHOME() {
        return System.getProperty("user.home");
    }

    public TBtools() throws ClassNotFoundException, InstantiationException, IllegalAccessException, UnsupportedLookAndFeelException, FontFormatException, InterruptedException, IOException, URISyntaxException {
        // Set before any component is created, so that every component of the window takes the
        // system look.
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        setTitle("BrasaLor " + curVersionNo);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // Only one tool can be chosen at a time, so runSelectedTool reads a single value.
        toolList = new JList<>(GetAvailableMain.getAvailableMains().keySet().toArray(new String[0]));
        toolList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JButton runButton = new JButton("Run");
        runButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                runSelectedTool();
            }
        });
        JPanel argsPanel = new JPanel(new BorderLayout(5, 5));
        argsPanel.add(new JLabel("Arguments:"), BorderLayout.WEST);
        argsPanel.add(argsField, BorderLayout.CENTER);
        argsPanel.add(runButton, BorderLayout.EAST);
        add(new JScrollPane(toolList), BorderLayout.CENTER);
        add(argsPanel, BorderLayout.SOUTH);
        setSize(600, 500);
        setLocationRelativeTo(null);
        // Shown last, after every component is added and the size is set.
        setVisible(true);
    }

    /**
     * Hands the chosen tool and its arguments to command mode, off the event thread. Arguments are
     * split on white space; double quotes keep one that holds spaces.
     */
    private void runSelectedTool() {
        String toolName = toolList.getSelectedValue();
        if (toolName == null) {
            JOptionPane.showMessageDialog(this, "Please choose a tool first.");
            return;
        }
        final ArrayList<String> args = new ArrayList<>();
        // The tool name always comes first, ahead of the parsed arguments.
        args.add(toolName);
        // A quoted run is tried before a plain token at each place, so -i "my file.txt" -o out
        // gives -i, my file.txt, -o and out.
        Matcher argMatcher = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(argsField.getText());
        while (argMatcher.find()) {
            // A pair of empty quotes gives an empty argument, because group 1 is then "" and not
            // null.
            args.add(argMatcher.group(1) != null ? argMatcher.group(1) : argMatcher.group(2));
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    GetAvailableMain.search(args.toArray(new String[0]));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    public static void main(String[] args) {
        java.awt.EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                try {
                    new TBtools();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }
}
