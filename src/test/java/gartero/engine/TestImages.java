package gartero.engine;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;

import javax.swing.AbstractButton;

/** Test helper: paints through a base panel, finds components, closes windows. */
public class TestImages {

    public static BufferedImage paint(JIGSubPanel... subPanels) {
        JIGBasePanel basePanel = new JIGBasePanel();
        for (JIGSubPanel curSubPanel : subPanels) {
            basePanel.addSubPanel(curSubPanel);
        }
        return paint(basePanel);
    }

    /** Paints the base panel at its size, or at its preferred size when it has none yet. */
    public static BufferedImage paint(JIGBasePanel basePanel) {
        if (basePanel.getWidth() == 0) {
            basePanel.setSize(basePanel.getPreferredSize());
        }
        BufferedImage image = new BufferedImage(basePanel.getWidth(), basePanel.getHeight(), BufferedImage.TYPE_INT_RGB);
        basePanel.print(image.getGraphics());
        return image;
    }

    public static <T> T find(Container container, Class<T> type) {
        for (Component curComp : container.getComponents()) {
            if (type.isInstance(curComp)) {
                return type.cast(curComp);
            }
            T found = curComp instanceof Container ? find((Container) curComp, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first button (or check box) under the container that shows this text. */
    public static AbstractButton button(Container container, String text) {
        for (Component curComp : container.getComponents()) {
            if (curComp instanceof AbstractButton && text.equals(((AbstractButton) curComp).getText())) {
                return (AbstractButton) curComp;
            }
            AbstractButton found = curComp instanceof Container ? button((Container) curComp, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static void disposeAll() {
        for (Window curWindow : Window.getWindows()) {
            curWindow.dispose();
        }
    }
}
